/*
 * Posts an empty parameter map to endpointJ0008 from a live MainActivity and runs the looper until
 * the failure callback fires. The error handed to the listener must be the source_not_fund string,
 * and the same text must be the latest toast. So a single failure both reports the message to the
 * caller and shows it to the user.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;

import com.project.app.api.ApiConfig;
import com.project.app.api.RequestSender;
import com.project.app.api.ResponseListener;
import com.project.app.ui.activity.MainActivity;
import com.qhj.evaluate.xjh.R;

import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends AppTest {

    @Test
    public void serverErrorReachesTheUserAsErrorMessagesText() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the anonymous listener store the error where the waitFor lambda
        // can read it, since captured locals must be effectively final.
        String[] failure = new String[1];
        new RequestSender().postRequest(screen, ApiConfig.endpointJ0008, new TreeMap<String, String>(), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String error) {
                failure[0] = error;
            }
        });
        Phone.waitFor(() -> failure[0] != null);
        assertEquals(app.getString(R.string.source_not_fund), failure[0]);
        assertEquals(failure[0], ShadowToast.getTextOfLatestToast());
    }
}
