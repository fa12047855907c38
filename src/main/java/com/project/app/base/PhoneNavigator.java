/*
 * Static helpers that open each phone-check screen from a given Context with an explicit Intent,
 * attaching at most one string extra. The extra names differ by screen: "flag" for the check,
 * Yuanqijian check and next-step screens, "errmsg" for the error screen, "storecode" for the
 * quoted-price screen and "onlyCodeId" for the recycle-code screen. No result is awaited; each
 * call just starts the activity from the source.
 */
package com.project.app.base;

import android.content.Context;
import android.content.Intent;

import com.project.app.ui.activity.PhoneCheckActivity;
import com.project.app.ui.activity.PhoneCheckErrActivity;
import com.project.app.ui.activity.PhoneCheckNextActivity;
import com.project.app.ui.activity.PhoneImeiInputActivity;
import com.project.app.ui.activity.PhoneQuotedPriceActivity;
import com.project.app.ui.activity.PhoneRecycleCodeActivity;
import com.project.app.ui.activity.PhoneYuanqijianCheckActivity;

public class PhoneNavigator {

    /**
     * Same target as openPhoneCheckWithFlag but without a "flag" extra, so getStringExtra("flag")
     * there returns null.
     */
    public static void openPhoneCheck(Context source) {
        Intent intent = new Intent(source, PhoneCheckActivity.class);
        source.startActivity(intent);
    }

    public static void openPhoneCheckWithFlag(Context source, String flag) {
        Intent intent = new Intent(source, PhoneCheckActivity.class);
        intent.putExtra("flag", flag);
        source.startActivity(intent);
    }

    public static void openImeiInput(Context source) {
        Intent intent = new Intent(source, PhoneImeiInputActivity.class);
        source.startActivity(intent);
    }

    public static void openCheckError(Context source, String errmsg) {
        Intent intent = new Intent(source, PhoneCheckErrActivity.class);
        intent.putExtra("errmsg", errmsg);
        source.startActivity(intent);
    }

    public static void openYuanqijianCheck(Context source, String flag) {
        Intent intent = new Intent(source, PhoneYuanqijianCheckActivity.class);
        intent.putExtra("flag", flag);
        source.startActivity(intent);
    }

    public static void openCheckNext(Context source, String nextFlag) {
        Intent intent = new Intent(source, PhoneCheckNextActivity.class);
        intent.putExtra("flag", nextFlag);
        source.startActivity(intent);
    }

    public static void openQuotedPrice(Context source, String storeCode) {
        Intent intent = new Intent(source, PhoneQuotedPriceActivity.class);
        intent.putExtra("storecode", storeCode);
        source.startActivity(intent);
    }

    public static void openRecycleCode(Context source, String onlyCodeId) {
        Intent intent = new Intent(source, PhoneRecycleCodeActivity.class);
        intent.putExtra("onlyCodeId", onlyCodeId);
        source.startActivity(intent);
    }
}
