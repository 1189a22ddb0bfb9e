/*
 * Declares the server's endpoints as Retrofit methods, resolved against ApiManager's base URL.
 * Form posts send @Field values, multipart posts send @Part and @PartMap entries, and GETs send
 * @Query parameters. Nearly every method returns a Call, to be enqueued with a callback such as
 * BaseCallBack. roomAddHistory alone returns an RxJava Observable, which the RxJava call adapter
 * installed by ApiManager serves. Response types that extend BaseResponse pass the envelope check,
 * so a non-zero code surfaces as a failure rather than a body.
 */
package com.tortelix.live.recorder.biz.api;

import com.tortelix.live.recorder.biz.api.resp.AddRoomResp;
import com.tortelix.live.recorder.biz.api.resp.BaseResponse;
import com.tortelix.live.recorder.biz.api.resp.FileUploadResp;
import com.tortelix.live.recorder.biz.api.resp.LoginBy3rdResp;
import com.tortelix.live.recorder.biz.api.resp.LoginResp;
import com.tortelix.live.recorder.biz.api.resp.RecommendationResp;
import com.tortelix.live.recorder.biz.api.resp.RoomGetCategoryListResp;
import com.tortelix.live.recorder.biz.api.resp.RoomIsFavouriteResp;
import com.tortelix.live.recorder.biz.api.resp.RoomListMyResp;
import com.tortelix.live.recorder.biz.api.resp.UploadFileResp;
import com.tortelix.live.recorder.biz.api.resp.UploadTokenResp;
import com.tortelix.live.recorder.biz.api.resp.UserInfoResp;
import com.tortelix.live.recorder.biz.api.resp.YunPanGetFileListResp;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app server's API. Passwords travel as lower-case MD5; the session rides on the cookie.
 */
public interface NodeApiService {

    /**
     * The code sent here is what register and changePasswordByVerifyCode later take as their code
     * field.
     */
    @FormUrlEncoded
    @POST("user/sendVerifyCode")
    Call<BaseResponse> sendVerifyCode(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("user/register")
    Call<BaseResponse> register(@Field("mobile") String mobile, @Field("nickname") String nickname,
                                @Field("password") String password, @Field("code") String code);

    /**
     * ApiManager's cookie jar keeps the Set-Cookie of this reply and sends it with every later
     * call.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<LoginResp> login(@Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/changePasswordByVerifyCode")
    Call<BaseResponse> changePasswordByVerifyCode(@Field("mobile") String mobile, @Field("password") String password,
                                                  @Field("code") String code);

    /**
     * Signs in with a third-party account's openid and access token in place of a mobile number
     * and password.
     */
    @FormUrlEncoded
    @POST("user/loginByOpenId")
    Call<LoginBy3rdResp> userLoginByOpenId(@Field("nickname") String nickname, @Field("login_type") int loginType,
                                           @Field("openid") String openId, @Field("headimgurl") String headimgurl,
                                           @Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST("user/updateInfo")
    Call<BaseResponse> userUpdateInfo(@Field("nickname") String nickname, @Field("signature") String signature);

    /**
     * The new avatar as one file part (key `avatar"; filename="…`); answers its URL.
     */
    @Multipart
    @POST("user/uploadAvatar")
    Call<UploadFileResp> userUploadAvatar(@PartMap Map<String, RequestBody> files);

    /**
     * Takes no parameters: the user comes from the session cookie the jar sends.
     */
    @GET("user/info")
    Call<UserInfoResp> userInfo();

    @GET("room/categoryList")
    Call<RoomGetCategoryListResp> roomGetCategoryList(@Query("lang") String lang);

    /**
     * The category, history, favourite and own-room lists all answer in the same RoomListMyResp
     * shape.
     */
    @GET("room/listByCategory")
    Call<RoomListMyResp> roomListByCategory(@Query("category") String categoryId, @Query("page") int page);

    @GET("room/history")
    Call<RoomListMyResp> roomGetHistory(@Query("page") int page);

    /**
     * Unlike the other room lists, this one takes no page parameter.
     */
    @GET("room/favourite")
    Call<RoomListMyResp> roomGetFavourite();

    @GET("room/listMy")
    Call<RoomListMyResp> roomListMy(@Query("page") int page);

    /**
     * The form posts from here through roomAddFavourite each send one room id and answer only the
     * envelope.
     */
    @FormUrlEncoded
    @POST("room/delFavourite")
    Call<BaseResponse> roomDelFavourite(@Field("id") String id);

    @FormUrlEncoded
    @POST("room/delHistory")
    Call<BaseResponse> roomDelHistory(@Field("id") String id);

    @FormUrlEncoded
    @POST("room/del")
    Call<BaseResponse> roomDel(@Field("id") String id);

    @FormUrlEncoded
    @POST("room/addFavourite")
    Call<BaseResponse> roomAddFavourite(@Field("id") String id);

    @GET("room/isFavourite")
    Call<RoomIsFavouriteResp> roomIsFavourite(@Query("id") String id);

    @GET("room/recommendation")
    Call<RecommendationResp> roomGetRecommendation();

    /**
     * The only Observable method. Nothing is sent until it is subscribed to, and a non-zero code
     * arrives in onError as a ResultException.
     */
    @FormUrlEncoded
    @POST("room/addHistory")
    Observable<BaseResponse> roomAddHistory(@Field("id") String id);

    /**
     * The key goes as a query parameter, and the answer is an UploadTokenResp.
     */
    @GET("upload/token")
    Call<UploadTokenResp> getUploadToken(@Query("key") String key);

    /**
     * Mixes String parts, which ApiManager's converter sends as plain text, with file parts whose
     * map keys carry the part name and the filename.
     */
    @Multipart
    @POST("room/add")
    Call<AddRoomResp> roomAdd(@Part("paper_type") String paperType, @Part("name") String name,
                              @Part("category") String category, @Part("description") String description,
                              @Part("video_url") String videoUrl, @PartMap Map<String, RequestBody> files);

    @Multipart
    @POST("yunpan/uploadFile")
    Call<FileUploadResp> yunpanUploadFile(@PartMap Map<String, RequestBody> files);

    @GET("yunpan/fileList")
    Call<YunPanGetFileListResp> yunpanGetFileList();
}
