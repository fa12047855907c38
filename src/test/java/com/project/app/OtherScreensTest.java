/*
 * Exercises the screens other than the launch: the QR scanner, the Wi-Fi and charging checks, the
 * error screen and the main screen. Each test builds its activity with Robolectric and feeds it
 * input through shadows: camera preview frames, the Wi-Fi manager and battery broadcasts. The
 * outcome is read from the activity result, the started intent, or the values the app caches under
 * "wifi" and "launch".
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.app.library.zxing.camera.CameraManager;
import com.project.app.ui.activity.CameraScanActivity;
import com.project.app.ui.activity.MainActivity;
import com.project.app.ui.activity.PhoneCheckBatteryActivity;
import com.project.app.ui.activity.PhoneCheckErrActivity;
import com.project.app.ui.activity.PhoneCheckNextActivity;
import com.project.app.ui.activity.PhoneWifiCheckActivity;
import com.qhj.evaluate.xjh.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class OtherScreensTest extends AppTest {

    /**
     * Setup alone does not report the preview surface, so Phone.surfaceCreated fires its callbacks
     * before the camera is used.
     */
    private ActivityController<CameraScanActivity> scan() {
        ActivityController<CameraScanActivity> scan = Robolectric.buildActivity(CameraScanActivity.class).setup();
        Phone.surfaceCreated(scan.get().findViewById(R.id.preview_view));
        return scan;
    }

    @Test
    public void scanReturnsTheTextOfAQrCodeInThePreview() throws Exception {
        CameraScanActivity scan = scan().get();
        // The camera is read from a private field of the CameraManager singleton.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview's own size, so each bit of the matrix maps to exactly
        // one frame pixel.
        BitMatrix code = new QRCodeWriter().encode("RC-20261216-0042", BarcodeFormat.QR_CODE, size.width, size.height);
        // The default preview layout, NV21, holds width*height luminance bytes followed by half as
        // many chroma bytes. For example, 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the chroma part that the loop never touches carries no colour.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255 in the luminance plane. BitMatrix.get
                // takes x before y.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Delivering the frame to the preview callback starts decoding. The activity finishes once
        // the text is found.
        shadowOf(camera).invokePreviewCallback(frame);
        Phone.waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("RC-20261216-0042", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanBackButtonFinishesWithoutAResultAndReleasesTheBeep() {
        ActivityController<CameraScanActivity> controller = scan();
        CameraScanActivity scan = controller.get();
        scan.findViewById(R.id.button_back).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertNull(shadowOf(scan).getResultIntent());
        // The beep player is fetched before the lifecycle ends. Its END state afterwards shows it
        // was released.
        MediaPlayer beep = ReflectionHelpers.getField(scan, "mediaPlayer");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
    }

    private String wifiCheck() {
        PhoneWifiCheckActivity wifi = Robolectric.buildActivity(PhoneWifiCheckActivity.class).setup().get();
        long start = System.currentTimeMillis();
        // Advancing 1.5 s of looper time must take under 3 s of real time, which shows the screen
        // does not block the main thread while Wi-Fi comes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue("the screen answers while Wi-Fi comes on", System.currentTimeMillis() - start < 3000);
        Phone.waitFor(wifi::isFinishing);
        // The check's outcome is cached under "wifi": wifi_l0 when it passes, wifi_l1 when it
        // fails.
        return app.getCachedValue("wifi");
    }

    @Test
    public void wifiThatComesOnPassesTheWifiCheck() {
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        assertEquals("wifi_l0", wifiCheck());
        // After a passing check, Wi-Fi is off again, as it was before the check.
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
    }

    @Test
    public void wifiThatStaysOffFailsTheWifiCheck() {
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        // With Wi-Fi not modifiable, setWifiEnabled has no effect, so it stays off and the check
        // fails.
        shadowOf(app.getSystemService(WifiManager.class)).setWifiModifiable(false);
        assertEquals("wifi_l1", wifiCheck());
    }

    private void plug(PhoneCheckBatteryActivity battery, int plugged, String shown) {
        // The broadcast carries only the plug extra. The helper then runs the looper until the
        // label shows the expected text.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        TextView state = battery.findViewById(R.id.txtModel);
        Phone.waitFor(() -> state.getText().toString().equals(shown));
    }

    @Test
    public void chargingOverUsbIsShownAndClearsTheLaunchFault() {
        PhoneCheckBatteryActivity battery = Robolectric.buildActivity(PhoneCheckBatteryActivity.class).setup().get();
        // Opening the screen records launch_l1 before any charger is seen. A USB plug clears it to
        // an empty value.
        assertEquals("launch_l1", app.getCachedValue("launch"));
        plug(battery, BatteryManager.BATTERY_PLUGGED_USB, "充电功能正常");
        assertEquals("", app.getCachedValue("launch"));
        battery.findViewById(R.id.txtNext).performClick();
        assertEquals(PhoneCheckNextActivity.class.getName(), shadowOf(battery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpluggingIsAChargingFault() {
        PhoneCheckBatteryActivity battery = Robolectric.buildActivity(PhoneCheckBatteryActivity.class).setup().get();
        plug(battery, BatteryManager.BATTERY_PLUGGED_AC, "充电功能正常");
        // A plug value of 0 means unplugged, which sets launch_l1 again even after a good AC
        // charge.
        plug(battery, 0, "请连接手机充电电源");
        assertEquals("launch_l1", app.getCachedValue("launch"));
    }

    @Test
    public void errorScreenShowsTheReasonWithThePhoneDetails() {
        Intent intent = new Intent(app, PhoneCheckErrActivity.class).putExtra("errmsg", "该手机暂不支持回收！");
        PhoneCheckErrActivity error = Robolectric.buildActivity(PhoneCheckErrActivity.class, intent).setup().get();
        List<String> texts = Phone.texts(error.getWindow().getDecorView());
        // The texts come in layout order: the passed reason, then the phone details. 59.6GB is
        // 15625000 blocks of 4096 bytes, which is 64,000,000,000 bytes divided by 2^30. 4.0GB is
        // the 4 << 30 total memory.
        assertEquals(Arrays.asList("该手机暂不支持回收！", "HUAWEI", "ELE-AL00", "安卓15", "HUAWEI", "ELE-AL00", "59.6GB/59.6GB", "4.0GB"), texts);
    }

    @Test
    public void mainScreenShowsItsLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // Only checks that the main layout's root is a LinearLayout.
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}
