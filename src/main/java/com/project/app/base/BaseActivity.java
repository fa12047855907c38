/*
 * Base screen for the app. On creation it registers with ActivityStack, which finishes any earlier
 * instance of the same class, and it sets up the application reference and a parameter map for
 * subclasses. It intercepts touches so that tapping outside a focused text field hides the soft
 * keyboard. It also offers two one-button dialogs built from custom layouts.
 */
package com.project.app.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.project.app.tools.dialog.LoadingDialogFragment;
import com.qhj.evaluate.xjh.R;

import java.util.TreeMap;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected AppApplication app;
    /**
     * TreeMap keeps parameter names in sorted order; a fresh empty map is made in each onCreate.
     */
    protected TreeMap<String, String> params;
    protected LoadingDialogFragment loadingDialog;

    public void showMessageDialog(String msg) {
        // show() runs before setContentView because the dialog builds its own content when first
        // shown; setting the layout afterwards replaces it. Touching outside does not close the
        // dialog; only the OK text does.
        final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.show();
        Window window = msgDialog.getWindow();
        window.setContentView(R.layout.common_msg_dialog);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
        tvContent.setText(msg);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    public void showDeviceInfoDialog(String msg) {
        final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.show();
        Window window = msgDialog.getWindow();
        window.setContentView(R.layout.common_device_msg_dialog);
        TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
        tvContent.setText(msg);
        TextView txtPhoneInfo = (TextView) window.findViewById(R.id.txtPhoneInfo);
        // Adds the device model and brand from Build, each after a label, under the message.
        txtPhoneInfo.setText("机型编码：" + android.os.Build.MODEL + "     品牌：" + android.os.Build.BRAND);

        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.cancel();
            }
        });
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds.
     * Edges count as outside because the comparisons are strict: a field at left 100 with width
     * 200 gives right 300, so a touch at x = 300 is outside.
     */
    protected boolean isTouchOutsideEditText(View currentFocus, MotionEvent motionEvent) {
        boolean ret = false;

        if (currentFocus != null && currentFocus instanceof EditText) {
            int[] leftTop = {0, 0};
            int left, right, top, bottom;

            currentFocus.getLocationInWindow(leftTop);
            left = leftTop[0];
            top = leftTop[1];
            bottom = top + currentFocus.getHeight();
            right = left + currentFocus.getWidth();

            if (!((motionEvent.getX() > left)
                    && (motionEvent.getX() < right)
                    && (motionEvent.getY() > top)
                    && (motionEvent.getY() < bottom))) {
                ret = true;
            }
        }

        return ret;
    }

    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().register(this);
        app = (AppApplication) getApplication();
        params = new TreeMap<>();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN is checked, and the event is still passed to super afterwards, so the
        // tap also reaches the view under it.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View currentFocus = getCurrentFocus();
                if (isTouchOutsideEditText(currentFocus, motionEvent)) {
                    hideKeyboard(currentFocus.getWindowToken());
                }
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
