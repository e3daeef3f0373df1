/*
 * Stand-in for the app's backend (the V3 cloud API server, which can't be had here): a small HTTP
 * server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the endpoints the app calls from a
 * data file of users and tenants (backend_data.json beside this class, or a file given to the
 * constructor). Request bodies are decrypted with the app's own MysoftAesCrypt; answers use the
 * envelope NewHttpUtil.preProcessResponse reads: {"errcode":0,"errmsg":"","data":{...}}.
 *
 * Endpoints (one method each; add a path with one line in registerEndpoints):
 *   POST /api/wzs/login                   login
 *   POST /api/wzs/get-launch-config       launchConfig
 *   POST /api/wzs/upload-device-token     uploadDeviceToken
 *   POST /api/wzs/get-pattern-lock        patternLock
 *   POST /api/wzs/get-dcyjy-article-tj    articleStats
 *   POST /api/wzs/dcyjy-praise            articlePraise
 *   POST /api/wzs/get-message-notification-config  notificationConfig
 *   POST /api/im/create-discussion-group           createGroup      (also on the in-process chat stand-in)
 *   POST /api/im/add-discussion-group-members      addGroupMembers  (also on the in-process chat stand-in)
 *   GET  /files/NAME                      a file beside the data file (pictures)
 */
package com.zalrevio.stub.server;

