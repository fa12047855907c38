/*
 * Boots the app's launcher activity under Robolectric, follows each activity the current screen
 * starts until none starts for three seconds, then prints the final screen's class and texts. Each
 * screen's started intent is peeked first and handed to Phone.next to build the following screen.
 */
package com.project.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the launcher activity of the manifest, inside the app's
 * Application, on a simulated phone, against the stand-in server; it follows the screens the app
 * opens and prints the one showing. Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This is the same maker, model and device id that AppTest uses.
        Phone.setUp("HUAWEI", "ELE-AL00", "867530012345670");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is used; if there is none, get(0) throws
        // IndexOutOfBoundsException.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        // setup() takes the activity through create, start and resume, so the launcher screen runs
        // its normal start-up.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (true) {
            Activity current = screen;
            // Every screen gets its own three-second window to start another activity.
            long quiet = System.currentTimeMillis() + 3000;
            // peekNextStartedActivity does not consume the intent, so Phone.next can still take it
            // afterwards.
            Phone.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > quiet);
            if (shadowOf(current).peekNextStartedActivity() == null) {
                // Nothing started within the window, so this screen is the one that stays showing.
                break;
            }
            screen = Phone.next(current);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Phone.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
