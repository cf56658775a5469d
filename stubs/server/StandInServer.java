// Stand-in for the robots' server: the app's HTTP endpoints and its signalling socket on 127.0.0.1, from a data file.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final Set<String> URLS = new HashSet<>(Arrays.asList("imgPath", "soundPath", "videoPath", "avatar", "video_url"));
    static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
    final File dir;
    final JsonObject data;
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final Signal signal = new Signal();
    final Map<String, JsonObject> tokens = new HashMap<>(), tasks = new HashMap<>(), last = new HashMap<>();
    final Map<String, Integer> heights = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> cameraCommands = new HashMap<>();
    String videoStatus = "stop";
    JsonObject voice = new JsonObject();

    public StandInServer(File dataFile, int port) throws IOException {
        dir = dataFile.getAbsoluteFile().getParentFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)).getAsJsonObject();
        put(voice, "robotId", str(data, "defaultRobot"), "voiceState", 0, "voiceAction", 0);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public StandInServer start() throws InterruptedException {
        signal.start();
        signal.started.await();
        http.start();
        return this;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        pool.shutdownNow();
        signal.stop(1000);
    }

    public String getBaseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public int getSocketPort() { return signal.getPort(); }

    /** How many clients the signalling socket holds open. */
    public int socketClients() { return signal.getConnections().size(); }

    /** The last JSON body or query received at a path, e.g. "CommandHandle"; null if none. */
    public synchronized JsonObject lastRequest(String path) { return last.get(path); }

    /** The last PTZ command of a camera type, as "prama=prama_value". */
    public synchronized String cameraCommand(String type) { return cameraCommands.get(type); }

    /** Adds an alarm (keys as in data.json's alarms) while running. */
    public synchronized void addAlarm(JsonObject alarm) { list("alarms").add(alarm); }

    public static void main(String[] a) throws Exception {
        StandInServer s = new StandInServer(new File(a[0]), a.length > 1 ? Integer.parseInt(a[1]) : 8080).start();
        System.out.println("Stand-in server at " + s.getBaseUrl() + ", signalling socket on port " + s.getSocketPort());
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
        if (path.matches("(media|camera|upload)/.*")) {
            String name = path.startsWith("camera/") ? "camera.html" : path.substring(path.indexOf('/') + 1);
            File f = new File(dir, name);
            byte[] out;
            synchronized (this) { out = path.startsWith("upload/") ? uploads.get(name) : f.isFile() && !name.contains("/") ? Files.readAllBytes(f.toPath()) : null; }
            String ext = name.replaceAll(".*\\.", "").toLowerCase();
            send(ex, out == null ? 404 : 200, ext.equals("html") ? "text/html;charset=utf-8" : ext.equals("wav") ? "audio/wav"
                    : ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream", out == null ? new byte[]{'-'} : out);
            return;
        }
        JsonObject r;
        try {
            r = answer(path, ex, buf.toByteArray());
        } catch (Fail f) {
            r = reply(f.code, f.getMessage());
        } catch (RuntimeException e) {
            r = reply(500, "请求参数错误");
        }
        send(ex, 200, "application/json;charset=utf-8", r.toString().getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    synchronized JsonObject answer(String path, HttpExchange ex, byte[] in) throws UnsupportedEncodingException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), auth = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, byte[]> parts = new HashMap<>();
        JsonObject q = new JsonObject();
        if (ct.startsWith("multipart/")) parts = multipart(ct, in);
        else if (in.length > 0) q = JsonParser.parseString(new String(in, UTF_8)).getAsJsonObject();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        last.put(path, q.deepCopy());
        if (path.equals("login")) {
            JsonObject u = find(list("users"), "loginName", str(q, "username"), "用户名或密码错误");
            String pw;
            try { pw = new String(Base64.getMimeDecoder().decode(str(q, "password")), UTF_8); } catch (IllegalArgumentException e) { pw = null; }
            if (!str(u, "password").equals(pw)) throw new Fail(500, "用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u);
            return ok("登录成功", "token", token);
        }
        if (path.equals("verifyIp")) {
            if (str(q, "ip").matches("127\\.0\\.0\\.1|localhost") && str(q, "port").equals("" + http.getAddress().getPort())) return ok("服务器连接成功");
            throw new Fail(500, "服务器连接失败，请检查地址和端口");
        }
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JsonObject user = tokens.get(token), r = null, d = new JsonObject();
        if (user == null) throw new Fail(401, "登录已失效，请重新登录");
        JsonArray out = new JsonArray(), alarms = list("alarms");
        String robotId = str(q, "robotId");
        if (path.matches("getVoiceInfo|getAlarmTotal|CommandHandle|pad/.*|get(Path|Positon)List|getRobotTags|getCameraList|getVideoRtspist|.*ElevatorInfo")
                && (r = robots().getAsJsonObject(robotId)) == null) throw new Fail(500, "机器人不存在");
        switch (path) {
            case "logout":
                tokens.remove(token);
                return ok("退出成功");
            case "getUserInfo":
                return found(put(d, "user", userView(user), "alias", str(user, "loginName")));
            case "getUserList":
            case "app/alarm/msg/getUserOptionData":
                for (JsonElement e : list("users")) {
                    JsonObject u = userView(e.getAsJsonObject()), o = put(new JsonObject(), "userId", str(u, "userId"), "userName", str(u, "userName"));
                    out.add(path.equals("getUserList") ? put(o, "avatar", str(u, "avatar")) : put(o, "loginName", str(u, "loginName")));
                }
                return found(out);
            case "updateFile": {
                JsonObject u = find(list("users"), "userId", new String(parts.getOrDefault("userId", new byte[0]), UTF_8), "用户不存在");
                byte[] f = parts.get("file");
                if (f == null || f.length == 0) throw new Fail(500, "请选择头像图片");
                String fn = new String(parts.getOrDefault("file@", new byte[0]), UTF_8), name = "avatar" + str(u, "userId") + "_" + (uploads.size() + 1) + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".png");
                uploads.put(name, f);
                u.addProperty("avatar", "upload/" + name);
                return ok("上传成功", "data", put(d, "avatar", getBaseUrl() + "upload/" + name));
            }
            case "getRobotDefaultInfo": {
                String id = str(data, "defaultRobot");
                JsonObject room = roomOf(id), dept = find(list("depts"), "id", str(room, "deptId"), "部门不存在");
                return found(put(d, "robotId", id, "robotName", str(robots().getAsJsonObject(id), "name"),
                        "coreRoomId", str(room, "coreRoomId"), "roomName", str(room, "name"), "deptId", str(dept, "id"), "deptName", str(dept, "name")));
            }
            case "getVoiceInfo":
                return found(put(data.getAsJsonObject("voice").deepCopy(), "server_port", "" + getSocketPort(), "ipsUrl", getBaseUrl()));
            case "getAlarmTotal": {
                int n = 0;
                for (JsonElement e : alarms) if (str(e.getAsJsonObject(), "robotId").equals(robotId) && str(e.getAsJsonObject(), "status").equals("0")) n++;
                return found(put(d, "total", n));
            }
            case "app/alarm/msg/list": {
                List<JsonObject> hits = new ArrayList<>();
                String text = str(q, "searchValue"), from = str(q, "beginTime"), to = str(q, "endTime");
                for (JsonElement e : alarms) {
                    JsonObject a = e.getAsJsonObject(), v = alarmView(a);
                    String t = str(a, "updateTime");
                    if (same(q, a, "robotId") && same(q, a, "status") && same(q, a, "level") && same(q, a, "alarmType") && same(q, a, "userId")
                            && (str(v, "alarmDesc") + "\n" + str(v, "deviceName") + "\n" + str(v, "robotName")).contains(text)
                            && (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0)) hits.add(v);
                }
                hits.sort((x, y) -> str(y, "updateTime").compareTo(str(x, "updateTime")));
                int size = num(q, "pageSize") > 0 ? num(q, "pageSize") : Math.max(hits.size(), 1), first = (Math.max(num(q, "pageNum"), 1) - 1) * size;
                for (JsonObject v : hits.subList(Math.min(first, hits.size()), Math.min(first + size, hits.size()))) out.add(v);
                return ok("查询成功", "rows", out, "total", hits.size());
            }
            case "app/alarm/msg/info":
                return found(alarmView(find(alarms, "alarmManageId", str(q, "alarmManageId"), "告警不存在")));
            case "app/alarm/msg/edit":
                for (String id : str(q, "ids").split(","))
                    put(find(alarms, "alarmManageId", id, "告警不存在"), "status", "1", "info", str(q, "info"), "userId", str(user, "userId"));
                return ok("处理成功");
            case "delete": {
                List<String> ids = Arrays.asList(str(q, "ids").split(","));
                int n = alarms.size();
                for (Iterator<JsonElement> it = alarms.iterator(); it.hasNext(); ) if (ids.contains(str(it.next().getAsJsonObject(), "alarmManageId"))) it.remove();
                return ok("删除成功", "data", "" + (n - alarms.size()));
            }
            case "app/alarm/msg/getAlarmLevels":
                return found(list("alarmLevels"));
            case "app/alarm/msg/getAlarmTypes":
                return found(list("alarmTypes"));
            case "app/alarm/msg/getDealStatus":
                return found(list("dealStatus"));
            case "getDeptTree":
                return found(list("depts"));
            case "getRoomList": {
                Set<String> depts = new HashSet<>(Collections.singleton(str(q, "deptId")));
                for (int n = 0; n != depts.size(); ) {
                    n = depts.size();
                    for (JsonElement e : list("depts")) if (depts.contains(str(e.getAsJsonObject(), "pId"))) depts.add(str(e.getAsJsonObject(), "id"));
                }
                for (JsonElement e : list("rooms")) {
                    JsonObject room = e.getAsJsonObject(), v = room.deepCopy();
                    if (!depts.contains(str(room, "deptId"))) continue;
                    JsonArray refs = new JsonArray();
                    for (JsonElement id : v.remove("robots").getAsJsonArray())
                        refs.add(put(new JsonObject(), "robotId", id.getAsString(), "name", str(robots().getAsJsonObject(id.getAsString()), "name")));
                    out.add(put(v, "robotList", refs));
                }
                return found(out);
            }
            case "getTaskType":
                return found(list("taskTypes"));
            case "CommandHandle": {
                String name = str(find(list("taskTypes"), "num", str(q, "num"), "指令不存在"), "name");
                if (name.equals("指定到达"))
                    find(find(r.getAsJsonArray("paths"), "robotPathId", str(q, "robotPathId"), "路径不存在").getAsJsonArray("points"), "robotPositionId", str(q, "robotPositionId"), "检测点不存在");
                if (name.equals("停止")) tasks.remove(robotId);
                else tasks.put(robotId, put(q, "name", name));
                return ok("指令下发成功");
            }
            case "pad/plan/projectDetail/getIsTask": {
                // Running: the last command was 指定到达 or 一键返回 (停止 ends it); crossing paths: a running 指定到达 on another path.
                JsonObject t = tasks.get(robotId);
                boolean goTo = t != null && str(t, "name").equals("指定到达");
                return found(put(d, "status", t == null ? 0 : 1, "task_type", t == null ? "" : str(t, "num"),
                        "is_now_path", goTo && !str(t, "robotPathId").equals(str(q, "robotPathId")) ? "1" : "0", "position_type", goTo ? 1 : 0));
            }
            case "getPathList":
                for (JsonElement e : r.getAsJsonArray("paths")) out.add(put(e.getAsJsonObject().deepCopy(), "points", null));
                return found(out);
            case "getPositonList":
                return found(find(r.getAsJsonArray("paths"), "robotPathId", str(q, "robotPathId"), "路径不存在").get("points"));
            case "getRobotTags":
                return found(r.get("tags"));
            case "getCameraList":
                for (JsonElement e : r.getAsJsonArray("cameras")) out.add(put(e.getAsJsonObject().deepCopy(), "robotId", robotId, "robotName", str(r, "name")));
                return found(out);
            case "getVideoRtspist":
                return found(resolve(r.get("videos")));
            case "getElevatorInfo":
                return found(elevator(robotId));
            case "updateElevatorInfo": {
                int h = Integer.parseInt(str(elevator(robotId).getAsJsonObject("tags"), "elevator")), p = num(q, "position");
                String how = str(q, "distance");
                h = how.equals("rise") ? h + p : how.equals("fall") ? h - p : how.equals("init") ? 0 : -1;
                if (h < 0) throw new Fail(500, "升降高度超出范围");
                heights.put(robotId, h);
                return ok("操作成功", "data", "" + h);
            }
            case "set_hk_camera":
                if (str(q, "prama").isEmpty()) throw new Fail(500, "云台指令不能为空");
                cameraCommands.put(str(q, "type"), str(q, "prama") + "=" + str(q, "prama_value"));
                return ok("操作成功");
            case "video_server": {
                String c = str(q, "command");
                if (c.equals("status")) return ok("查询成功", "status", videoStatus);
                if (!c.matches("start|stop")) throw new Fail(500, "未知的视频指令");
                videoStatus = c;
                return ok("操作成功");
            }
            case "robot/voice/state":
                return found(put(d, "result", voice));
            case "robot/voice/action":
                voice = put(new JsonObject(), "robotId", robotId, "voiceState", num(q, "voiceState"), "voiceAction", num(q, "voiceAction"));
                signal.broadcast(voice.toString());
                return ok("操作成功", "data", put(d, "result", voice));
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    JsonObject elevator(String robotId) {
        JsonObject e = data.getAsJsonObject("elevator").deepCopy();
        if (heights.containsKey(robotId)) e.getAsJsonObject("tags").addProperty("elevator", "" + heights.get(robotId));
        return e;
    }

    JsonObject userView(JsonObject u) {
        JsonObject v = resolve(u).getAsJsonObject();
        v.remove("password");
        return v;
    }

    JsonObject alarmView(JsonObject a) {
        String user = str(a, "userId");
        return put(resolve(a).getAsJsonObject(), "robotName", str(robots().getAsJsonObject(str(a, "robotId")), "name"),
                "roomName", str(roomOf(str(a, "robotId")), "name"),
                "alarmTypeName", str(find(list("alarmTypes"), "dictValue", str(a, "alarmType"), "告警类型不存在"), "dictLabel"),
                "userName", user.isEmpty() ? "" : str(find(list("users"), "userId", user, "用户不存在"), "userName"));
    }

    JsonObject roomOf(String robotId) {
        for (JsonElement e : list("rooms"))
            if (e.getAsJsonObject().getAsJsonArray("robots").contains(new JsonPrimitive(robotId))) return e.getAsJsonObject();
        throw new Fail(500, "机器人不存在");
    }

    /** A copy with host-relative media URLs made absolute against this server. */
    JsonElement resolve(JsonElement e) {
        e = e.deepCopy();
        walk(e);
        return e;
    }

    void walk(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) walk(c);
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (URLS.contains(en.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().contains("://"))
                en.setValue(new JsonPrimitive(getBaseUrl() + v.getAsString()));
            else walk(v);
        }
    }

    static Map<String, byte[]> multipart(String ct, byte[] in) {
        Map<String, byte[]> m = new HashMap<>();
        String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), s = new String(in, ISO_8859_1);
        for (int i = s.indexOf(b), h, n; i >= 0 && (h = s.indexOf("\r\n\r\n", i)) > 0 && (n = s.indexOf("\r\n" + b, h)) > 0; i = n + 2) {
            Matcher name = NAME.matcher(s.substring(i, h)), file = FILE.matcher(s.substring(i, h));
            if (!name.find()) continue;
            m.put(name.group(1), Arrays.copyOfRange(in, h + 4, n));
            if (file.find()) m.put(name.group(1) + "@", file.group(1).getBytes(ISO_8859_1));
        }
        return m;
    }

    static JsonObject find(JsonArray a, String key, String value, String error) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        throw new Fail(500, error);
    }

    static boolean same(JsonObject q, JsonObject a, String key) { return str(q, key).isEmpty() || str(q, key).equals(str(a, key)); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k) { return str(o, k).isEmpty() ? 0 : Integer.parseInt(str(o, k)); }

    JsonObject robots() { return data.getAsJsonObject("robots"); }

    JsonArray list(String key) { return data.getAsJsonArray(key); }

    static JsonObject found(Object v) { return ok("查询成功", "data", v); }

    static JsonObject reply(int code, String msg) { return put(new JsonObject(), "code", code, "msg", msg); }

    static JsonObject ok(String msg, Object... kv) { return put(reply(200, msg), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] == null) o.remove((String) kv[i]);
            else o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    /** The signalling socket at /websocket/<sid>: relays voice actions and each client's text frames to the others. */
    class Signal extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Signal() {
            super(new InetSocketAddress("127.0.0.1", 0));
            setReuseAddr(true);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket c, Draft d, ClientHandshake h) throws InvalidDataException {
            if (!h.getResourceDescriptor().equals("/websocket/" + str(data.getAsJsonObject("voice"), "sid"))) throw new InvalidDataException(1008, "未知的会话");
            return super.onWebsocketHandshakeReceivedAsServer(c, d, h);
        }

        @Override public void onOpen(WebSocket c, ClientHandshake h) {}
        @Override public void onClose(WebSocket c, int code, String reason, boolean remote) {}
        @Override public void onMessage(WebSocket c, String m) { for (WebSocket o : getConnections()) if (o != c) o.send(m); }
        @Override public void onError(WebSocket c, Exception e) { if (c == null) started.countDown(); }
        @Override public void onStart() { started.countDown(); }
    }
}
