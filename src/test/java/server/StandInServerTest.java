package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class StandInServerTest {
    StandInServer server;

    /**
     * Port 0 is passed, so every URL is taken from getBaseUrl rather than built from a fixed port.
     */
    @Before public void start() throws Exception { server = new StandInServer(new File("stubs/server/data.json"), 0).start(); }

    @After public void stop() throws Exception { server.stop(); }

    /**
     * kv holds key, value pairs in turn. An odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    JsonObject post(String path, String token, Object... kv) throws Exception {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        // A null token still sends an Authorization header, only an empty one.
        c.setRequestProperty("Authorization", token == null ? "" : "Bearer " + token);
        try (OutputStream o = c.getOutputStream()) { o.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8)); }
        // The HTTP status must always be 200, so refusals such as 401 are read from the JSON code
        // field instead.
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    String login(String user, String password) throws Exception {
        // The password is sent MIME Base64 encoded with a newline appended. getBytes uses the
        // platform charset.
        JsonObject r = post("login", null, "username", user, "password", Base64.getMimeEncoder().encodeToString(password.getBytes()) + "\n", "client", "android");
        // One String carries either outcome: the token on code 200, and the server's msg
        // otherwise.
        return r.get("code").getAsInt() == 200 ? r.get("token").getAsString() : r.get("msg").getAsString();
    }

    @Test public void loginAndToken() throws Exception {
        assertEquals("用户名或密码错误", login("admin", "wrong"));
        assertEquals(401, post("getUserInfo", null).get("code").getAsInt());
        // A malformed token is refused with 401, just as a missing one is.
        assertEquals(401, post("getUserInfo", "bad").get("code").getAsInt());
        String token = login("admin", "admin123");
        assertEquals("系统管理员", post("getUserInfo", token).getAsJsonObject("data").getAsJsonObject("user").get("userName").getAsString());
        assertEquals(200, post("logout", token).get("code").getAsInt());
        // After logout the same token is refused.
        assertEquals(401, post("getDeptTree", token).get("code").getAsInt());
    }

    @Test public void alarmFiltersAndPaging() throws Exception {
        String token = login("zhangsan", "zs123456");
        JsonObject all = post("app/alarm/msg/list", token, "robotId", "1001", "pageNum", 1, "pageSize", 20);
        // 22 alarms at 20 a page means page 1 holds 20 and page 2 the remaining 2.
        assertEquals(22, all.get("total").getAsInt());
        assertEquals(20, all.getAsJsonArray("rows").size());
        assertEquals(2, post("app/alarm/msg/list", token, "robotId", "1001", "pageNum", 2, "pageSize", 20).getAsJsonArray("rows").size());
        JsonObject open = post("app/alarm/msg/list", token, "robotId", "1001", "status", "0", "level", "5", "pageNum", 1, "pageSize", 20);
        for (JsonElement e : open.getAsJsonArray("rows"))
            assertTrue(e.getAsJsonObject().get("status").getAsString().equals("0") && e.getAsJsonObject().get("level").getAsString().equals("5"));
        JsonObject week = post("app/alarm/msg/list", token, "robotId", "1001", "alarmType", "1", "searchValue", "温度",
                "beginTime", "2024-05-01 00:00:00", "endTime", "2024-05-14 23:59:59", "pageNum", 1, "pageSize", 20);
        assertTrue(week.get("total").getAsInt() > 0);
        for (JsonElement e : week.getAsJsonArray("rows"))
            assertTrue(e.getAsJsonObject().get("updateTime").getAsString().compareTo("2024-05-15") < 0 && e.getAsJsonObject().get("alarmDesc").getAsString().contains("温度"));
        // A begin time after the end time matches nothing, even with no robot filter.
        assertEquals(0, post("app/alarm/msg/list", token, "beginTime", "2024-05-14 23:59:59", "endTime", "2024-05-01 00:00:00").get("total").getAsInt());
        int unhandled = post("getAlarmTotal", token, "robotId", "1001").getAsJsonObject("data").get("total").getAsInt();
        // The alarm comes from the status 0 list, so handling it must lower the unhandled total by
        // exactly one. An empty list would make get(0) throw.
        String id = open.getAsJsonArray("rows").get(0).getAsJsonObject().get("alarmManageId").getAsString();
        post("app/alarm/msg/edit", token, "ids", id, "info", "已处理", "status", 1);
        assertEquals(unhandled - 1, post("getAlarmTotal", token, "robotId", "1001").getAsJsonObject("data").get("total").getAsInt());
        JsonObject info = post("app/alarm/msg/info", token, "alarmManageId", id).getAsJsonObject("data");
        assertEquals("1 已处理 张三", info.get("status").getAsString() + " " + info.get("info").getAsString() + " " + info.get("userName").getAsString());
        // The handled alarm is found by its id in the raw JSON of the list for userId 2 with
        // status 1.
        assertTrue(post("app/alarm/msg/list", token, "userId", "2", "status", "1").toString().contains("\"alarmManageId\":\"" + id + "\""));
    }
}
