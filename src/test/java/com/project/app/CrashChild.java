/*
 * Builds two screens, registers a JVM shutdown hook that prints the latest toast and whether both
 * screens are finishing, then lets a worker thread throw. The app's uncaught-exception handler
 * reacts from there, and CrashHandlerTest reads the printed lines.
 */
package com.project.app;

import com.project.app.ui.activity.MainActivity;
import com.project.app.ui.activity.PhoneCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Run by CrashHandlerTest in a child JVM: a worker thread fails and the app's handler takes over. */
public class CrashChild extends AppTest {

    @Test
    public void workerFails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneCheckActivity info = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        // The hook runs when the handler ends the JVM, and that is the only point where the state
        // can still be printed.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("screens finishing: " + main.isFinishing() + " " + info.isFinishing());
        }));
        new Thread(() -> {
            throw new IllegalStateException("worker failed");
        }).start();
        // The long sleep keeps the test from returning before the handler exits the process.
        Thread.sleep(20000);
    }
}
