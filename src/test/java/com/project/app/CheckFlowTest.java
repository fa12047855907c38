/*
 * Drives each step of the phone check under Robolectric: phone info, IMEI entry, the hub of seven
 * checks, the manual grade checks, the touch grid, the colour pages, the camera check and the
 * component check. Each test builds an activity, clicks or sends keys, lets the main looper run,
 * then asserts on started intents, dialogs, toasts and app's cached values. The cache outlives
 * single activities, so tests that depend on earlier results call resetCheckState first. Results
 * are stored as a check key with a grade value such as surface_l3.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.app.base.CacheManager;
import com.project.app.model.DetailInfo;
import com.project.app.ui.activity.PhoneCameraCheckActivity;
import com.project.app.ui.activity.PhoneQuotedPriceActivity;
import com.project.app.ui.activity.PhoneScreenShowQualityCheckActivity;
import com.project.app.view.RoundProgressBar;
import com.project.app.ui.activity.PhoneBiankuangbeibanCheckActivity;
import com.project.app.ui.activity.PhoneChaixiuCheckActivity;
import com.project.app.ui.activity.PhoneCheckActivity;
import com.project.app.ui.activity.PhoneCheckNextActivity;
import com.project.app.ui.activity.PhoneImeiInputActivity;
import com.project.app.ui.activity.PhoneJinshuiCheckActivity;
import com.project.app.ui.activity.PhonePingmuwaiguanCheckActivity;
import com.project.app.ui.activity.PhoneTonghuaCheckActivity;
import com.project.app.ui.activity.PhoneTouchCheckActivity;
import com.project.app.ui.activity.PhoneYuanqijianCheckActivity;
import com.qhj.evaluate.xjh.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CheckFlowTest extends AppTest {

    /**
     * Reads the latest dialog's content text; if no dialog has been shown, this throws
     * NullPointerException.
     */
    private static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the activity
     * started after that one.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneInfoShowsThePhoneAndSavesAGoodImei() throws Exception {
        // The device id is given in lowercase here, so the assertions show it upper-cased both on
        // screen and in the cache.
        Phone.setUp("HUAWEI", "ELE-AL00", "a1000012345678");
        PhoneCheckActivity info = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        // The expected list is every text on the screen in view-tree order, including brand, id,
        // capacity, memory and version.
        assertEquals("[HUAWEI, A1000012345678, 容量（64 G）, 内存（4.0GB）, （V1.2）, 下一步]",
                Phone.texts(info.getWindow().getDecorView()).toString());
        click(info, R.id.txtNext);
        assertEquals(PhoneCheckNextActivity.class.getName(), startedClass(info));
        // A good id goes to both keys, imeicode and meid.
        assertEquals("A1000012345678", app.getCachedValue("imeicode"));
        assertEquals("A1000012345678", app.getCachedValue("meid"));
    }

    @Test
    public void phoneInfoWithoutADeviceIdShowsItUnknown() throws Exception {
        // A null device id is shown with the same unknown text as the all-zero case below.
        Phone.setUp("HUAWEI", "ELE-AL00", null);
        PhoneCheckActivity info = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        assertEquals("未知", ((TextView) info.findViewById(R.id.txtImeiOrMeid)).getText().toString());
    }

    @Test
    public void phoneInfoWithUnknownImeiAsksForItAndBackTwiceCloses() throws Exception {
        Phone.setUp("HUAWEI", "ELE-AL00", "000000000000000");
        PhoneCheckActivity info = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        assertEquals("未知", ((TextView) info.findViewById(R.id.txtImeiOrMeid)).getText().toString());
        click(info, R.id.txtNext);
        // An unknown id sends Next to manual entry instead of the hub.
        assertEquals(PhoneImeiInputActivity.class.getName(), startedClass(info));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        info.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
        // After 2000 ms the first press no longer counts, so the next press starts over and only
        // shows the toast again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        info.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(info.isFinishing());
        // A press right after the previous one finishes the screen.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(info.isFinishing());
    }

    @Test
    public void imeiInputRefusesEmptyAndMalformedNumbersAndSavesAGoodOne() {
        PhoneImeiInputActivity input = Robolectric.buildActivity(PhoneImeiInputActivity.class).setup().get();
        TextView imei = input.findViewById(R.id.txtImeiOrMeid);
        click(input, R.id.txtNext);
        // Next with an empty field shows the empty-field message.
        assertEquals("IMEI/MEID号不能空", dialogText());
        // Each malformed number gets the same message, and the dialog is read again on every pass.
        for (String bad : new String[] {"86753001234", "001234567890123", "86712345678901"}) {
            imei.setText(bad);
            click(input, R.id.txtNext);
            assertEquals("IMEI/MEID输入不正确，请重新输入", dialogText());
        }
        // The spaces around the number are trimmed before it is checked and saved.
        imei.setText(" 867530012345670 ");
        click(input, R.id.txtNext);
        assertEquals(PhoneCheckNextActivity.class.getName(), startedClass(input));
        assertEquals("867530012345670", app.getCachedValue("imeicode"));

        click(input, R.id.txtGoImeiInfo);
        // The help link opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(input).getNextStartedActivity().getAction());
    }

    @Test
    public void hubOpensTheFirstUncheckedCheck() {
        // Clearing all check results first keeps state cached by earlier tests from deciding which
        // check is first.
        CacheManager.getInstance().resetCheckState(app);
        app.putCachedValue("surface", "surface_l1");
        PhoneCheckNextActivity hub = Robolectric.buildActivity(PhoneCheckNextActivity.class).setup().get();
        // The frame result is the only one set, and the hub shows its grade text.
        assertEquals("完好无损", ((TextView) hub.findViewById(R.id.txtBkbbResult)).getText().toString());
        // The hub opens the screen-appearance check at once, the first check without a result.
        assertTrue(Phone.next(hub) instanceof PhonePingmuwaiguanCheckActivity);
    }

    @Test
    public void hubGoesOnOnlyWhenAllSevenChecksAreDone() {
        CacheManager.getInstance().resetCheckState(app);
        // Six of the seven results are set and the water check is missing, so Next must refuse.
        String[][] results = {{"surface", "surface_l1"}, {"screensurface", "screensurface_l0"}, {"touchQuality", "1"},
                {"displayscreen", "displayscreen_l0"}, {"call_func", "call_func_l0"}, {"repair", "repair_l0"}};
        for (String[] result : results) {
            app.putCachedValue(result[0], result[1]);
        }
        PhoneCheckNextActivity hub = Robolectric.buildActivity(PhoneCheckNextActivity.class).setup().get();
        click(hub, R.id.txtNext);
        assertEquals("请检测手机进水情况", dialogText());

        app.putCachedValue("soak", "soak_l0");
        // The intent the hub used to start the water check is taken so the test can answer that
        // exact request.
        Intent soakCheck = Phone.next(hub).getIntent();
        // receiveResult matches the intent to the pending request, so the hub handles it as the
        // water check's result and refreshes its row.
        shadowOf(hub).receiveResult(soakCheck, Activity.RESULT_OK, new Intent());
        assertEquals("无进水/无受潮", ((TextView) hub.findViewById(R.id.txtJsqkResult)).getText().toString());
        click(hub, R.id.txtNext);
        // With all seven results, Next opens the component check.
        assertEquals(PhoneYuanqijianCheckActivity.class.getName(), startedClass(hub));
        click(hub, R.id.llthgn);
        // Tapping a done row reopens that check.
        assertEquals(PhoneTonghuaCheckActivity.class.getName(), startedClass(hub));
    }

    @Test
    public void manualChecksStoreTheChosenGrade() {
        PhoneBiankuangbeibanCheckActivity frame = Robolectric.buildActivity(PhoneBiankuangbeibanCheckActivity.class).setup().get();
        // The frame check shows its grade dialog on setup, and one tap finishes it with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtSurface_l3).performClick();
        assertTrue(frame.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frame).getResultCode());
        assertEquals("surface_l3", app.getCachedValue("surface"));

        Robolectric.buildActivity(PhonePingmuwaiguanCheckActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtScreensurface_l1).performClick();
        assertEquals("screensurface_l1", app.getCachedValue("screensurface"));

        PhoneTonghuaCheckActivity call = Robolectric.buildActivity(PhoneTonghuaCheckActivity.class).setup().get();
        // The call check dials 112 through the dialer, which lets the user place the call.
        click(call, R.id.txtGoCall112);
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
        click(call, R.id.txtCall_func_l1);
        assertEquals("call_func_l1", app.getCachedValue("call_func"));

        // The repair and water checks take the grade from a button on the screen itself, not from
        // a dialog.
        click(Robolectric.buildActivity(PhoneChaixiuCheckActivity.class).setup().get(), R.id.txtRepair_l4);
        assertEquals("repair_l4", app.getCachedValue("repair"));
        click(Robolectric.buildActivity(PhoneJinshuiCheckActivity.class).setup().get(), R.id.txtSoak_l1);
        assertEquals("soak_l1", app.getCachedValue("soak"));
    }

    /** A finger on each cell of the grid (the text views without an id). */
    private static void touchCells(Activity touch, View view) {
        // Walks the whole view tree depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                touchCells(touch, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.getId() == View.NO_ID) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            long now = SystemClock.uptimeMillis();
            // Only ACTION_DOWN is sent, 5 px inside each cell's top-left corner, in screen
            // coordinates through the activity so the screen's own touch handling runs.
            touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        }
    }

    @Test
    public void touchingEveryCellPassesTheTouchCheck() {
        // The window focus change is sent because a plain setup does not deliver it.
        PhoneTouchCheckActivity touch = Robolectric.buildActivity(PhoneTouchCheckActivity.class).setup().windowFocusChanged(true).get();
        // Waiting for 59 shows the countdown has ticked once before any cell is touched.
        Phone.waitFor(() -> ((TextView) touch.findViewById(R.id.txtCountDownTimer)).getText().toString().equals("59"));
        touchCells(touch, touch.getWindow().getDecorView());
        // Touching the last cell finishes the screen, stored as a pass of "1".
        Phone.waitFor(touch::isFinishing);
        assertEquals("1", app.getCachedValue("touchQuality"));
    }

    @Test
    public void quittingTheTouchCheckEarlyAsksAndFails() {
        PhoneTouchCheckActivity touch = Robolectric.buildActivity(PhoneTouchCheckActivity.class).setup().windowFocusChanged(true).get();
        touch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        touch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key alone does not leave the check.
        assertFalse(touch.isFinishing());
        click(touch, R.id.txtQuit);
        TextView question = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_set);
        assertEquals("您确定检测完成并返回吗", question.getText().toString());
        assertFalse(touch.isFinishing());
        // Confirming the question ends the check and stores a fail of "-1".
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(touch.isFinishing());
        assertEquals("-1", app.getCachedValue("touchQuality"));
    }

    @Test
    public void touchCheckFailsWhenTimeRunsOut() {
        PhoneTouchCheckActivity touch = Robolectric.buildActivity(PhoneTouchCheckActivity.class).setup().windowFocusChanged(true).get();
        // 62 seconds runs the countdown out with time to spare, and the check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue(touch.isFinishing());
        assertEquals("-1", app.getCachedValue("touchQuality"));
    }

    @Test
    public void displayCheckShowsColourPagesThenStoresTheGrade() {
        PhoneScreenShowQualityCheckActivity display = Robolectric.buildActivity(PhoneScreenShowQualityCheckActivity.class).setup().get();
        ViewPager pages = display.findViewById(R.id.firstViewpager);
        // Six pages: the first holds the start button and pages 1 to 5 hold one colour each.
        assertEquals(6, pages.getAdapter().getCount());
        // pageViews is a private field, read by reflection.
        List<View> pageViews = ReflectionHelpers.getField(display, "pageViews");
        Set<Integer> colours = new HashSet<>();
        for (View colourPage : pageViews.subList(1, 6)) {
            colours.add(((ColorDrawable) colourPage.getBackground()).getColor());
        }
        assertEquals("each colour page has its own colour", 5, colours.size());
        click(display, R.id.txtCheckResult1);
        // The first result button moves the pager from page 0 to page 1.
        assertEquals(1, pages.getCurrentItem());
        // Reaching the last page brings up the grade dialog.
        pages.setCurrentItem(5);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtDisplayScreen_l1).performClick();
        assertTrue(display.isFinishing());
        assertEquals("displayscreen_l1", app.getCachedValue("displayscreen"));
    }

    private static PhoneCameraCheckActivity cameraCheck() {
        PhoneCameraCheckActivity camera = Robolectric.buildActivity(PhoneCameraCheckActivity.class).setup().get();
        // The surface callback is fired by hand, since the camera opens only once the surface
        // exists.
        Phone.surfaceCreated(camera.findViewById(R.id.sfvCamara));
        return camera;
    }

    @Test
    public void cameraCheckReturnsFrontThenBackAnswer() {
        PhoneCameraCheckActivity camera = cameraCheck();
        // Pass on the back camera stores a pass and switches the screen to the front camera.
        click(camera, R.id.llPass);
        assertEquals("前置", ((TextView) camera.findViewById(R.id.txtCheckTitle)).getText().toString());
        SurfaceHolder preview = ((SurfaceView) camera.findViewById(R.id.sfvCamara)).getHolder();
        // Destroying and then recreating the surface checks that the camera shown is the front
        // camera once more.
        camera.surfaceDestroyed(preview);
        camera.surfaceCreated(preview);
        assertEquals("the front camera shows again", Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        click(camera, R.id.llException);
        // The result lists front then back: the front's exception is -1 and the back's pass is 1,
        // stored as grades l1 and l0.
        assertEquals("-1|1", shadowOf(camera).getResultIntent().getStringExtra("checkResult"));
        assertEquals("camera_back_l0", app.getCachedValue("camera_back"));
        assertEquals("camera_front_l1", app.getCachedValue("camera_front"));
    }

    @Test
    public void cameraCheckUnansweredFor61SecondsEnds() {
        PhoneCameraCheckActivity camera = cameraCheck();
        // With no answer for 61 seconds, the screen closes and reports both cameras as unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(camera.isFinishing());
        assertEquals("-1|-1", shadowOf(camera).getResultIntent().getStringExtra("checkResult"));
    }

    @Test
    public void cameraCheckWithoutFrontCameraReportsNone() {
        ShadowCamera.clearCameraInfo();
        // Only camera 0 remains, with default info, whose facing value 0 is CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        PhoneCameraCheckActivity camera = cameraCheck();
        click(camera, R.id.llPass);
        // After the back camera passes, the missing front camera is reported as 0.
        assertEquals("0|1", shadowOf(camera).getResultIntent().getStringExtra("checkResult"));
    }

    @Test
    public void componentCheckRunsAllTwelveItemsAndOpensTheQuote() {
        CacheManager.getInstance().resetCheckState(app);
        PhoneYuanqijianCheckActivity check = Robolectric.buildActivity(PhoneYuanqijianCheckActivity.class).setup().get();
        // The component check starts the camera check first; its intent is used to answer with
        // both cameras passed.
        Intent camera = Phone.next(check).getIntent();
        Intent answer = new Intent().putExtra("checkResult", "1|1");
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK, answer);
        // The remaining items run after the camera answer, and the test waits for their
        // confirmation dialog.
        Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        // The Next row appears only when every item is done.
        Phone.waitFor(() -> check.findViewById(R.id.llNext).getVisibility() == View.VISIBLE);

        assertEquals(100, ((RoundProgressBar) check.findViewById(R.id.roundessBar)).getProgress());
        assertEquals("检测完成", ((TextView) check.findViewById(R.id.txtStartCheck)).getText().toString());
        String[] keys = {"camera_back", "camera_front", "speaker", "bluetooth", "wifi", "earphone", "flash", "gps", "mic", "compass", "gyroscope"};
        for (String key : keys) {
            assertEquals(key + "_l0", app.getCachedValue(key));
        }
        // Storage is the one item graded l3 on this phone, and its row shows the capacity seen on
        // the phone info screen.
        assertEquals("storage_l3", app.getCachedValue("storage"));
        // passedItems is a static string listing each passed item's name, each with a leading
        // space.
        assertEquals(" 后置摄像头 前置摄像头 扬声器 蓝牙 WI-FI 听筒 闪光灯 GPS 麦克风 指南针 陀螺仪 正常", CacheManager.passedItems);
        ListView rows = check.findViewById(R.id.mListView);
        assertEquals(12, rows.getAdapter().getCount());
        assertEquals("64 G", ((DetailInfo) rows.getAdapter().getItem(11)).result);
        click(check, R.id.txtNext);
        assertEquals(PhoneQuotedPriceActivity.class.getName(), startedClass(check));

        // The retest button, found by its text, starts the camera check again.
        Phone.withText(check.getWindow().getDecorView(), "重新检测").performClick();
        assertEquals(PhoneCameraCheckActivity.class.getName(), startedClass(check));
    }

    @Test
    public void componentCheckAsksToTurnLocationOnFirst() {
        LocationManager location = app.getSystemService(LocationManager.class);
        // Turning off both providers makes location count as off, so the check first asks for it.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        PhoneYuanqijianCheckActivity declined = Robolectric.buildActivity(PhoneYuanqijianCheckActivity.class).setup().get();
        // Backing out of the question declines, and the check goes straight on to the camera
        // check.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneCameraCheckActivity.class.getName(), startedClass(declined));

        PhoneYuanqijianCheckActivity check = Robolectric.buildActivity(PhoneYuanqijianCheckActivity.class).setup().get();
        // Confirming the question opens the location settings screen instead.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Intent settings = shadowOf(check).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning from settings with location turned on goes on to the camera check, even though
        // the result code is RESULT_CANCELED.
        shadowOf(check).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(PhoneCameraCheckActivity.class.getName(), startedClass(check));
    }
}
