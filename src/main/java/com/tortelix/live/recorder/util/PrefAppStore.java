/*
 * Keeps app settings and session data in the default SharedPreferences. Each setter writes one key
 * with a synchronous commit, and each getter returns a default such as an empty string, zero or
 * false when the key is absent. Lists and objects are stored as Gson JSON strings. The room cache
 * has two lists: one under a key that ends with the id of the user from getUserInfo, and one for
 * when no user is stored. Writes go to whichever list applies, while getAllRoomCacheList merges
 * both. Password-like values are Blowfish-encrypted with a key cut from the second-level token, so
 * that token must be set before they are saved or read.
 */
package com.tortelix.live.recorder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.mo.RoomMo;
import com.tortelix.live.recorder.mo.TypeMo;
import com.tortelix.live.recorder.mo.UserMo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every member is static and each call reads or writes the preference file directly; the cached
 * channel is the only state held in memory.
 */
public class PrefAppStore {

    //默认试卷
    private static final String DEFAULT_PAPER = "default_paper";
    //sp文件里面存储用户的用户信息的字段
    private static final String USER_INFO = "user_info";
    /**
     * Holds one category as JSON, shared by every language value passed to the category methods.
     */
    private static final String DEFAULT_CATEGORY = "default_category";

    /**
     * Channel read once from the manifest meta-data and cached for the process; null means it has
     * not been read yet or the meta-data entry was absent.
     */
    private static String userChannel = null;

    private static final String APP_TOKEN = "APP_TOKEN";
    private static final String CLASS_ID_LIST = "CLASS_ID_LIST";
    private static final String DEVICE_UUID = "device_id_json";
    private static final String APP_TOKEN_2 ="app_token_2";
    private static final String RECENT_USER_PHONE ="recent_use_phone";
    private static final String RECENT_USER_PASSWORD ="recent_use_password";
    private static final String PASSWORD ="password";
    private static final String CONNECT_PEN ="connect_pen";
    private static final String CHANGE_SERVICE ="change_service";
    private static final String COOKIE2 ="cookie2";
    private static final String COOKIE ="cookie";
    private static final String IS_LOGIN ="is_login";
    /**
     * Prefix for per-user room caches; the user id is appended, so user 42's list lives under
     * room_list_cache42.
     */
    private static final String ROOM_LIST_CACHE ="room_list_cache";
    /**
     * The single room cache used while no user info is stored.
     */
    private static final String ROOM_NO_USER_CACHE ="room_no_user_cache";
    private static final String GRADE ="grade";
    private static final String ROOM_CATEGORY ="room_category";


    /**
     * Every accessor goes through here, so all keys share the app's default preference file and
     * must not collide.
     */
    static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx != null ? PreferenceManager.getDefaultSharedPreferences(ctx) :
                PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Replaces the whole list in the current store: the per-user key when getUserInfo finds a
     * stored user, otherwise the no-user key. The other store is left untouched.
     */
    public static void setRoomCacheList(Context context, List<RoomMo> data) {
        UserMo userInfo = getUserInfo(context);
        if (userInfo!=null) {
            setUserRoomCacheList(context,String.valueOf(userInfo.id),data);
        }else{
            setLocalRoomCacheList(context,data);
        }
    }

    private static void setUserRoomCacheList(Context context,String uid,List<RoomMo> data){
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        Gson gson = new Gson();
        // The list is written as a JSON array; an empty list is stored as [] rather than removed.
        edit.putString(ROOM_LIST_CACHE+uid, gson.toJson(data));
        // commit writes synchronously, so a read that follows sees the new list.
        edit.commit();
    }

