/*
 * Drives the quote flow under Robolectric: it seeds the cache with one phone's check results,
 * builds the quote screen and reads its views once the price has arrived, then follows its button
 * to the recycle-code screen and the recycle form. openQuote has to run before the screen is
 * built, because the screen reads those cached values during setup. quote and recycleCode wrap the
 * waits that the asynchronous answers need. Other tests cover an answer without a price, a check
 * state with nothing seeded, and the code screen's timed renewal and refresh limit.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.app.base.CacheManager;
import com.project.app.model.Model;
import com.project.app.ui.activity.PhoneCheckActivity;
import com.project.app.ui.activity.PhoneQuotedPriceActivity;
import com.project.app.ui.activity.PhoneRecycleCodeActivity;
import com.project.app.ui.activity.RecyleInfoActivity;
import com.qhj.evaluate.xjh.R;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuoteTest extends AppTest {

    /** The quote screen after the checks: the frame has scratches and the speaker failed, all else is fine. */
    private PhoneQuotedPriceActivity openQuote() {
        // The reset comes first so that no value from an earlier test survives. The puts below
        // then override the reset defaults, which would otherwise leave touchQuality at -1 and, as
        // RulesTest shows, send the screen level as screensurface_l2.
        CacheManager.getInstance().resetCheckState(app);
        CacheManager.passedItems = " 正常";
        CacheManager.failedItems = " 扬声器 异常或无";
        Model model = new Model();
        model.setModelName("华为 P30");
        model.setModelId("m0101");
        model.setBrandId("b01");
        CacheManager.getInstance().savePhoneInfo(app, model);
        app.putCachedValue("imeicode", "867530012345670");
        // These are the levels the assertions read back: surface_l2 as a scratched frame and
        // screensurface_l0 as an intact screen. touchQuality 1 keeps that screen level from being
        // overridden.
        app.putCachedValue("surface", "surface_l2");
        app.putCachedValue("screensurface", "screensurface_l0");
        app.putCachedValue("touchQuality", "1");
        // setup() runs create, start and resume, so whatever the screen reads while it is created
        // comes from the values above.
        return Robolectric.buildActivity(PhoneQuotedPriceActivity.class).setup().get();
    }

    /**
     * Blocks until the price line has any text, which is taken as the sign that the asynchronous
     * quote answer has been applied. Reading the other result views earlier could find them still
     * unfilled.
     */
    private PhoneQuotedPriceActivity quote() {
        PhoneQuotedPriceActivity quote = openQuote();
        Phone.waitFor(() -> text(quote, R.id.txtPredictPriceInfo).length() > 0);
        return quote;
    }

    /**
     * The id must name a TextView on that screen; otherwise the cast or the null lookup fails the
     * test.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The caller must have just clicked through to this screen from the given one. The 验机码： prefix
     * is taken as the point where a code is on screen.
     */
    private PhoneRecycleCodeActivity recycleCode(android.app.Activity from) {
        PhoneRecycleCodeActivity code = Phone.next(from);
        Phone.waitFor(() -> text(code, R.id.txtCode).startsWith("验机码："));
        return code;
    }

    @Test
    public void quoteShowsResultsAndPriceAndRequestsARecycleCode() {
        PhoneQuotedPriceActivity quote = quote();
        // 1500 less 10% for the scratched frame: 1350, shown as 80% to 103% of it
        assertEquals("预计价值：￥1080 - ￥1390", text(quote, R.id.txtPredictPriceInfo));
        assertEquals("该款机器下周预计掉价 41元，建议尽早回收。", text(quote, R.id.txtNextWeekDropPriceInfo));
        assertEquals("有掉漆、磕碰", text(quote, R.id.txtSurfaceResult));
        assertEquals("屏幕完好", text(quote, R.id.txtScreensurfaceResult));
        assertEquals("867530012345670", text(quote, R.id.txtImeiOrMeid));
        // A passed-items value of " 正常" is expected to give an empty passed list, while the failed
        // items appear exactly as cached, leading space included.
        assertEquals("", text(quote, R.id.txtYqjOk));
        assertEquals(" 扬声器 异常或无", text(quote, R.id.txtYqjFail));
        assertEquals(View.VISIBLE, quote.findViewById(R.id.txtRecive).getVisibility());

        quote.findViewById(R.id.txtRecive).performClick();
        PhoneRecycleCodeActivity code = recycleCode(quote);
        // The id handed to the code screen in its intent must be exactly 32 characters long.
        assertEquals(32, code.getIntent().getStringExtra("onlyCodeId").length());
    }

    @Test
    public void quoteWithoutAPriceClosesTheLoadingDialog() throws Exception {
        // The fixed answer reports success with one entry that holds a cateid but no price. The
        // test passes only once the fragment tagged dialog has been removed, so a quote without a
        // price must still close the loading dialog.
        try (AutoCloseable server = Phone.serverAnswering("{\"result\":\"ResponseSuccess\",\"msg\":\"\",\"totalcount\":\"1\",\"datainfo\":[{\"cateid\":\"b01\"}]}")) {
            PhoneQuotedPriceActivity quote = openQuote();
            Phone.waitFor(() -> quote.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        }
    }

    @Test
    public void recycleCodeShowsItsImagesRenewsAndLimitsRefresh() {
        PhoneQuotedPriceActivity quote = quote();
        Phone.withText(quote.getWindow().getDecorView(), "获取验机码").performClick();
        PhoneRecycleCodeActivity code = recycleCode(quote);
        String first = text(code, R.id.txtCode);
        ImageView qr = code.findViewById(R.id.imgQRCode);
        ImageView bar = code.findViewById(R.id.imgBarCode);
        // Both images are set asynchronously, so the size checks wait for both. The QR bitmap must
        // be exactly 500 pixels wide and the bar code at least 300.
        Phone.waitFor(() -> qr.getDrawable() != null && bar.getDrawable() != null);
        assertEquals(500, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertTrue(((BitmapDrawable) bar.getDrawable()).getBitmap().getWidth() >= 300);

        // Advances the main looper's clock by three minutes and runs the delayed tasks due in that
        // time. The code text must then change on its own, which is the timed renewal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        Phone.waitFor(() -> !text(code, R.id.txtCode).equals(first));

        // Two clicks in a row must end in the too-frequent toast, which names the three-minute
        // wait.
        code.findViewById(R.id.llRefreshCode).performClick();
        code.findViewById(R.id.llRefreshCode).performClick();
        assertEquals("刷新过于频繁，请等待3分钟后再试", ShadowToast.getTextOfLatestToast());

        code.findViewById(R.id.txtResetFactorySetting).performClick();
        Intent settings = shadowOf(code).getNextStartedActivity();
        assertEquals(Settings.ACTION_PRIVACY_SETTINGS, settings.getAction());
    }

    @Test
    public void staleCheckInfoOffersToStartOver() {
        CacheManager.getInstance().resetCheckState(app);
        PhoneQuotedPriceActivity quote = Robolectric.buildActivity(PhoneQuotedPriceActivity.class).setup().get();
        // getShownDialogs also keeps dialogs that were shown and later dismissed, so only those
        // still showing are counted. Exactly one left means the loading dialog has closed and only
        // the stale-info prompt remains.
        List<Dialog> showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
        assertEquals("the loading dialog is gone", 1, showing.size());
        TextView message = showing.get(0).findViewById(R.id.tv_set);
        assertEquals("抱歉，检测信息失效，请重新检测估价！", message.getText().toString());
        showing.get(0).findViewById(R.id.tv_ok).performClick();
        assertEquals(PhoneCheckActivity.class.getName(), shadowOf(quote).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quote.isFinishing());
    }

    /**
     * Fills the three fields, with the ID card number going into edit_contact_fulladdress,
     * commits, and returns the text of the newest alert. If the commit showed no alert, the lookup
     * on a null dialog fails the test.
     */
    private static String submit(RecyleInfoActivity form, String name, String mobile, String idCard) {
        ((TextView) form.findViewById(R.id.edit_contact_name)).setText(name);
        ((TextView) form.findViewById(R.id.edit_contact_phone_num)).setText(mobile);
        ((TextView) form.findViewById(R.id.edit_contact_fulladdress)).setText(idCard);
        form.findViewById(R.id.btnCommit).performClick();
        // Runs the work posted by the click, so the alert exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void recycleFormRefusesBadEntriesAndSubmits() {
        // A priced quote comes first, so the form has a current check to submit for.
        quote();
        RecyleInfoActivity form = Robolectric.buildActivity(RecyleInfoActivity.class).setup().get();
        form.findViewById(R.id.btnAgreenment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, form.findViewById(R.id.flRecycleAgreement).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.flUserEditInfo).getVisibility());

        // Each case breaks one rule while the others hold, so each message shows which check
        // fires. The cases are an empty name, a digit in the name, a mobile number starting with
        // 12, and an ID card whose last character does not match its first 17 digits.
        assertEquals("姓名不能为空", submit(form, "", "13800138000", "11010519491231002X"));
        assertEquals("请输入正确的姓名", submit(form, "张3", "13800138000", "11010519491231002X"));
        assertEquals("手机号码输入不正确", submit(form, "张三", "12800138000", "11010519491231002X"));
        assertEquals("身份证错误： 校验码错误", submit(form, "张三", "13800138000", "110105194912310021"));
        ShadowAlertDialog.reset();

        ((TextView) form.findViewById(R.id.edit_contact_fulladdress)).setText("11010519491231002x");
        form.findViewById(R.id.btnCommit).performClick();
        recycleCode(form);
    }
}
