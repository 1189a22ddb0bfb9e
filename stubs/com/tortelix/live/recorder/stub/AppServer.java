// Stand-in for the app's API server (not available): a JDK HttpServer on loopback that answers every
// NodeApiService path with state kept while it runs (accounts with MD5 passwords, logged verification
// codes, session cookie, categories per language, rooms, favourites, history, recommendations, upload
// tokens, a Qiniu-like form upload, cloud-drive files), in the envelope of biz.api.resp.BaseResponse
// with failure codes from biz.exception.ErrorCode.
package com.tortelix.live.recorder.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortelix.live.recorder.biz.api.resp.RoomIsFavouriteResp;
import com.tortelix.live.recorder.biz.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Logger;

public class AppServer {

    private static final Logger LOG = Logger.getLogger("AppServer");
    private static final String SESSION_COOKIE = "sid";
    private static final int PAGE_SIZE = 12;
    private static final int RECOMMENDATION_SIZE = 8;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final File storeDir;
    private final String address;

    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByOpenId = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, List<Map<String, String>>> categories = new LinkedHashMap<>();
    private final List<Room> rooms = new ArrayList<>();
    private final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>();
    private final Map<Integer, List<Integer>> history = new HashMap<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> driveFiles = new HashMap<>();
    private int nextUserId = 1;
    private int nextRoomId = 1;
    private int nextFileId = 1;

    static class User {
        int id;
        String mobile;
        String openId;
        String password;
        String nickname;
        String signature = "";
        String avatar_url = "";
        String token;
    }

    static class Room {
        int id;
        int creator_id;
        String room_id;
        String name;
        String description;
        String category;
        int paper_type;
        String video_url;
        String background_img_url;
        String create_time;
        String update_time;
        String last_visit_time;
        int status = 1;
    }

