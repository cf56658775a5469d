/*
 * Tests the My tab of the main screen and the screens it opens, against the test server. openMyTab
 * sets the shared main field and must run before open(), which taps a row, takes the queued
 * intent, checks its target and builds that screen. The photo test stands in for the system
 * gallery. It builds the picker's proxy activity, registers a content stream for a made-up URI and
 * hands results back through receiveResult in the order real screens would.
 */
package com.oblavel.operation.maintenance.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureProxyActivity;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.login.RetrofitProvider;
import com.oblavel.operation.maintenance.ui.activity.FaceManagerActivity;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.ui.activity.UserInfoActivity;
import com.oblavel.operation.maintenance.ui.activity.VersionInfoActivity;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The My tab of the main screen and the screens it opens: profile, face photos, version. */
public class MyTabTest extends AppTestBase {
    /**
     * Set by openMyTab in each test and read by open().
     */
    private RobotMainActivity main;

    /** Job 4: the tab shows the stored name at once, then the user's name, job and avatar from the server. */
    @Test
    public void showsNameJobAndAvatar() throws Exception {
        openMyTab();
        assertEquals("系统管理员", text(main, R.id.tv_my_name));
        // The name comes from the stored preference at once, but the job stays empty until the
        // server replies.
        assertEquals("", text(main, R.id.tv_my_job));
        waitFor(() -> "运维主管".equals(text(main, R.id.tv_my_job)));
        final ImageView avatar = main.findViewById(R.id.iv_my_circle);
        waitFor(() -> loaded(avatar));
    }

    /** Job 5: the profile screen shows the user's details. */
    @Test
    public void profileShowsDetails() throws Exception {
        openMyTab();
        final Activity info = open(R.id.rl_my_baseInfo, UserInfoActivity.class);
        waitFor(() -> !text(info, R.id.tv_user_title_name).isEmpty());
        assertEquals(Arrays.asList("系统管理员", "男", "admin@example.com", "13800000001", "上海数据中心", "运维主管", "超级管理员"),
                Arrays.asList(text(info, R.id.tv_user_title_name), text(info, R.id.tv_view_user_sex), text(info, R.id.tv_view_user_email),
                        text(info, R.id.tv_view_user_phone), text(info, R.id.tv_view_user_branch), text(info, R.id.tv_view_user_job),
                        text(info, R.id.tv_view_user_role_name)));
    }

    /** Job 6: the users are listed; a photo picked from the gallery for one becomes that user's avatar on the server. */
    @Test
    public void pickedPhotoBecomesUserAvatar() throws Exception {
        openMyTab();
        final Activity faces = open(R.id.rl_my_face, FaceManagerActivity.class);
        final GridView grid = faces.findViewById(R.id.gv_face);
        // Three users in the grid; row 1 is the user whose avatar is changed.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("张三", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_adapter_face_name)).getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(faces).getNextStartedActivityForResult();
        // The pick must be started for result with request code 188. The result below is delivered
        // back through pick.intent.
        assertEquals(188, pick.requestCode);

        // The proxy activity asks the system for ACTION_GET_CONTENT, which Robolectric records
        // instead of running.
        Activity proxy = Robolectric.buildActivity(PictureProxyActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        byte[] photo = Files.readAllBytes(new File("stubs/server/pic.png").toPath());
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // Registering the stream makes the content resolver return the test image bytes for the
        // made-up URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        // The result goes back in two steps: from the gallery to the proxy, then from the proxy to
        // the face screen under pick's intent.
        shadowOf(proxy).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(faces).receiveResult(pick.intent, shadowOf(proxy).getResultCode(), shadowOf(proxy).getResultIntent());
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reads the user list straight from the server; index 1 is the grid row that was tapped.
        JsonObject zhang = JsonParser.parseString(post("getUserList", "{}")).getAsJsonObject().getAsJsonArray("data").get(1).getAsJsonObject();
        assertEquals("张三", zhang.get("userName").getAsString());
        Request avatar = new Request.Builder().url(zhang.get("avatar").getAsString()).build();
        // Downloading the new avatar URL must return exactly the uploaded bytes.
        assertArrayEquals(photo, new OkHttpClient().newCall(avatar).execute().body().bytes());
    }

    /** Job 6's upload client sends a host's cookies to that host alone. */
    @Test
    public void uploadClientSendsCookiesOnlyToTheirHost() {
        // The cookie jar is taken from the OkHttp client behind the Retrofit instance that uploads
        // use.
        CookieJar jar = ((OkHttpClient) RetrofitProvider.retrofitCookiesFile(RuntimeEnvironment.getApplication(), "project").callFactory()).cookieJar();
        HttpUrl other = HttpUrl.get("http://other.test/");
        jar.saveFromResponse(other, Collections.singletonList(Cookie.parse(other, "SESSION=1")));
        // A cookie saved for other.test is not sent to the test server's host but is sent back to
        // other.test.
        assertEquals(0, jar.loadForRequest(HttpUrl.get(server.getBaseUrl())).size());
        assertEquals(1, jar.loadForRequest(other).size());
    }

    /** Job 7: version info shows the app's version; checking for updates says it is the latest. */
    @Test
    public void versionInfoShowsVersion() throws Exception {
        openMyTab();
        Activity version = open(R.id.rl_my_version_updata, VersionInfoActivity.class);
        assertEquals("V1.0版本", text(version, R.id.tv_versioninfo_code));
        version.findViewById(R.id.tv_versioninfo_check_updata).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the main screen as admin and, once it has stored the user's name, its My tab (before any reply to the tab). */
    private void openMyTab() throws Exception {
        main = startRobotMain();
        // Waits until the main screen has stored userName, so the tab can show the name at once
        // before its own replies arrive.
        waitFor(() -> !"".equals(SharedDataUtils.getPref(main, "userName", "")));
        main.findViewById(R.id.bottom_my).performClick();
        // executePendingTransactions adds the tab's fragment now, so its views exist for
        // findViewById.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private Activity open(int row, Class<? extends Activity> screen) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
