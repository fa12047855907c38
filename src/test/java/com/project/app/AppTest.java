/*
 * Base of the Robolectric tests: before each test it sets up the phone and keeps the application
 * as an AppApplication in app.
 */
package com.project.app;

import android.app.Application;

import com.project.app.base.AppApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A test on a Huawei P30 (one model on the stand-in server) with a good IMEI. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppApplication app;

    @Before
    public void setUpPhone() throws Exception {
        Phone.setUp("HUAWEI", "ELE-AL00", "867530012345670");
        Application application = RuntimeEnvironment.getApplication();
        // The cast throws ClassCastException if the manifest names another Application class.
        app = (AppApplication) application;
    }
}
