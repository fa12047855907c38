package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.project.app.ui.activity.AppLaunchActivity;
import com.qhj.evaluate.xjh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void launcherActivityStartsFromManifestAndShowsLoading() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(AppLaunchActivity.class.getName(), launcher.activityInfo.name);

        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.llLoadding).getVisibility());
        assertEquals(View.GONE, launch.findViewById(R.id.txtTryAgin).getVisibility());
    }
}