    private static void setLocalRoomCacheList(Context context, List<RoomMo> data) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString(ROOM_NO_USER_CACHE, new Gson().toJson(data));
        edit.commit();
    }

    /**
     * Never returns null: a missing or empty store adds nothing, and the result is a fresh list,
     * so changing it does not change what is stored.
     */
    public static List<RoomMo> getAllRoomCacheList(Context context){
        UserMo userInfo = getUserInfo(context);
        List<RoomMo> allRoomMos = new ArrayList<RoomMo>();
        List<RoomMo> localNoUserCacheList = getLocalNoUserCacheList(context);
        if (localNoUserCacheList!=null) {
            allRoomMos.addAll(localNoUserCacheList);
        }
        if (userInfo!=null) {
            List<RoomMo> userRoomCacheList = getUserRoomCacheList(context, String.valueOf(userInfo.id));
            if (userRoomCacheList!=null) {
                allRoomMos.addAll(userRoomCacheList);
            }
        }
        // Sorts by local_time, newest first. With no-user entries at 300 and 100 and a user entry
        // at 200, the order is 300, 200, 100. Equal times keep the no-user entry first because the
        // sort is stable.
        Collections.sort(allRoomMos, new Comparator<RoomMo>() {
            @Override
            public int compare(RoomMo lhs, RoomMo rhs) {
                return Long.compare(rhs.local_time,lhs.local_time);
            }
        });
        return  allRoomMos;
    }

    @Nullable
    private static List<RoomMo> getUserRoomCacheList(Context context,String uid) {
        List<RoomMo> userRooms = null;
        SharedPreferences preferences = getSharedPreferences(context);
        // An absent key yields an empty string, which skips parsing, so the method returns null
        // rather than an empty list.
        String rooms = preferences.getString(ROOM_LIST_CACHE+uid, "");
        if(!TextUtils.isEmpty(rooms)){
            Gson gson = new Gson();
            // The TypeToken carries the List<RoomMo> element type, so Gson builds RoomMo objects
            // instead of generic maps.
            userRooms = gson.fromJson(rooms, new TypeToken<List<RoomMo>>(){}.getType());
        }
        return userRooms;
    }

    /**
     * Same as the per-user read, but for the no-user key.
     */
    @Nullable
    private static List<RoomMo> getLocalNoUserCacheList(Context context) {
        List<RoomMo> roomMos = null;
        SharedPreferences preferences = getSharedPreferences(context);
        String rooms = preferences.getString(ROOM_NO_USER_CACHE, "");
        if(!TextUtils.isEmpty(rooms)){
            Gson gson = new Gson();
            roomMos = gson.fromJson(rooms, new TypeToken<List<RoomMo>>(){}.getType());
        }
        return roomMos;
    }

    /**
     * Puts the room at the front of the store it belongs in, then writes the whole list back
     * through setRoomCacheList. That method picks the same store because it repeats the
     * getUserInfo check.
     */
    public static void addRoomCache(Context context, RoomMo data) {
        UserMo userInfo = getUserInfo(context);
        List<RoomMo> roomMos;
        if (userInfo!=null) {
            roomMos = getUserRoomCacheList(context,String.valueOf(userInfo.id));
        }else{
            roomMos = getLocalNoUserCacheList(context);
        }
        if (roomMos!=null) {
            // Index 0 keeps the newest addition first in the stored list; the merged view re-sorts
            // by local_time anyway.
            roomMos.add(0,data);
        }else{
            roomMos = new ArrayList<>();
            roomMos.add(data);
        }
        setRoomCacheList(context, roomMos);
    }

    /**
     * Rooms are matched by local_time, not by identity. With a stored user, the user list is tried
     * first, and the no-user list is searched only when the room is not found there. Without a
     * user, only the no-user list is searched. At most one entry is removed.
     */
    public static void removeRoomCache(Context context, RoomMo data) {
        UserMo userInfo = getUserInfo(context);
        if (userInfo!=null) {
            List<RoomMo> roomMos = getUserRoomCacheList(context, String.valueOf(userInfo.id));
            if (roomMos!=null) {
                RoomMo roomMo = getRoomMo(data, roomMos);
                if (roomMo !=null) {
                    roomMos.remove(roomMo);
                    setUserRoomCacheList(context,String.valueOf(userInfo.id),roomMos);
                    return;
                }
            }
            removeLocalCache(context, data);
        }else{
            removeLocalCache(context, data);
        }
    }

    /**
     * Replaces the stored room whose local_time equals data's with data. The match is found in the
     * merged list and removed from whichever store holds it, then data is added to the current
     * store. A room found in the no-user list while a user is stored therefore ends up in the user
     * list. Nothing happens when no room matches.
     */
    public static void refreshRoomData(Context context,RoomMo data){
        List<RoomMo> allRoomCacheList = getAllRoomCacheList(context);
        RoomMo roomMo = null;
        for (RoomMo room : allRoomCacheList) {
            if (room.local_time == data.local_time) {
                roomMo = room;
                break;
            }
        }
        if (roomMo !=null) {
            removeRoomCache(context, roomMo);
            addRoomCache(context, data);
        }
    }

    private static void removeLocalCache(Context context, RoomMo data) {
        List<RoomMo> roomMos = getLocalNoUserCacheList(context);
        if (roomMos!=null) {
            RoomMo roomMo = getRoomMo(data, roomMos);
            if (roomMo !=null) {
                roomMos.remove(roomMo);
                setLocalRoomCacheList(context,roomMos);
            }
        }
    }

    /**
     * Returns the first room with the same local_time, or null; with duplicates, only the earliest
     * in list order is found.
     */
    @Nullable
    private static RoomMo getRoomMo(RoomMo data, List<RoomMo> roomMos) {
        RoomMo roomMo = null;
        for (RoomMo room : roomMos) {
            if (room.local_time == data.local_time) {
                roomMo =room;
                break;
            }
        }
        return roomMo;
    }

    /**
     * The language string itself is the preference key, so its values must not equal any other key
     * in this file.
     */
    public static void setRoomCategory(Context context, String language, List<TypeMo> data){
        Gson gson = new Gson();
        getSharedPreferences(context).edit().putString(language, gson.toJson(data)).commit();
    }

    public static List<TypeMo> getRoomCategory(Context context, String language){
        String category = getSharedPreferences(context).getString(language, "");
        Gson gson = new Gson();
        // Returns null when nothing is stored for this language, because Gson yields null for an
        // empty string.
        return gson.fromJson(category, new TypeToken<List<TypeMo>>(){}.getType());
    }

    /**
     * Reads the UMENG_CHANNEL manifest meta-data on the first call. Any exception, such as a
     * missing meta-data bundle, stores an empty string so later calls do not retry. An absent
     * entry leaves null, so the lookup runs again next time.
     */
    public static String getUserChannel(Context ctx) {
        if (userChannel == null) {
            try {
                PackageManager packageManager = ctx.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                userChannel = info.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                userChannel = "";
            }
        }
        return userChannel;
    }

    public static String getAppToken(Context ctx) {
        return getSharedPreferences(ctx).getString(APP_TOKEN, "");
    }
    //设置用户口令
    public static void setPassword(Context ctx, String password) {
        // Stored encrypted through setCustomKeyValue, so nothing is saved while the second-level
        // token is empty.
        setCustomKeyValue(ctx, PASSWORD, password);
    }

    public static String getPassword(Context ctx) {
        // Returns an empty string while the second-level token is empty.
        return getCustomKeyValue(ctx, PASSWORD);
    }

    public static void setAppToken(Context ctx, String appToken) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(APP_TOKEN, appToken);
        editor.commit();
    }
    /**
     * The caller supplies the key, so each tag keeps its own path; an unknown tag yields an empty
     * string.
     */
    public static String getDownLoadPath(Context ctx,String tag) {
        return getSharedPreferences(ctx).getString(tag, "");
    }
    public static void setDownLoadPath(Context ctx, String key,String path) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(key, path);
        editor.commit();
    }

    public static void setClassIdList(Context ctx, String classIds) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(CLASS_ID_LIST, classIds);
        editor.commit();
    }

    public static String getClassIdList(Context ctx) {
        return getSharedPreferences(ctx).getString(CLASS_ID_LIST, "");
    }

    /**
     * 设置UUID
     */
    public static void setDeviceUUID(Context ctx, String deviceUUID) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(DEVICE_UUID, deviceUUID);
        editor.commit();
    }

    public static String getDeviceUUID(Context ctx) {
        return getSharedPreferences(ctx).getString(DEVICE_UUID, "");
    }

    /**
     * Reads the user saved by saveUser under userMoJson, a key separate from the USER_INFO key
     * that getUserInfo and the room cache use. A missing value or unparsable JSON leaves a blank
     * UserMo. The token is then replaced with the one saved by setAppToken, so the token inside
     * the JSON is not used.
     */
    public static UserMo loadUser() {
        UserMo userMo = new UserMo();
        SharedPreferences sharedPreferences = PrefAppStore.getSharedPreferences(App.getAppCtx());
        String userMoJson = sharedPreferences.getString("userMoJson", null);
        if (!TextUtils.isEmpty(userMoJson)) {
            try {
                Gson gson = new Gson();
                userMo = gson.fromJson(userMoJson, UserMo.class);
            } catch (Exception e) {
            }
        }
            userMo.token = PrefAppStore.getAppToken(App.getAppCtx());
        return userMo;
    }

    /**
     * Any exception is caught and ignored, and the previously stored JSON then stays in place.
     */
    public static void saveUser(UserMo userMo) {
        try {
            Gson gson = new Gson();
            String userMoJson = gson.toJson(userMo);
            PrefAppStore.getSharedPreferences(App.getAppCtx()).edit()
                    .putString("userMoJson", userMoJson).commit();
        } catch (Exception e) {}
    }
