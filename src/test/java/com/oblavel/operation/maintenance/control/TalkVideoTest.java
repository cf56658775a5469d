/*
 * Exercises voice talk from the control tab against the test server, plus the live-video plugin's
 * decoder and window. tapTalk opens the command dialog after the admin password and taps voice
 * talk. robot() opens a second websocket on the signalling path the app joins, and the talk tests
 * send voiceState and voiceAction messages through it while watching dialogs and server requests.
 * Whether RECORD_AUDIO is granted before the tap decides between the talk screen and the
 * permission screens. The plugin tests build their own codec and window and never touch the
 * server.
 */
package com.oblavel.operation.maintenance.control;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;
import android.view.View;

import com.briletor.plugin.android.pgSysCmn;
import com.briletor.plugin.android.pgSysVideoCodec;
import com.briletor.plugin.android.pgSysWnd;
import com.google.gson.JsonObject;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.ui.activity.TalkVideoActivity;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.ui.dialog.MessageDialog;
import com.oblavel.operation.maintenance.ui.dialog.VoiceDialog;
import com.yanzhenjie.permission.PermissionActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice talk, chosen in the control tab's command dialog. */
public class TalkVideoTest extends AppTestBase {

    /** The command dialog of the control tab, opened through the admin password, with voice talk tapped. */
    static Dialog tapTalk(View v) {
        // The order matters: the command dialog is read only after password(ADMIN), so
        // getLatestDialog returns the dialog shown after that step.
        v.findViewById(R.id.iv_opeart_instruction).performClick();
        password(ADMIN);
        Dialog d = ShadowDialog.getLatestDialog();
        // The command dialog is returned so a test can tap voice talk again later, as the refusal
        // test does after granting the permission.
        d.findViewById(R.id.ll_dialog_opearte_talk).performClick();
        return d;
    }

    /** The robot side of the signalling socket. */
    WebSocketClient robot() throws Exception {
        // This is the same robot-voice-1 path the main screen stores as Settings2.signalUrl, so
        // messages sent here reach the app's session through the test server. The callbacks are
        // empty because the tests only send.
        WebSocketClient robot = new WebSocketClient(URI.create("ws://127.0.0.1:" + server.getSocketPort() + "/websocket/robot-voice-1")) {
            @Override public void onOpen(ServerHandshake h) {}
            @Override public void onMessage(String m) {}
            @Override public void onClose(int code, String reason, boolean remote) {}
            @Override public void onError(Exception e) {}
        };
        // connectBlocking waits for the handshake, so send can be called right after this returns;
        // a failed connect fails the test here instead of sending on a closed socket.
        assertTrue(robot.connectBlocking());
        return robot;
    }

