/*
 * Fetches room lists for a tab and reports the outcome to an IContentDataVew. The public entry
 * point picks one of four list endpoints by the tab's CheckType. Each request runs asynchronously
 * through a BaseCallBack, and every callback funnels into the same three view methods with the
 * caller's page number echoed back. The context passed in is only handed to BaseCallBack as its
 * dialog context. The presenter keeps no other state, so concurrent calls are independent and the
 * view must match each result to its page itself.
 */
package com.tortelix.live.recorder.ui.fragment.presenter;

import android.content.Context;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.RoomListMyResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.ui.fragment.MainTabFragment;

import retrofit2.Call;
import retrofit2.Response;

public class MainContentPresenter {

    /**
     * Receiver of every result; when it is null, getRoomListData sends no request at all.
     */
    private IContentDataVew mContentDataVew;
    /**
     * Returned from each callback's getDialogContext for use by BaseCallBack.
     */
    private Context mContext;

    public MainContentPresenter(IContentDataVew contentDataVew, Context context){
        this.mContentDataVew = contentDataVew;
        this.mContext = context;
    }

    /**
     * Convenience overload that passes an empty category id, which only the POPULAR_COURSES branch
     * reads.
     */
    public void getRoomListData(final MainTabFragment.CheckType checkType, final int pageNo){
        getRoomListData(checkType,pageNo,"");
    }

    /**
     * Dispatches by tab; categoryId is ignored by every branch except POPULAR_COURSES, and a
     * CheckType value with no case here does nothing.
     */
    public void getRoomListData(final MainTabFragment.CheckType checkType, final int pageNo, String categoryId){
        if (mContentDataVew != null){
            switch (checkType){
                case OPEN_RECORDER:
                    getMyListRoom(pageNo);
                    break;
                case COLLECTION:
                    getCollectionRoom(pageNo);
                    break;
                case HISTORY:
                    getHistoryRoom(pageNo);
                    break;
                case POPULAR_COURSES:
                    getPopularCourses(pageNo,categoryId);
                    break;
            }
        }
    }

    /**
     * Loads one page of rooms in a category. A body whose data or list is null, or whose list has
     * zero rooms, reports onDataEmpty; a response with no body reports nothing to the view.
     */
    private void getPopularCourses(final int pageNo , String categoryId){
        App.apiService(NodeApiService.class).roomListByCategory(categoryId,pageNo)
                .enqueue(new BaseCallBack<RoomListMyResp>() {
            @Override
            public void onResponse(Call<RoomListMyResp> call, Response<RoomListMyResp> response) {
                if (response != null && response.body() != null){
                    RoomListMyResp respBody = response.body();
                    // For example, a list of 3 rooms for page 2 calls setRoomsData(list, 2), while
                    // an empty list calls onDataEmpty(2).
                    if (respBody.data != null && respBody.data.list != null && respBody.data.list.size() > 0){
                        mContentDataVew.setRoomsData(respBody.data.list,pageNo);
                    }else {
                        mContentDataVew.onDataEmpty(pageNo);
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomListMyResp> call, Throwable t) {
                // Lets BaseCallBack do its shared failure handling before the view is told about
                // the failure.
                super.onFailure(call, t);
                if (mContentDataVew != null){
                    mContentDataVew.onDataFail(pageNo);
                }
            }

            @Override
            public Context getDialogContext() {
                return mContext;
            }
        });
    }

    /**
     * Same flow as getPopularCourses, but against the history endpoint and paged by pageNo.
     */
    private void getHistoryRoom(final int pageNo) {
        App.apiService(NodeApiService.class).roomGetHistory(pageNo)
                .enqueue(new BaseCallBack<RoomListMyResp>() {
                    @Override
                    public void onResponse(Call<RoomListMyResp> call, Response<RoomListMyResp> response) {
                        if (response != null && response.body() != null){
                            RoomListMyResp respBody = response.body();
                            if (respBody.data != null && respBody.data.list != null && respBody.data.list.size() > 0){
                                mContentDataVew.setRoomsData(respBody.data.list,pageNo);
                            }else {
                                mContentDataVew.onDataEmpty(pageNo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RoomListMyResp> call, Throwable t) {
                        super.onFailure(call, t);
                        mContentDataVew.onDataFail(pageNo);
                    }

                    @Override
                    public Context getDialogContext() {
                        return mContext;
                    }
                });
    }

    /**
     * The favourites request carries no page number; pageNo is only echoed back to the view so it
     * can place the result.
     */
    private void getCollectionRoom(final int pageNo) {
        App.apiService(NodeApiService.class).roomGetFavourite()
                .enqueue(new BaseCallBack<RoomListMyResp>() {
                    @Override
                    public void onResponse(Call<RoomListMyResp> call, Response<RoomListMyResp> response) {
                        if (response != null && response.body() != null){
                            RoomListMyResp respBody = response.body();
                            if (respBody.data != null && respBody.data.list != null && respBody.data.list.size() > 0){
                                mContentDataVew.setRoomsData(respBody.data.list,pageNo);
                            }else {
                                mContentDataVew.onDataEmpty(pageNo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RoomListMyResp> call, Throwable t) {
                        super.onFailure(call, t);
                        mContentDataVew.onDataFail(pageNo);
                    }

                    @Override
                    public Context getDialogContext() {
                        return mContext;
                    }
                });
    }

    /**
     * Loads a page from roomListMy for the OPEN_RECORDER tab, with the same empty and failure
     * handling as the other loaders.
     */
    private void getMyListRoom(final int pageNo) {
        App.apiService(NodeApiService.class).roomListMy(pageNo)
                .enqueue(new BaseCallBack<RoomListMyResp>() {
                    @Override
                    public void onResponse(Call<RoomListMyResp> call, Response<RoomListMyResp> response) {
                        if (response != null && response.body() != null){
                            RoomListMyResp respBody = response.body();
                            if (respBody.data != null && respBody.data.list != null && respBody.data.list.size() > 0){
                                mContentDataVew.setRoomsData(respBody.data.list,pageNo);
                            }else {
                                mContentDataVew.onDataEmpty(pageNo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RoomListMyResp> call, Throwable t) {
                        super.onFailure(call, t);
                        mContentDataVew.onDataFail(pageNo);
                    }

                    @Override
                    public Context getDialogContext() {
                        return mContext;
                    }
                });
    }

}
