/*
 * Drives AppLaunchActivity, built from the manifest's launcher intent, and follows the screen it
 * starts next or the inline error it shows. The server's answer is changed in one of two ways.
 * Phone.setUp with another brand and model changes the device that is looked up.
 * Phone.serverAnswering instead reroutes every request to a fixed reply until it is closed. Saved
 * models are read back through CacheManager.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.app.api.ApiConfig;
import com.project.app.base.CacheManager;
import com.project.app.model.Model;
import com.project.app.ui.activity.AppLaunchActivity;
import com.project.app.ui.activity.PhoneCheckActivity;
import com.project.app.ui.activity.PhoneCheckErrActivity;
import com.project.app.ui.activity.PhoneChooseActivity;
import com.qhj.evaluate.xjh.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTest {

    private AppLaunchActivity launch() {
        // The intent is resolved through the package manager first, so the test fails if the
        // manifest stops routing the launcher category to AppLaunchActivity. The same intent then
        // builds the screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(AppLaunchActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(AppLaunchActivity.class, main).setup().get();
    }

    @Test
    public void launcherActivityStartsFromManifestAndShowsLoading() {
        AppLaunchActivity launch = launch();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.llLoadding).getVisibility());
        assertEquals(View.GONE, launch.findViewById(R.id.txtTryAgin).getVisibility());
    }

    /** The launch goes on to the phone info screen with this model saved. */
    private void assertGoesOnWith(AppLaunchActivity launch, String modelName, String brandId) {
        // Phone.next waits until the launch starts another screen, so this also waits for the
        // background requests. The model is then read back as CacheManager saved it.
        assertTrue(Phone.next(launch) instanceof PhoneCheckActivity);
        Model model = CacheManager.getInstance().loadPhoneInfo(app);
        assertEquals(modelName, model.getModelName());
        assertEquals(brandId, model.getBrandId());
    }

    @Test
    public void oneModelIsSavedAndPhoneInfoOpens() {
        // With no extra Phone.setUp, the lookup yields a single model, which is saved without
        // showing the chooser.
        assertGoesOnWith(launch(), "华为 P30", "b01");
    }

    @Test
    public void severalModelsAreChosenByNameAndTheLaunchGoesOn() throws Exception {
        // This brand and model make the lookup return two models, so the launch opens
        // PhoneChooseActivity instead of going on.
        Phone.setUp("Xiaomi", "MI 8", "867530012345670");
        AppLaunchActivity launch = launch();
        PhoneChooseActivity chooser = Phone.next(launch);
        ListView list = chooser.findViewById(R.id.lv_modellist);
        // The list fills in the background. Waiting for exactly 2 entries makes sure filtering
        // starts from the full list.
        Phone.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        ((EditText) chooser.findViewById(R.id.et_model)).setText("128gb");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The chooser's result is delivered by hand, as Android would on return. receiveResult
        // matches it to the request by the intent the chooser was started with.
        shadowOf(launch).receiveResult(chooser.getIntent(), Activity.RESULT_OK, new Intent());
        assertGoesOnWith(launch, "小米8 6GB+128GB", "b02");
    }

    @Test
    public void leavingTheChooserAsksThenClosesTheApp() throws Exception {
        Phone.setUp("Xiaomi", "MI 8", "867530012345670");
        AppLaunchActivity launch = launch();
        PhoneChooseActivity chooser = Phone.next(launch);
        // Back only shows a confirm dialog. The dialog's OK button then closes both the chooser
        // and the launch.
        chooser.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(chooser.isFinishing());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(chooser.isFinishing());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void searchingBeforeTheModelsAreThereFindsNone() {
        // A null model list is what the chooser meets before the models arrive. Both a query and
        // an empty query must then give an empty list rather than fail.
        CacheManager.getInstance().phoneList = null;
        PhoneChooseActivity chooser = Robolectric.buildActivity(PhoneChooseActivity.class).setup().get();
        ((EditText) chooser.findViewById(R.id.et_model)).setText("mi");
        assertEquals(0, ((ListView) chooser.findViewById(R.id.lv_modellist)).getAdapter().getCount());
        ((EditText) chooser.findViewById(R.id.et_model)).setText("");
        assertEquals(0, ((ListView) chooser.findViewById(R.id.lv_modellist)).getAdapter().getCount());
    }

    @Test
    public void unknownModelOpensTheErrorScreen() throws Exception {
        // A brand whose sublist is empty has no model to match, so the error screen reports the
        // model as unknown.
        String brandWithoutModels = "{\"result\":\"ResponseSuccess\",\"msg\":\"\",\"totalcount\":\"1\",\"datainfo\":"
                + "[{\"brandname\":\"华为\",\"brandid\":\"b01\",\"brandlogo\":\"\",\"sublist\":[]}]}";
        // Try-with-resources closes the proxy before the second half, so the later launch reaches
        // the usual server again.
        try (AutoCloseable server = Phone.serverAnswering(brandWithoutModels)) {
            PhoneCheckErrActivity error = Phone.next(launch());
            assertTrue(Phone.texts(error.getWindow().getDecorView()).contains("该手机暂不支持回收！机型：未知"));
        }
        // A model the server does not list leads to the same error as an empty brand.
        Phone.setUp("HUAWEI", "UNKNOWN-1", "867530012345670");
        PhoneCheckErrActivity error = Phone.next(launch());
        assertTrue(Phone.texts(error.getWindow().getDecorView()).contains("该手机暂不支持回收！机型：未知"));
    }

    @Test
    public void deviceListedInDeviceCheckOpensTheErrorScreen() throws Exception {
        // The device check answers this brand and model as flagged, and the error screen shows the
        // reason code it returns.
        Phone.setUp("OPPO", "PBEM00", "867530012345670");
        PhoneCheckErrActivity error = Phone.next(launch());
        assertTrue(Phone.texts(error.getWindow().getDecorView()).contains("该手机暂不支持回收！机器存疑(fb)"));
    }

    /** The launch whose request gets this answer shows the inline error and the retry button. */
    private AppLaunchActivity launchShowingError(String answer, String error) throws Exception {
        // The proxy is closed by the time this returns, so a retry on the returned launch reaches
        // the usual server.
        try (AutoCloseable server = Phone.serverAnswering(answer)) {
            AppLaunchActivity launch = launch();
            Phone.waitFor(() -> launch.findViewById(R.id.txtTryAgin).getVisibility() == View.VISIBLE);
            assertEquals("提示：" + error, ((TextView) launch.findViewById(R.id.txtErrMsg)).getText().toString());
            return launch;
        }
    }

    @Test
    public void refusedOrFailedEvaluationShowsTheErrorAndRetryGoesOn() throws Exception {
        // A ResponseFailure answer shows the server's own msg. A null answer becomes HTTP 500,
        // which shows the service_exception string instead.
        launchShowingError("{\"result\":\"ResponseFailure\",\"msg\":\"系统维护中\",\"totalcount\":\"0\",\"datainfo\":\"\"}", "系统维护中");
        AppLaunchActivity launch = launchShowingError(null, app.getString(R.string.service_exception));
        // Retry reruns the launch requests with the proxy gone, so they proceed as in the
        // one-model case.
        launch.findViewById(R.id.txtTryAgin).performClick();
        assertGoesOnWith(launch, "华为 P30", "b01");
    }

    @Test
    public void cancelledPermissionRequestAsksForThePermission() {
        AppLaunchActivity launch = launch();
        // Empty permission and result arrays for request code 10 count as a refusal, which opens
        // the storage-permission dialog.
        launch.onRequestPermissionsResult(10, new String[0], new int[0]);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content);
        assertEquals("您禁止了手机“存储设备”权限，将导致程序不能正常升级，请打开权限后使用", message.getText().toString());
    }

    @Test
    public void unreachableDeviceCheckShowsTheErrorAndRetryGoesOn() {
        // serverRoot is a shared static. It is restored in finally so that a timeout cannot leave
        // later tests pointing at the dead port.
        String root = ApiConfig.serverRoot;
        AppLaunchActivity launch;
        TextView retry;
        try {
            // Nothing listens on loopback port 1, so the connection is refused at once and the
            // device check fails fast.
            ApiConfig.serverRoot = "http://127.0.0.1:1/";
            launch = launch();
            retry = launch.findViewById(R.id.txtTryAgin);
            Phone.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            ApiConfig.serverRoot = root;
        }
        // Once the error and retry button show, the loading view is hidden.
        assertEquals(View.GONE, launch.findViewById(R.id.llLoadding).getVisibility());
        assertEquals("提示：暂时无法估价，无法访问DEVICE_CK，请检查您的网络是否正常。",
                ((TextView) launch.findViewById(R.id.txtErrMsg)).getText().toString());

        retry.performClick();
        assertGoesOnWith(launch, "华为 P30", "b01");
    }
}