    private AppServer(int port) throws IOException {
        storeDir = Files.createTempDirectory("app-server").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    LOG.warning("request failed: " + e);
                    send(exchange, 200, fail(ErrorCode.REQUEST_SERVICE_FAILED, "server error"));
                } finally {
                    exchange.close();
                }
            }
        });
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        categories.put("zh-Hans", categoryList(new String[]{"语文", "数学", "英语", "物理"}));
        categories.put("en", categoryList(new String[]{"Chinese", "Maths", "English", "Physics"}));
    }

    /**
     * Starts a server on the loopback port given (0 picks a free one).
     */
    public static AppServer start(int port) throws IOException {
        AppServer appServer = new AppServer(port);
        appServer.server.start();
        LOG.info("app server on " + appServer.address);
        return appServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The base address, e.g. http://127.0.0.1:41234, for Env's server property.
     */
    public String getAddress() {
        return address;
    }

    /**
     * The last verification code sent to the number (also written to the log).
     */
    public synchronized String getVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    private static List<Map<String, String>> categoryList(String[] names) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, String> category = new LinkedHashMap<>();
            category.put("id", String.valueOf(i + 1));
            category.put("name", names[i]);
            list.add(category);
        }
        return list;
    }

    // ---- dispatch

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, Part> parts = new HashMap<>();
        if ("POST".equals(method)) {
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parts = parseMultipart(body, contentType);
                for (Map.Entry<String, Part> part : parts.entrySet()) {
                    if (part.getValue().filename == null) {
                        params.put(part.getKey(), new String(part.getValue().data, StandardCharsets.UTF_8));
                    }
                }
            } else {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
        }
        if (path.startsWith("/video/") || path.startsWith("/files/")) {
            serveFile(exchange, path);
            return;
        }
        if (path.equals("/qiniu") || path.equals("/qiniu/") || path.equals("/") && "POST".equals(method)) {
            qiniuUpload(exchange, params, parts);
            return;
        }
        User user = currentUser(exchange);
        Object reply;
        switch (path) {
            case "/user/sendVerifyCode":
                reply = sendVerifyCode(params);
                break;
            case "/user/register":
                reply = register(params);
                break;
            case "/user/login":
                reply = login(exchange, params);
                break;
            case "/user/changePasswordByVerifyCode":
                reply = changePassword(params);
                break;
            case "/user/loginByOpenId":
                reply = loginByOpenId(exchange, params);
                break;
            case "/user/updateInfo":
                reply = user == null ? notLogin() : updateInfo(user, params);
                break;
            case "/user/info":
                reply = user == null ? notLogin() : ok(userJson(user));
                break;
            case "/user/uploadAvatar":
                reply = user == null ? notLogin() : uploadAvatar(user, parts);
                break;
            case "/room/categoryList":
                reply = categoryList(params);
                break;
            case "/room/listByCategory":
                reply = listByCategory(params);
                break;
            case "/room/listMy":
                reply = user == null ? notLogin() : listMy(user, params);
                break;
            case "/room/history":
                reply = user == null ? notLogin() : historyList(user, params);
                break;
            case "/room/favourite":
                reply = user == null ? notLogin() : favouriteList(user);
                break;
            case "/room/addHistory":
                reply = user == null ? notLogin() : addHistory(user, params);
                break;
            case "/room/delHistory":
                reply = user == null ? notLogin() : delHistory(user, params);
                break;
            case "/room/addFavourite":
                reply = user == null ? notLogin() : addFavourite(user, params);
                break;
            case "/room/delFavourite":
                reply = user == null ? notLogin() : delFavourite(user, params);
                break;
            case "/room/isFavourite":
                reply = user == null ? notLogin() : isFavourite(user, params);
                break;
            case "/room/del":
                reply = user == null ? notLogin() : delRoom(user, params);
                break;
            case "/room/recommendation":
                reply = recommendation();
                break;
            case "/room/add":
                reply = user == null ? notLogin() : addRoom(user, params, parts);
                break;
            case "/upload/token":
                reply = user == null ? notLogin() : uploadToken(params);
                break;
            case "/yunpan/uploadFile":
                reply = user == null ? notLogin() : driveUpload(user, parts);
                break;
            case "/yunpan/fileList":
                reply = user == null ? notLogin() : ok(driveList(user));
                break;
            default:
                send(exchange, 404, fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "no such path: " + path));
                return;
        }
        send(exchange, 200, reply);
    }

    // ---- accounts

    private Object sendVerifyCode(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (isEmpty(mobile)) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "mobile missing");
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        verifyCodes.put(mobile, code);
        LOG.info("verification code for " + mobile + ": " + code);
        return ok(null);
    }

    private Object register(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (isEmpty(mobile) || isEmpty(params.get("password")) || isEmpty(params.get("code"))) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "fields missing");
        }
        if (usersByMobile.containsKey(mobile)) {
            return fail(ErrorCode.ALREADY_REGISTERED, "already registered");
        }
        if (!params.get("code").equals(verifyCodes.get(mobile))) {
            return fail(ErrorCode.WRONG_VERITY, "wrong verification code");
        }
        verifyCodes.remove(mobile);
        User user = newUser(isEmpty(params.get("nickname")) ? mobile : params.get("nickname"));
        user.mobile = mobile;
        user.password = params.get("password").toLowerCase(Locale.US);
        usersByMobile.put(mobile, user);
        return ok(null);
    }

    private Object login(HttpExchange exchange, Map<String, String> params) {
        String mobile = params.get("mobile");
        String password = params.get("password");
        if (isEmpty(mobile) || isEmpty(password)) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "fields missing");
        }
        User user = usersByMobile.get(mobile);
        if (user == null || !user.password.equals(password.toLowerCase(Locale.US))) {
            return fail(ErrorCode.LOGINED_FAILED, "wrong number or password");
        }
        return startSession(exchange, user);
    }

    private Object changePassword(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (isEmpty(mobile) || isEmpty(params.get("password")) || isEmpty(params.get("code"))) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "fields missing");
        }
        User user = usersByMobile.get(mobile);
        if (user == null) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "no such account");
        }
        if (!params.get("code").equals(verifyCodes.get(mobile))) {
            return fail(ErrorCode.WRONG_VERITY, "wrong verification code");
        }
        verifyCodes.remove(mobile);
        user.password = params.get("password").toLowerCase(Locale.US);
        return ok(null);
    }

    private Object loginByOpenId(HttpExchange exchange, Map<String, String> params) {
        String openId = params.get("openid");
        if (isEmpty(openId) || isEmpty(params.get("access_token"))) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "fields missing");
        }
        String key = params.get("login_type") + ":" + openId;
        User user = usersByOpenId.get(key);
        if (user == null) {
            user = newUser(isEmpty(params.get("nickname")) ? openId : params.get("nickname"));
            user.openId = key;
            user.avatar_url = params.get("headimgurl") == null ? "" : params.get("headimgurl");
            usersByOpenId.put(key, user);
        }
        return startSession(exchange, user);
    }

    private User newUser(String nickname) {
        User user = new User();
        user.id = nextUserId++;
        user.nickname = nickname;
        usersById.put(user.id, user);
        return user;
    }

    private Object startSession(HttpExchange exchange, User user) {
        String session = randomHex(16);
        sessions.put(session, user.id);
        user.token = randomHex(16);
        exchange.getResponseHeaders().add("Set-Cookie",
                SESSION_COOKIE + "=" + session + "; Path=/; Max-Age=2592000; HttpOnly");
        return ok(userJson(user));
    }

    private Object updateInfo(User user, Map<String, String> params) {
        if (params.get("nickname") != null) {
            user.nickname = params.get("nickname");
        }
        if (params.get("signature") != null) {
            user.signature = params.get("signature");
        }
        return ok(null);
    }

    private Object uploadAvatar(User user, Map<String, Part> parts) throws IOException {
        Part file = firstFile(parts);
        if (file == null) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "file missing");
        }
        user.avatar_url = storeFile(file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", user.avatar_url);
        return ok(data);
    }

    private User currentUser(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
                    return usersById.get(sessions.get(pair[1]));
                }
            }
        }
        return null;
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        data.put("token", user.token);
        data.put("nickname", user.nickname);
        data.put("avatar_url", user.avatar_url);
        data.put("signature", user.signature);
        return data;
    }

    // ---- rooms

    private Object categoryList(Map<String, String> params) {
        List<Map<String, String>> list = categories.get(params.get("lang"));
        if (list == null) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "unknown language");
        }
        return ok(list);
    }

    private Object listByCategory(Map<String, String> params) {
        return ok(page(newestFirst(room -> room.category != null && room.category.equals(params.get("category"))), params));
    }

    private Object listMy(User user, Map<String, String> params) {
        return ok(page(newestFirst(room -> room.creator_id == user.id), params));
    }

    private List<Room> newestFirst(Predicate<Room> wanted) {
        List<Room> found = new ArrayList<>();
        for (int i = rooms.size() - 1; i >= 0; i--) {
            if (wanted.test(rooms.get(i))) {
                found.add(rooms.get(i));
            }
        }
        return found;
    }

    /**
     * The rooms of the ids still there, the last id first.
     */
    private List<Room> lastFirst(Collection<Integer> ids) {
        List<Room> found = new ArrayList<>();
        if (ids != null) {
            List<Integer> ordered = new ArrayList<>(ids);
            for (int i = ordered.size() - 1; i >= 0; i--) {
                Room room = findRoom(ordered.get(i));
                if (room != null) {
                    found.add(room);
                }
            }
        }
        return found;
    }

    private Object historyList(User user, Map<String, String> params) {
        return ok(page(lastFirst(history.get(user.id)), params));
    }

    private Object favouriteList(User user) {
        List<Room> found = lastFirst(favourites.get(user.id));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", found.size());
        data.put("list", roomsJson(found));
        return ok(data);
    }

    private Object addHistory(User user, Map<String, String> params) {
        Room room = findRoom(parseInt(params.get("id")));
        if (room == null) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "no such room");
        }
        List<Integer> ids = history.computeIfAbsent(user.id, id -> new ArrayList<>());
        ids.remove(Integer.valueOf(room.id));
        ids.add(room.id);
        room.last_visit_time = now();
        return ok(null);
    }

    private Object delHistory(User user, Map<String, String> params) {
        List<Integer> ids = history.get(user.id);
        if (ids == null || !ids.remove(Integer.valueOf(parseInt(params.get("id"))))) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "not in history");
        }
        return ok(null);
    }

    private Object addFavourite(User user, Map<String, String> params) {
        Room room = findRoom(parseInt(params.get("id")));
        if (room == null) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "no such room");
        }
        favourites.computeIfAbsent(user.id, id -> new LinkedHashSet<>()).add(room.id);
        return ok(null);
    }

    private Object delFavourite(User user, Map<String, String> params) {
        LinkedHashSet<Integer> ids = favourites.get(user.id);
        if (ids == null || !ids.remove(parseInt(params.get("id")))) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "not a favourite");
        }
        return ok(null);
    }

    private Object isFavourite(User user, Map<String, String> params) {
        LinkedHashSet<Integer> ids = favourites.get(user.id);
        return ok(ids != null && ids.contains(parseInt(params.get("id"))) ? RoomIsFavouriteResp.FAVOUR_OK : RoomIsFavouriteResp.FAVOUR_NO);
    }

    private Object delRoom(User user, Map<String, String> params) {
        Room room = findRoom(parseInt(params.get("id")));
        if (room == null || room.creator_id != user.id) {
            return fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "no such room");
        }
        rooms.remove(room);
        return ok(null);
    }

    private Object recommendation() {
        List<Room> found = new ArrayList<>();
        for (int i = rooms.size() - 1; i >= 0 && found.size() < RECOMMENDATION_SIZE; i--) {
            found.add(rooms.get(i));
        }
        return ok(roomsJson(found));
    }

    private Object addRoom(User user, Map<String, String> params, Map<String, Part> parts) throws IOException {
        if (isEmpty(params.get("name")) || isEmpty(params.get("video_url"))) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "fields missing");
        }
        Room room = new Room();
        room.id = nextRoomId++;
        room.room_id = String.valueOf(100000 + room.id);
        room.creator_id = user.id;
        room.name = params.get("name");
        room.description = params.get("description");
        room.category = params.get("category");
        room.paper_type = parseInt(params.get("paper_type"));
        room.video_url = params.get("video_url");
        Part image = parts.get("backgroundImg");
        room.background_img_url = image == null ? "" : storeFile(image);
        room.create_time = now();
        room.update_time = room.create_time;
        rooms.add(room);
        return ok(roomJson(room));
    }

    private Room findRoom(int id) {
        for (Room room : rooms) {
            if (room.id == id) {
                return room;
            }
        }
        return null;
    }

    private Map<String, Object> page(List<Room> found, Map<String, String> params) {
        int page = Math.max(1, parseInt(params.get("page")));
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(found.size(), from + PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", found.size());
        data.put("list", roomsJson(found.subList(from, to)));
        return data;
    }

    private List<Map<String, Object>> roomsJson(List<Room> list) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (Room room : list) {
            json.add(roomJson(room));
        }
        return json;
    }

    private Map<String, Object> roomJson(Room room) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", room.id);
        json.put("room_id", room.room_id);
        json.put("creator_id", room.creator_id);
        json.put("name", room.name);
        json.put("description", room.description);
        json.put("category", room.category);
        json.put("paper_type", room.paper_type);
        json.put("video_url", room.video_url);
        json.put("background_img_url", room.background_img_url);
        json.put("create_time", room.create_time);
        // The date a card shows: the creation time to the minute, as the app's DateFormat gives
        // its local rooms.
        json.put("show_time", room.create_time.substring(0, "yyyy-MM-dd HH:mm".length()));
        json.put("update_time", room.update_time);
        json.put("last_visit_time", room.last_visit_time);
        json.put("status", room.status);
        User creator = usersById.get(room.creator_id);
        if (creator != null) {
            json.put("nickname", creator.nickname);
            json.put("avatar_url", creator.avatar_url);
        }
        return json;
    }

    // ---- uploads

    private Object uploadToken(Map<String, String> params) {
        String key = params.get("key");
        if (isEmpty(key)) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "key missing");
        }
        // Shaped like the upload SDK expects: access key, signature, then the put policy (scope
        // and deadline) in URL-safe Base64.
        String policy = "{\"scope\":\"video:" + key + "\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}";
        Base64.Encoder base64 = Base64.getUrlEncoder();
        // The middle part of the token is random hex rather than a signature, unlike Qiniu, whose
        // tokens carry an HMAC-SHA1 of the encoded put policy made with the secret key; nothing
        // here ever checks that part.
        String token = "local:" + base64.encodeToString(randomHex(20).getBytes(StandardCharsets.UTF_8)) + ":"
                + base64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, key);
        return ok(token);
    }

    /**
     * Form upload as the video SDK sends it: token, key and file; answers key and hash.
     */
    private void qiniuUpload(HttpExchange exchange, Map<String, String> params, Map<String, Part> parts) throws IOException {
        String token = params.get("token");
        String key = params.get("key");
        Part file = parts.get("file");
        exchange.getResponseHeaders().add("X-Reqid", randomHex(8));
        Map<String, Object> reply = new LinkedHashMap<>();
        // Only the issued-token lookup and its key are checked here, and the deadline in the
        // policy is ignored, unlike Qiniu, which also verifies the token's signature and rejects a
        // token whose deadline has passed.
        if (token == null || key == null || !key.equals(uploadTokens.get(token))) {
            reply.put("error", "bad token");
            send(exchange, 401, reply);
            return;
        }
        if (file == null) {
            reply.put("error", "file missing");
            send(exchange, 400, reply);
            return;
        }
        // The token is dropped after one successful upload, so a second upload with it gets 401
        // here, unlike Qiniu, where a token can be used for any number of uploads until its
        // deadline.
        uploadTokens.remove(token);
        File target = new File(new File(storeDir, "video"), key);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), file.data);
        reply.put("key", key);
        // The hash is random, so the same file gives a different hash on every upload, unlike
        // Qiniu, whose hash is an etag computed from the file's content.
        reply.put("hash", randomHex(14));
        send(exchange, 200, reply);
    }

    private Object driveUpload(User user, Map<String, Part> parts) throws IOException {
        Part file = parts.get("uploadfile");
        if (file == null) {
            return fail(ErrorCode.FIELD_IS_INCOMPLETE, "file missing");
        }
        String url = storeFile(file);
        List<Map<String, Object>> files = driveFiles.computeIfAbsent(user.id, id -> new ArrayList<>());
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("filename", file.filename);
        entry.put("url", url);
        entry.put("last_modified_time", now());
        entry.put("size", String.valueOf(file.data.length));
        files.add(0, entry);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        return ok(data);
    }

    private Map<String, Object> driveList(User user) {
        List<Map<String, Object>> files = driveFiles.get(user.id);
        if (files == null) {
            files = new ArrayList<>();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", files.size());
        data.put("list", files);
        return data;
    }

    private String storeFile(Part part) throws IOException {
        String name = (nextFileId++) + "-" + new File(part.filename == null ? "file" : part.filename).getName();
        File target = new File(new File(storeDir, "files"), name);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), part.data);
        return address + "/files/" + name;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String relative = URLDecoder.decode(path.substring(1), "UTF-8");
        File file = new File(storeDir, relative);
        if (relative.contains("..") || !file.isFile()) {
            send(exchange, 404, fail(ErrorCode.NOT_FIND_THE_CORRESPONDING_RESULT, "no such file"));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Part firstFile(Map<String, Part> parts) {
        for (Part part : parts.values()) {
            if (part.filename != null) {
                return part;
            }
        }
        return null;
    }

    // ---- envelope and plumbing

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", 200);
        envelope.put("code", 0);
        envelope.put("msg", "ok");
        envelope.put("data", data);
        return envelope;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", 200);
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("message", msg);
        return envelope;
    }

    private static Map<String, Object> notLogin() {
        return fail(ErrorCode.NOT_LOGIN, "not logged in");
    }

    private void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] data = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return params;
    }

    static class Part {
        String filename;
        byte[] data;
    }

    private static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        int index = contentType.indexOf("boundary=");
        if (index < 0) {
            return parts;
        }
        String boundaryValue = contentType.substring(index + 9).split(";")[0].trim();
        if (boundaryValue.startsWith("\"")) {
            boundaryValue = boundaryValue.substring(1, boundaryValue.length() - 1);
        }
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, boundary, 0);
        while (position >= 0) {
            int headerStart = position + boundary.length;
            if (headerStart + 2 <= body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                }
            }
            part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            if (name != null) {
                parts.put(name, part);
            }
            position = next;
        }
        return parts;
    }

    private static String attribute(String line, String attribute) {
        for (String piece : line.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(attribute + "=")) {
                String value = trimmed.substring(attribute.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