//设置二级秘钥
    public static void setAppToken2(Context mContext, String secreKey) {
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putString(APP_TOKEN_2, secreKey);
        editor.commit();

    }
//获取二级秘钥
    public static String getAppToken2(Context mContext) {
        return getSharedPreferences(mContext).getString(APP_TOKEN_2, "");
    }
    //设置自定义属性(秘钥+);
    public static void setCustomKeyValue(Context mContext,String customKey,String customValue){

        // Without a second-level token the call returns without writing, leaving any earlier value
        // in place.
        if(!TextUtils.isEmpty(getAppToken2(mContext))){
            // The Blowfish key is the first nine characters of the second-level token, so that
            // token must be at least nine characters long. After the token changes, values written
            // earlier are decrypted with a different key.
            BlowfishUtil blowfishUtil=new BlowfishUtil(getAppToken2(mContext).substring(0,9));
            String password=blowfishUtil.encryptString(customValue);
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putString(customKey, password);
            editor.commit();
        }
    }
    //获取自定义属性
    public static String getCustomKeyValue(Context mContext,String customKey){
        String passWord="";
        if(!TextUtils.isEmpty(getAppToken2(mContext))){
            BlowfishUtil blowfishUtil=new BlowfishUtil(getAppToken2(mContext).substring(0,9));
            // Reads the stored ciphertext, defaulting to an empty string, and decrypts it with the
            // same nine-character key used when writing.
            passWord=blowfishUtil.decryptString(getSharedPreferences(mContext).getString(customKey, ""));
        }
        return passWord;
    }