import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrevio.common.aes.MysoftAesCrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One API path: takes the decrypted request body, answers the envelope's data. */
    public interface Endpoint {
        JSONObject handle(JSONObject request) throws Exception;
    }

    /** An answer with errcode code and errmsg message. */
    public static class ApiException extends Exception {
        final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String DATA_FILE = "backend_data.json";

    private final File dataDir;
    private final int port;
    private final JSONObject data;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Integer> readCounts = new HashMap<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** The class-path data file, any free port. */
    public BackendServer() throws IOException {
        this(null, 0);
    }

    /** dataFile null means the class-path data file; port 0 means any free port. */
    public BackendServer(File dataFile, int port) throws IOException {
        this.dataDir = dataFile == null ? null : dataFile.getAbsoluteFile().getParentFile();
        this.port = port;
        byte[] bytes = dataFile == null ? readDataFile(DATA_FILE) : readAll(new FileInputStream(dataFile));
        if (bytes == null) {
            throw new IOException("data file not found: " + DATA_FILE);
        }
        try {
            data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("bad data file", e);
        }
        registerEndpoints();
    }

    private void registerEndpoints() {
        endpoints.put("/api/wzs/login", this::login);
        endpoints.put("/api/wzs/get-launch-config", this::launchConfig);
        endpoints.put("/api/wzs/upload-device-token", this::uploadDeviceToken);
        endpoints.put("/api/wzs/get-pattern-lock", this::patternLock);
        endpoints.put("/api/wzs/get-dcyjy-article-tj", this::articleStats);
        endpoints.put("/api/wzs/dcyjy-praise", this::articlePraise);
        endpoints.put("/api/wzs/get-message-notification-config", this::notificationConfig);
        endpoints.put("/api/im/create-discussion-group", this::createGroup);
        endpoints.put("/api/im/add-discussion-group-members", this::addGroupMembers);
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::serveApi);
        server.createContext("/files/", this::serveFile);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT", the V3 address to give the app. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The live data the server answers from (users, tenants, platform_splash); changes take effect at once. */
    public JSONObject getData() {
        return data;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * {phone (with area code), password, tenant_code, login_type} → the user's session.
     * -1 missing phone/password or another login type, -3 unknown phone, -2 wrong password,
     * -4 tenant code not one of the user's, -5 several tenants and none chosen, -6 no tenant.
     */
    private JSONObject login(JSONObject request) throws Exception {
        String phone = request.optString("phone").replace(" ", "");
        String password = request.optString("password");
        if (phone.isEmpty() || password.isEmpty()) {
            throw new ApiException(-1, "手机号和密码不能为空");
        }
        if (request.optInt("login_type", 1) != 1) {
            throw new ApiException(-1, "不支持的登录方式");
        }
        JSONObject user = findByKey("users", "phone", phone);
        if (user == null) {
            throw new ApiException(-3, "该手机号尚未注册");
        }
        if (!password.equals(user.optString("password"))) {
            throw new ApiException(-2, "密码错误，请重新输入");
        }
        JSONArray tenantIds = user.optJSONArray("tenants");
        int tenantCount = tenantIds == null ? 0 : tenantIds.length();
        String tenantCode = request.optString("tenant_code").trim();
        JSONObject tenant = null;
        if (!tenantCode.isEmpty()) {
            for (int i = 0; i < tenantCount; i++) {
                JSONObject t = findByKey("tenants", "tenant_id", tenantIds.getString(i));
                if (t != null && t.optString("tenant_code").equalsIgnoreCase(tenantCode)) {
                    tenant = t;
                }
            }
            if (tenant == null) {
                throw new ApiException(-4, "企业代码不正确");
            }
        } else if (tenantCount == 0) {
            throw new ApiException(-6, "该账号尚未加入任何企业");
        } else if (tenantCount > 1) {
            throw new ApiException(-5, "请先选择要登录的企业");
        } else {
            tenant = findByKey("tenants", "tenant_id", tenantIds.getString(0));
            if (tenant == null) {
                throw new ApiException(-6, "该账号尚未加入任何企业");
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("phone", user.optString("phone"));
        answer.put("name", user.optString("name"));
        answer.put("avatar", absolute(user.optString("avatar")));
        answer.put("user_id", user.optString("user_id"));
        answer.put("wzs_user_id", user.optString("wzs_user_id"));
        answer.put("erp_user_code", user.optString("erp_user_code"));
        answer.put("page_code", user.optString("page_code"));
        answer.put("tenant_id", tenant.optString("tenant_id"));
        answer.put("tenant_name", tenant.optString("tenant_name"));
        answer.put("tenant_code", tenant.optString("tenant_code"));
        answer.put("tenant_logo_url", absolute(tenant.optString("tenant_logo_url")));
        answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        answer.put("im_user_id", user.optString("im_user_id"));
        answer.put("im_password", user.optString("im_password"));
        answer.put("im_enable", user.optBoolean("im_enable", false));
        JSONArray gray = user.optJSONArray("gray");
        answer.put("gray", gray == null ? new JSONArray() : new JSONArray(gray.toString()));
        return answer;
    }

    /**
     * {wzs_user_id, tenant_id, platform, version_name} → {"config": the tenant's splash (pic_url,
     * md5 of the picture, open_url, tenant_logo_url)} when the tenant has one, and {"yzs_config":
     * the platform's splash (pic_url, open_url, active_time, deadline)} when the data has one.
     */
    private JSONObject launchConfig(JSONObject request) throws Exception {
        JSONObject tenant = findByKey("tenants", "tenant_id", request.optString("tenant_id"));
        if (tenant == null) {
            throw new ApiException(-1, "企业不存在");
        }
        JSONObject answer = new JSONObject();
        JSONObject splash = tenant.optJSONObject("splash");
        if (splash != null) {
            byte[] picture = readDataFile(splash.optString("pic"));
            if (picture == null) {
                throw new ApiException(-1, "启动图不存在");
            }
            JSONObject config = new JSONObject();
            config.put("pic_url", getUrl() + "/files/" + splash.optString("pic"));
            config.put("md5", md5(picture));
            config.put("open_url", absolute(splash.optString("open_url")));
            config.put("tenant_logo_url", absolute(tenant.optString("tenant_logo_url")));
            answer.put("config", config);
        }
        JSONObject platform = data.optJSONObject("platform_splash");
        if (platform != null) {
            JSONObject yzs = new JSONObject();
            yzs.put("pic_url", getUrl() + "/files/" + platform.optString("pic"));
            yzs.put("open_url", absolute(platform.optString("open_url")));
            yzs.put("active_time", platform.optLong("active_time", 0));
            yzs.put("deadline", platform.optLong("deadline", 0));
            answer.put("yzs_config", yzs);
        }
        return answer;
    }

    /** {wzs_user_id, device_token, push_type, source} → stored on the user as device_token / push_type. */
    private JSONObject uploadDeviceToken(JSONObject request) throws Exception {
        JSONObject user = userOf(request);
        String token = request.optString("device_token");
        if (token.isEmpty()) {
            throw new ApiException(-1, "推送id不能为空");
        }
        user.put("device_token", token);
        user.put("push_type", request.optString("push_type"));
        return new JSONObject();
    }

    /** {wzs_user_id} → {"pattern_lock": 1 when the user has the gesture lock on, else 0}. */
    private JSONObject patternLock(JSONObject request) throws Exception {
        JSONObject user = userOf(request);
        return new JSONObject().put("pattern_lock", user.optBoolean("pattern_lock", false) ? 1 : 0);
    }

    /** {url, wzs_user_id}: counts one read of the article → {"info": {read_num, praise_num, is_praise}}. */
    private JSONObject articleStats(JSONObject request) throws Exception {
        String url = request.optString("url");
        if (url.isEmpty()) {
            throw new ApiException(-1, "文章地址不能为空");
        }
        Integer reads = readCounts.get(url);
        readCounts.put(url, reads == null ? 1 : reads + 1);
        return articleInfo(url, request.optString("wzs_user_id"));
    }

    /** {url, operate 1 praise / 0 withdraw, wzs_user_id} → the article's info as in articleStats. */
    private JSONObject articlePraise(JSONObject request) throws Exception {
        String url = request.optString("url");
        String userId = request.optString("wzs_user_id");
        if (url.isEmpty() || userId.isEmpty()) {
            throw new ApiException(-1, "文章地址和用户不能为空");
        }
        Set<String> users = praises.get(url);
        if (users == null) {
            users = new LinkedHashSet<>();
            praises.put(url, users);
        }
        int operate = request.optInt("operate", -1);
        if (operate == 1) {
            users.add(userId);
        } else if (operate == 0) {
            users.remove(userId);
        } else {
            throw new ApiException(-1, "参数错误");
        }
        return articleInfo(url, userId);
    }

    /** {wzs_user_id, tenant_id, update_time} → {"im_notify": 1 when the user has chat on, else 0, "update_time"}. */
    private JSONObject notificationConfig(JSONObject request) throws Exception {
        JSONObject user = userOf(request);
        return new JSONObject().put("im_notify", user.optBoolean("im_enable", false) ? 1 : 0)
                .put("update_time", request.optLong("update_time", 0));
    }

    /** {group_name, creator, member_ids:[…]} → {"group_id"}; the group is kept in the data's "groups" and created on the chat server. */
    private JSONObject createGroup(JSONObject request) throws Exception {
        if (request.optString("group_name").isEmpty() || request.optString("creator").isEmpty()) {
            throw new ApiException(-1, "群名称和创建人不能为空");
        }
        String id = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        JSONArray members = request.optJSONArray("member_ids");
        EMClient.getInstance().groupManager().createGroupOnServer(id, request.optString("group_name"), request.optString("creator"), ids(members));
        JSONObject group = new JSONObject().put("group_id", id).put("group_name", request.optString("group_name"))
                .put("creator", request.optString("creator")).put("member_ids", members == null ? new JSONArray() : members);
        JSONArray groups = data.optJSONArray("groups");
        data.put("groups", (groups == null ? new JSONArray() : groups).put(group));
        return new JSONObject().put("group_id", id);
    }

    /** {group_id, member_ids:[…]} → {"group_id"}; -1 for a group unknown here or on the chat server. */
    private JSONObject addGroupMembers(JSONObject request) throws Exception {
        JSONObject group = findByKey("groups", "group_id", request.optString("group_id"));
        JSONArray members = request.optJSONArray("member_ids");
        if (group == null || !EMClient.getInstance().groupManager().addMembersOnServer(group.getString("group_id"), ids(members))) {
            throw new ApiException(-1, "讨论组不存在");
        }
        for (int i = 0; members != null && i < members.length(); i++) {
            group.getJSONArray("member_ids").put(members.getString(i));
        }
        return new JSONObject().put("group_id", group.getString("group_id"));
    }

    private JSONObject articleInfo(String url, String userId) throws Exception {
        Integer reads = readCounts.get(url);
        Set<String> users = praises.get(url);
        JSONObject info = new JSONObject();
        info.put("read_num", reads == null ? 0 : reads);
        info.put("praise_num", users == null ? 0 : users.size());
        info.put("is_praise", users != null && users.contains(userId) ? 1 : 0);
        return new JSONObject().put("info", info);
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject userOf(JSONObject request) throws ApiException {
        JSONObject user = findByKey("users", "wzs_user_id", request.optString("wzs_user_id"));
        if (user == null) {
            throw new ApiException(-1, "用户不存在");
        }
        return user;
    }

    private static String[] ids(JSONArray array) {
        String[] ids = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.optString(i);
        }
        return ids;
    }

    private JSONObject findByKey(String list, String key, String value) {
        JSONArray array = data.optJSONArray(list);
        if (array == null || value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    /** A path of this server ("/files/x.png") as a full URL; anything else as it is. */
    private String absolute(String value) {
        return value != null && value.startsWith("/") ? getUrl() + value : value;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A file beside the data file (class path or folder); null when missing or the name leaves it. */
    private byte[] readDataFile(String name) throws IOException {
        if (name == null || name.isEmpty() || name.contains("..") || name.startsWith("/")) {
            return null;
        }
        if (dataDir != null) {
            File file = new File(dataDir, name);
            return file.isFile() ? readAll(new FileInputStream(file)) : null;
        }
        InputStream in = BackendServer.class.getResourceAsStream(name);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JSONObject envelope = new JSONObject();
            try {
                JSONObject request;
                if (body.isEmpty()) {
                    request = new JSONObject();
                } else {
                    String plain = MysoftAesCrypt.decrypt(body);
                    if (plain.isEmpty()) {
                        throw new ApiException(-1, "请求数据无法解密");
                    }
                    request = new JSONObject(plain);
                }
                JSONObject answer;
                synchronized (this) {
                    answer = endpoint.handle(request);
                }
                envelope.put("errcode", 0).put("errmsg", "").put("data", answer == null ? new JSONObject() : answer);
            } catch (ApiException e) {
                envelope.put("errcode", e.code).put("errmsg", e.getMessage()).put("data", new JSONObject());
            } catch (org.json.JSONException e) {
                envelope.put("errcode", -1).put("errmsg", "请求数据格式错误").put("data", new JSONObject());
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = readDataFile(name);
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            bytes = new byte[0];
        }
        send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
