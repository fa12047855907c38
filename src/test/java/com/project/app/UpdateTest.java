/*
 * Checks the update offer and download by setting the installed build in the package manager
 * shadow, building a screen and reading the update dialog it shows. updateDialog also asserts that
 * the offer names V1.2, so every test that uses it depends on that being the newest version. Build
 * 2 must get an offer that can be declined and build 1 a forced one. The other tests follow a
 * check repeated after a cancel, and downloads that fail or are refused.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.project.app.tools.model.UpdateManager;
import com.project.app.ui.activity.MainActivity;
import com.project.app.ui.activity.PhoneCheckActivity;
import com.qhj.evaluate.xjh.R;

import java.io.File;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTest {

    /** The phone info screen, which checks for updates quietly, with this build installed. */
    private Dialog updateDialog(int installedBuild) {
        // Set before the screen is built, so the check compares against this build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installedBuild;
        PhoneCheckActivity screen = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        // The offer arrives asynchronously as a fragment tagged dialog; its Dialog is read only
        // once the wait has seen the fragment.
        Phone.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("最新版本：V1.2", ((TextView) dialog.findViewById(R.id.update_version_tv)).getText().toString());
        return dialog;
    }

    @Test
    public void newerBuildOffersAnUpdateThatCanBeDeclined() {
        assertEquals(View.VISIBLE, updateDialog(2).findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void forcedBuildOffersAnUpdateThatCannotBeDeclined() {
        assertEquals(View.GONE, updateDialog(1).findViewById(R.id.tv_cancel).getVisibility());
    }

    @Test
    public void upToDateBuildSaysSoWhenAskedAgainAfterACancelledCheck() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateManager.getInstance().checkUpdate(screen, true, new TreeMap<String, String>());
        // Cancels the first check's dialog. The second call must still go through and end in the
        // up-to-date message.
        ShadowDialog.getLatestDialog().cancel();
        UpdateManager.getInstance().checkUpdate(screen, true, new TreeMap<String, String>());
        Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_set) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_set);
        assertEquals("您当前已经是最新版本", message.getText().toString());
    }

    @Test
    public void downloadNotSignedLikeTheAppIsDeletedNotInstalled() {
        updateDialog(2).findViewById(R.id.tv_ok).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        TextView progress = download.findViewById(R.id.update_progress_text);
        // The download must end with its dialog closed, the progress never moved, neither the apk
        // nor its .tmp left in qhj/update, and no install screen started.
        Phone.waitFor(() -> !download.isShowing());
        assertEquals("0.00MB/0.00MB", progress.getText().toString());
        File update = new File(Environment.getExternalStorageDirectory(), "qhj/update");
        assertFalse(new File(update, "qhjevaluate_1.2.apk").exists());
        assertFalse(new File(update, "qhjevaluate_1.2.tmp").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        Dialog offer = updateDialog(2);
        // With Phone.serverAnswering(null) in force the download fails. Afterwards the toast must
        // name the failure and no .tmp file may remain.
        try (AutoCloseable server = Phone.serverAnswering(null)) {
            offer.findViewById(R.id.tv_ok).performClick();
            Dialog download = ShadowDialog.getLatestDialog();
            Phone.waitFor(() -> !download.isShowing());
        }
        assertEquals("下载安装文件失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "qhj/update/qhjevaluate_1.2.tmp").exists());
    }
}