    @Test
    public void talkCallsTheRobotAndHangsUp() throws Exception {
        // Granting RECORD_AUDIO before the tap skips the permission screens, so the next started
        // activity is the talk screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity main = startRobotMain();
        View v = main.getWindow().getDecorView();
        // Once the main camera has a URL, the control tab has loaded the robot and the command
        // icon can be tapped.
        waitFor(() -> url(v, R.id.wv_opeart_zhu) != null);
        tapTalk(v);
        // peek, not get, keeps the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The voice state has already been asked of the server by the time the talk screen is
        // started.
        assertNotNull(server.lastRequest("robot/voice/state"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric records the start instead of running it, so the talk screen is built from
        // the captured intent to carry its extras.
        TalkVideoActivity talk = Robolectric.buildActivity(TalkVideoActivity.class, intent).setup().get();
        View t = talk.getWindow().getDecorView();
        assertEquals(server.getBaseUrl() + "camera/1001/MAIN_CAMERA", url(t, R.id.main_camera));
        // One socket client means the talk screen has joined signalling. The start request then
        // holds robot 1001 and voiceAction 1, joined into one string so a single assert checks
        // both.
        waitFor(() -> server.socketClients() == 1);
        JsonObject start = server.lastRequest("robot/voice/action");
        assertEquals("1001 1", start.get("robotId").getAsString() + " " + start.get("voiceAction").getAsString());

        WebSocketClient robot = robot();
        // voiceState 0 with voiceAction 0 makes the talk screen show a VoiceDialog. The next
        // message, with voiceAction 1, dismisses it.
        robot.send("{\"robotId\":\"1001\",\"voiceState\":0,\"voiceAction\":0}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        robot.send("{\"robotId\":\"1001\",\"voiceState\":0,\"voiceAction\":1}");
        waitFor(() -> !notice.isShowing());

        // Ending needs confirmation: the end icon opens a dialog, and only its confirm button
        // finishes the activity.
        t.findViewById(R.id.iv_talkVideo_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(talk.isFinishing());
        // The count falls back to 1 while the robot is still connected, which shows the talk
        // screen closed its own socket. The last voice action sent is 0.
        waitFor(() -> server.socketClients() == 1 && server.lastRequest("robot/voice/action").get("voiceAction").getAsInt() == 0);
        robot.close();
    }

    @Test
    public void talkWithoutMicrophoneOrVoiceServiceIsRefused() throws Exception {
        // Without the RECORD_AUDIO grant, tapping voice talk starts the permission library's
        // activity instead of the talk screen.
        Activity main = startRobotMain();
        Dialog commands = tapTalk(main.getWindow().getDecorView());
        Activity permission;
        do { // the library's own screens: a rationale check, then the system's request
            // Each pass builds the next queued activity. The loop stops at the first one that has
            // recorded a permission request.
            permission = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        } while (shadowOf(permission).getLastRequestedPermission() == null);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // Answering PERMISSION_DENIED for the requested permission takes the refusal path: a
        // toast, and no voice state request reaches the server.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("麦克风权限未打开，不能进行语音对讲", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("robot/voice/state"));

        // In the second half the permission is granted but the server is stopped, so the voice
        // service cannot be reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        server.stop();
        commands.findViewById(R.id.ll_dialog_opearte_talk).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // Counts the LoadingDialogs among all dialogs shown so far. The expected total of four
        // fixes how many loading rounds come before the MessageDialog.
        int tries = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            tries += d instanceof LoadingDialog ? 1 : 0;
        }
        assertEquals(4, tries);
        List<String> texts = new ArrayList<>();
        visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("语音服务无法连接"));
        // Drains the rest of the started-activity queue and fails if any entry names the talk
        // screen.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains("TalkVideo"));
        }
    }

    /** The live-video plugin's decoder on a codec that pads frames to a stride of 32 and 16 rows, and reports only the stride. */
    @Test
    public void pluginDecoderUnpadsFrames() throws Exception {
        // w and h are the frame size; aw and ah are the codec's padded width (the stride) and
        // height. With these values the frame is 30*14*3/2 = 630 bytes tight and 32*16*3/2 = 768
        // bytes padded.
        int w = 30, h = 14, aw = 32, ah = 16;
        byte[] tight = new byte[w * h * 3 / 2], padded = new byte[aw * ah * 3 / 2];
        for (int y = 0; y < h * 3 / 2; y++) { // luma rows, then the interleaved chroma rows
            for (int x = 0; x < w; x++) {
                // Luma row y keeps its index in the padded frame. Chroma rows shift down to ah+y-h
                // because they start after all 16 padded luma rows; for example, y=14 goes to
                // padded row 16. Each byte holds its tight index plus one, and padding stays zero,
                // so any misplaced byte changes the result.
                tight[y * w + x] = padded[(y < h ? y : ah + y - h) * aw + x] = (byte) (y * w + x + 1);
            }
        }
        // Registers an H.264 decoder in the shadow codec list whose only colour format is
        // YUV420SemiPlanar.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc-decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", w, h))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        // The shadow codec copies input to output unchanged, so the padded frame comes back as the
        // decoded frame. On configure it sets KEY_STRIDE to 32 but no row count, which leaves the
        // 16 padded rows for the plugin to handle.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
            @Override public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                format.setInteger(MediaFormat.KEY_STRIDE, aw);
            }
        }));
        pgSysVideoCodec decoder = new pgSysVideoCodec();
        // Init is expected to return 1 for a 30x14 H.264 decoder; the remaining arguments are
        // passed as they stand.
        assertEquals(1, decoder.Init(pgSysVideoCodec.CODEC_VIDEO_H264, 0, w, h, 30, 60, 0));
        System.arraycopy(padded, 0, decoder.byInData, 0, padded.length);
        assertEquals(0, decoder.Decode(padded.length, 1)); // the output format comes first
        System.arraycopy(padded, 0, decoder.byInData, 0, padded.length);
        // The second decode of the same padded frame produces output. GetData must then hold
        // exactly the 630 tight bytes, with the row padding stripped.
        assertEquals(1, decoder.Decode(padded.length, 1));
        assertArrayEquals(tight, Arrays.copyOf(decoder.GetData().byData, decoder.GetData().iDataSize));
    }

    /** The live-video plugin's window: a screen capture, the drawing board and the storage folder. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pluginWindowCapturesAndDraws() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pgSysWnd wnd = new pgSysWnd(activity);
        activity.setContentView(wnd);
        // A nonzero width means layout has run on the window before it is captured.
        waitFor(() -> wnd.getWidth() > 0);
        File file = new File(activity.getCacheDir(), "board.png");
        // UICapScreen returns 1 after writing board.png. BoardSave overwrites the same file below.
        assertEquals(1, new pgSysCmn().UICapScreen(0, file.getPath(), wnd));

        // A remote pointer, then a red line: the line is drawn solid.
        wnd.SetParam(1, 100, 100);
        wnd.BoardAttach(1, 1);
        wnd.BoardDraw(5, Color.RED, 3, 0, 0, new float[]{20, 20});
        wnd.BoardDraw(2, Color.RED, 3, 0, 0, new float[]{0, 50, 100, 50});
        assertEquals(1, wnd.BoardSave(file.getPath()));
        byte[] png = Files.readAllBytes(file.toPath());
        // Pixel (50,50) lies on the line from (0,50) to (100,50), so it must be fully red, not
        // blended.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(50, 50));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // GetSysDir(1) is expected to be the public Downloads folder once external storage is
        // reported as mounted.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), pgSysCmn.GetSysDir(1));
    }
}
