/*
 * Sends room requests through NodeApiService and reports the outcomes to an IVideoOperate view.
 * Adding, deleting and querying favourites and fetching recommendations are queued Retrofit calls.
 * Their BaseCallBack subclasses pass the parsed body to the view and call onError on failure. Add
 * and delete also show a CustomProgress dialog, which both callbacks dismiss. Recording history
 * instead subscribes an observable on the io scheduler and drops every outcome. Every anonymous
 * callback reads the view and context fields captured at construction.
 */
package com.tortelix.live.recorder.ui.video.presenter;

import android.content.Context;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.api.resp.RecommendationResp;
import com.tortelix.live.recorder.biz.api.resp.RoomIsFavouriteResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.widget.CustomProgress;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VideoOperatePresenter {

    /**
     * Receives every callback result; it is set once in the constructor and never replaced.
     */
    private IVideoOperate iVideoOperate;

    /**
     * Used to show the progress dialog, and handed back to BaseCallBack through getDialogContext.
     */
    private Context mContext;
    public VideoOperatePresenter(IVideoOperate iVideoOperate, Context mContext) {
        this.iVideoOperate=iVideoOperate;
        this.mContext=mContext;
    }

    /**添加收藏**/
    public void addFavourite(String roomId){
        // The dialog opens before the request is queued, and both onResponse and onFailure dismiss
        // it, so every outcome closes it.
        final CustomProgress show = CustomProgress.show(mContext, "", true, null);
        App.apiService(NodeApiService.class).roomAddFavourite(roomId).enqueue(new BaseCallBack<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                super.onResponse(call, response);
                show.dismiss();
                // A null response or body leaves the view untouched: neither setIsFavourite nor
                // onError is called.
                if(response!=null && response.body()!=null){
                    iVideoOperate.setIsFavourite(true);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                show.dismiss();
                super.onFailure(call, t);
                iVideoOperate.onError();
            }

            @Override
            public Context getDialogContext() {
                return mContext;
            }
        });
    }

    /**查询收藏状态*/
    public void isFavourite(String roomId){

        App.apiService(NodeApiService.class).roomIsFavourite(roomId).enqueue(new BaseCallBack<RoomIsFavouriteResp>() {
            @Override
            public void onResponse(Call<RoomIsFavouriteResp> call, Response<RoomIsFavouriteResp> response) {
                super.onResponse(call, response);
                if(response!=null && response.body()!=null){
                    // Only a data value of exactly 1 means favourited; 0, 2 or any other value
                    // reports false.
                    if(response.body().data == 1){
                        iVideoOperate.setIsFavourite(true);
                    }else{
                        iVideoOperate.setIsFavourite(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomIsFavouriteResp> call, Throwable t) {
                super.onFailure(call, t);
                iVideoOperate.onError();
            }

            @Override
            public Context getDialogContext() {
                return mContext;
            }
        });
    }

    /**删除收藏*/
    public void delFavourite(String roomId){

        // The dialog works as in addFavourite: it is dismissed on success and on failure.
        final CustomProgress show = CustomProgress.show(mContext, "", true, null);
        App.apiService(NodeApiService.class).roomDelFavourite(roomId).enqueue(new BaseCallBack<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                super.onResponse(call, response);
                show.dismiss();
                if(response!=null && response.body()!=null){
                    // Success means only a non-null body; the body's contents are not checked
                    // before false is reported.
                    iVideoOperate.setIsFavourite(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                show.dismiss();
                super.onFailure(call, t);
                iVideoOperate.onError();
            }

            @Override
            public Context getDialogContext() {
                return mContext;
            }
        });
    }

    /**获取推荐列表*/
    public void getRecommendation(){
        App.apiService(NodeApiService.class).roomGetRecommendation().enqueue(new BaseCallBack<RecommendationResp>() {
            @Override
            public void onResponse(Call<RecommendationResp> call, Response<RecommendationResp> response) {
                super.onResponse(call, response);
                // A null or empty data list is dropped, so the view gets neither room data nor
                // onError; for example, a body whose data has size 0 produces no callback.
                if(response!=null && response.body()!=null && response.body().data!=null && response.body().data.size()>0){
                    iVideoOperate.setRoomListData(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<RecommendationResp> call, Throwable t) {
                super.onFailure(call, t);
                iVideoOperate.onError();
            }

            @Override
            public Context getDialogContext() {
                return mContext;
            }
        });
    }

    public void addHistory(String roomId){
        // Unlike the other requests this returns an observable; subscribeOn moves the work to the
        // io scheduler, and no dialog is shown.
        App.apiService(NodeApiService.class).roomAddHistory(roomId).subscribeOn(Schedulers.io()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            // Errors stop here and are not passed to the view, so a failed history record produces
            // no callback.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }
}