//保存最近登录用户手机号
    public static void setRecentUserPhone(Context mContext, String userPhone){
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putString(RECENT_USER_PHONE, userPhone);
        editor.commit();
    }
    //获取最近登录用户手机号
    public static String getRecentUserPhone(Context mContext){
        return getSharedPreferences(mContext).getString(RECENT_USER_PHONE, "");
    }
    //保存最近登录用户密码
    public static void setRecentUserPassword(Context mContext,String userPassword){
        // Same encryption as setCustomKeyValue but under its own key; nothing is written while the
        // second-level token is empty.
        if(!TextUtils.isEmpty(getAppToken2(mContext))){
            BlowfishUtil blowfishUtil=new BlowfishUtil(getAppToken2(mContext).substring(0,9));
            String password=blowfishUtil.encryptString(userPassword);
            SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
            editor.putString(RECENT_USER_PASSWORD, password);
            editor.commit();
        }
    }
    //获取最近登录用户密码
        public static String getRecentUserPassword(Context mContext){
        String passWord="";
        // Returns an empty string without reading the stored value when the second-level token is
        // empty.
        if(!TextUtils.isEmpty(getAppToken2(mContext))){
        BlowfishUtil blowfishUtil=new BlowfishUtil(getAppToken2(mContext).substring(0,9));
         passWord=blowfishUtil.decryptString(getSharedPreferences(mContext).getString(RECENT_USER_PASSWORD, ""));
        }
        return passWord;
    }
    //获取年级信息
    public static String getGrade(Context context){
        return getSharedPreferences(context).getString(GRADE, "");
    }
    //设置年级信息
    public static void setGrade(Context context, String grade) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString(GRADE, grade);
        edit.commit();
    }
    //保存用户信息
    public static void setUserInfo(Context context,UserMo userMo) {
        Gson gson = new Gson();
        String dataJson = gson.toJson(userMo);
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString(USER_INFO, dataJson);
        edit.commit();
    }
    //获取用户信息
    public static UserMo getUserInfo(Context context) {
        // Nothing stored gives an empty string, which Gson parses to null. That null is what sends
        // the room cache methods to the no-user store.
        String userinfo = getSharedPreferences(context).getString(USER_INFO, "");
        Gson gson = new Gson();
        UserMo userMo = gson.fromJson(userinfo, UserMo.class);
        return userMo;
    }

    public static void setDefaultCategory(Context context,TypeMo typeMo ,String language){
        Gson gson = new Gson();
        // Stores a single category under one key, overwriting any earlier choice.
        getSharedPreferences(context).edit().putString(DEFAULT_CATEGORY, gson.toJson(typeMo)).commit();
    }


    public static TypeMo getDefaultCategory(Context context,String language){
        Gson gson = new Gson();
        String typeMoJson= getSharedPreferences(context).getString(DEFAULT_CATEGORY,"");
        // When no default was chosen, falls back to the first cached category for the language. If
        // that list is also missing or empty, parsing the empty string below returns null.
        if(TextUtils.isEmpty(typeMoJson)){
            List<TypeMo> roomCategory = getRoomCategory(context, language);
            if (roomCategory!=null&&roomCategory.size()>0) {
                return roomCategory.get(0);
            }
        }
        return gson.fromJson(typeMoJson, TypeMo.class);
    }

    public static void setDefaultPaper(Context context,int  id){
        getSharedPreferences(context).edit().putInt(DEFAULT_PAPER, id).commit();
    }
    public static int getDefaultPaper(Context context){
        // Returns 0 when no paper has been set.
        return getSharedPreferences(context).getInt(DEFAULT_PAPER, 0);
    }
    //设置登录状态
    public static void setIsLogin(Context context, boolean isLogin){
        SharedPreferences.Editor edit = PrefAppStore.getSharedPreferences(context).edit();
        edit.putBoolean(IS_LOGIN, isLogin);
        edit.commit();
    }
    //设置连接的笔的地址
    public static void setConnectPenAddress(Context context, String address) {
        getSharedPreferences(context).edit().putString(CONNECT_PEN, address).commit();
    }
    //获取连接的笔的地址
    public static String getConnectPenAddress(Context context){
        return getSharedPreferences(context).getString(CONNECT_PEN, "");
    }
    //获取登录状态
    public static boolean isLogin(Context context) {
        // Stays false until setIsLogin stores true.
        return getSharedPreferences(context).getBoolean(IS_LOGIN, false);
    }
    //保存cookie
    public static void setCookie(Context context, String cookie) {
        // Two independent cookie slots; each getter returns an empty string while its slot is
        // unset.
        SharedPreferences.Editor edit = PrefAppStore.getSharedPreferences(context).edit();
        edit.putString(COOKIE, cookie);
        edit.commit();
    }
    //获取cookie
    public static String getCookie(Context context){
        return getSharedPreferences(context).getString(COOKIE, "");
    }
    //保存cookie2
    public static void setCookie2(Context context, String cookie) {
        SharedPreferences.Editor edit = PrefAppStore.getSharedPreferences(context).edit();
        edit.putString(COOKIE2, cookie);
        edit.commit();
    }
    //获取cookie2
    public static String getCookie2(Context context){
        return getSharedPreferences(context).getString(COOKIE2, "");
    }
    /**
     * 保存服务切换状态
     */
    public static void setChangeService(Context context, boolean isOnline) {
        SharedPreferences.Editor edit = PrefAppStore.getSharedPreferences(context).edit();
        edit.putBoolean(CHANGE_SERVICE, isOnline);
        edit.commit();
    }
    /**
     * 获取服务切换状态
     */
    public static Boolean getChangeService(Context context){
        // The primitive default false is boxed, so the result is never null.
        return getSharedPreferences(context).getBoolean(CHANGE_SERVICE, false);
    }
}
