/*
 * Pins down the app's rules one at a time. A test either builds a fresh screen and reads one of
 * its views, or calls a utility with crafted input and compares the exact text or flag it gives.
 * Several tests change process-wide state before reading: Robolectric's storage stats and
 * telephony shadow, the cache, a static field in CacheManager and the screen qualifiers. Each
 * check therefore relies on the value set just before it.
 */
package com.project.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.project.app.base.ActivityStack;
import com.project.app.base.CacheManager;
import com.project.app.model.KeyValue;
import com.project.app.model.ToggleState;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.storage.RegionDetector;
import com.project.app.tools.util.IdCardValidator;
import com.project.app.tools.util.StringUtils;
import com.project.app.ui.activity.MainActivity;
import com.project.app.ui.activity.PhoneCheckActivity;
import com.project.app.ui.activity.PhoneQuotedPriceActivity;
import com.qhj.evaluate.xjh.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

public class RulesTest extends AppTest {

    /**
     * Builds a new check screen on every call, so each read reflects the storage stats or device
     * id registered just before it.
     */
    private String phoneInfo(int id) {
        PhoneCheckActivity info = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void storageIsShownInTheNextUsualCapacityBand() {
        // Each pair is a total in bytes and the capacity shown for it. For example, 1.5e9 bytes
        // shows 2 G, exactly 32e9 shows 32 G and 1e11 shows 128 G.
        long[][] bands = {{1500000000L, 2}, {6000000000L, 16}, {32000000000L, 32}, {100000000000L, 128}};
        for (long[] band : bands) {
            // ShadowStatFs counts in 4096-byte blocks, hence the division. The block count must
            // fit an int, which 3e11 / 4096 = 73,242,187 still does.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (band[0] / 4096), 0, 0);
            assertEquals("容量（" + band[1] + " G）", phoneInfo(R.id.txtRomSize));
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (300000000000L / 4096), 0, 0);
        assertEquals("容量（>256 G）", phoneInfo(R.id.txtRomSize));
    }

    @Test
    public void imeiIsUnknownWhenShortOrAPlaceholder() {
        // The first id has only 13 digits. The second and third have 14 digits, like the last, but
        // must still show as unknown; only the last is shown as it is.
        String[][] imeis = {{"8675300123456", "未知"}, {"86123456789012", "未知"}, {"00001234567890", "未知"}, {"86753001234567", "86753001234567"}};
        for (String[] imei : imeis) {
            app.setConfig("imei_or_meid", "");
            shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei[0]);
            assertEquals(imei[1], phoneInfo(R.id.txtImeiOrMeid));
        }
    }

    private static KeyValue entry(String key, String value) {
        KeyValue entry = new KeyValue();
        entry.setKey(key);
        entry.setValue(value);
        return entry;
    }

    @Test
    public void quoteParametersSkipMinusOneValuesAndAFailedTouchMarksTheScreenBroken() {
        CacheManager.getInstance().resetCheckState(app);
        PhoneQuotedPriceActivity quote = Robolectric.buildActivity(PhoneQuotedPriceActivity.class).setup().get();
        Map<String, KeyValue> options = new TreeMap<>();
        // A TreeMap walks the keys as repair, screensurface, soak, surface. soak is dropped for
        // its -1 value and repair for its null key, while screensurface with a null value and
        // surface with an empty one are still sent.
        options.put("screensurface", entry("screensurface_l0", null));
        options.put("soak", entry("soak_l1", "-1"));
        options.put("surface", entry("surface_l1", ""));
        options.put("repair", entry(null, null));

        // With touchQuality at -1, the screen level is sent as screensurface_l2 whatever was
        // chosen. At 1, the chosen screensurface_l0 goes through unchanged.
        app.putCachedValue("touchQuality", "-1");
        assertEquals("{\"screensurface\":\"screensurface_l2\",\"surface\":\"surface_l1\"}", quote.buildParamsJson(options));
        app.putCachedValue("touchQuality", "1");
        assertEquals("{\"screensurface\":\"screensurface_l0\",\"surface\":\"surface_l1\"}", quote.buildParamsJson(options));
    }

    /** getprop answers from a map. */
    private static RegionDetector regionOf(String... properties) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < properties.length; i += 2) {
            values.put(properties[i], properties[i + 1]);
        }
        return new RegionDetector() {
            @Override
            public String getSystemProperty(String name) {
                return values.containsKey(name) ? values.get(name) : "";
            }
        };
    }

    @Test
    public void salesRegionComesFromTheFirstPropertyThatNamesOne() {
        // The cases in order: a code with spaces and lower case still maps, NONE is skipped for
        // the next property, an unknown sales code falls through to the country code, the ISO code
        // alone is enough, and properties that name no known region give an empty string.
        assertEquals("China", regionOf("ril.sales_code", " chc ").getRegion(app));
        assertEquals("Hong Kong", regionOf("ril.sales_code", "NONE", "ro.csc.sales_code", "TGY").getRegion(app));
        assertEquals("China", regionOf("ril.sales_code", "XYZ", "ro.csc.country_code", "China").getRegion(app));
        assertEquals("Hong Kong", regionOf("ro.csc.countryiso_code", "hk").getRegion(app));
        assertEquals("", regionOf("ril.sales_code", "KOO", "ro.csc.country_code", "KOREA").getRegion(app));
    }

    @Test
    public void deviceConfigMatchesAListedModelOnAnUnlistedResolution() throws Exception {
        String listed = "{\"result\":\"ResponseSuccess\",\"msg\":\"\",\"datainfo\":[{\"brand\":\"huawei\",\"class\":"
                + "[{\"prefix\":\"%s\",\"models\":\"%s\",\"screenfbl\":\"%s\"}]}]}";
        RegionDetector detector = new RegionDetector();
        // The device model here is ELE-AL00, the typecode the reset test reads back. A match by
        // model or by the ELE- prefix passes. Listing a second resolution, naming another prefix
        // and model, a result other than ResponseSuccess, or a body that is not JSON each give
        // false.
        assertTrue(detector.matchesDeviceConfig(app, String.format(listed, "", "ELE-AL00", "2340x1080"), new ToggleState()));
        assertFalse(detector.matchesDeviceConfig(app, String.format(listed, "", "ELE-AL00", "2340x1080;1920x1080"), new ToggleState()));
        assertTrue(detector.matchesDeviceConfig(app, String.format(listed, "ELE-", "", ""), new ToggleState()));
        assertFalse(detector.matchesDeviceConfig(app, String.format(listed, "VOG-", "VOG-L29", ""), new ToggleState()));
        assertFalse(detector.matchesDeviceConfig(app, String.format(listed, "", "ELE-AL00", "").replace("ResponseSuccess", "Error"), new ToggleState()));
        assertFalse(detector.matchesDeviceConfig(app, "<!DOCTYPE html>", new ToggleState()));

        // Shrinking the screen to 320x470 dp at mdpi makes even a plain model match fail, so the
        // screen size is part of the match.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-mdpi");
        assertFalse(detector.matchesDeviceConfig(app, String.format(listed, "", "ELE-AL00", ""), new ToggleState()));
    }

    @Test
    public void resetClearsTheChecksAndKeepsOtherEntries() {
        app.putCachedValue("surface", "surface_l1");
        app.putCachedValue("remark", "kept");
        CacheManager.getInstance().resetCheckState(app);

        Map<String, KeyValue> options = CacheManager.getInstance().loadCheckState(app).getOptions();
        assertEquals("", app.getCachedValue("surface"));
        assertEquals("kept", app.getCachedValue("remark"));
        assertEquals("-1", options.get("touchQuality").getValue());
        assertEquals("launch_l0", app.getCachedValue("launch"));
        assertEquals("ELE-AL00", app.getCachedValue("typecode"));
        // meid and imeicode must hold the very same KeyValue object, so a value written through
        // one key is seen under the other.
        assertSame(options.get("meid"), options.get("imeicode"));
    }

    @Test
    public void rapidRepeatIsTwoSecondsFromTheLastAcceptedCall() {
        // The first call records the time and reports no repeat; a second call straight after it
        // is a repeat.
        assertFalse(CacheManager.isRapidRepeat());
        assertTrue(CacheManager.isRapidRepeat());
        // Moves the recorded time back 2001 ms, just past the two-second window, through
        // reflection. Renaming lastCallTime therefore breaks this test.
        ReflectionHelpers.setStaticField(CacheManager.class, "lastCallTime", System.currentTimeMillis() - 2001);
        assertFalse(CacheManager.isRapidRepeat());
    }

    @Test
    public void storedValuesAndStorageText() {
        // A key that was never stored reads as an empty string, and so does one that was removed.
        assertEquals("", app.getCachedValue("wifi"));
        app.putCachedValue("wifi", "wifi_l0");
        assertEquals("wifi_l0", app.getCachedValue("wifi"));
        app.removeCachedValue("wifi");
        assertEquals("", app.getCachedValue("wifi"));
        // 4 GB of RAM, 61035 MB of data and of external storage
        assertEquals("4.0GB/59.6GB/59.6GB", app.getStorageInfo());
    }

    @Test
    public void aScreenOpenedAgainReplacesTheOlderOne() {
        // Opening MainActivity again must finish the first instance while the check screen opened
        // in between stays. closeAll must then finish everything still open.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhoneCheckActivity other = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertFalse(other.isFinishing());
        ActivityStack.getInstance().closeAll();
        assertTrue(other.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void idCardNumbersNeedARegionARealBirthDateAndTheCheckCharacter() throws Exception {
        // The 18-digit form with a lower-case x and the 15-digit form are both accepted. Each bad
        // case breaks one rule: 16 digits, a letter in the first 17, region 99, February 30, and a
        // birth year of 2999.
        assertEquals("", IdCardValidator.validate("11010519491231002x"));
        assertEquals("", IdCardValidator.validate("110105491231002"));
        assertEquals("号码长度应该为15位或18位", IdCardValidator.validate("1101051949123100"));
        assertEquals("前17位应全为数字", IdCardValidator.validate("1101051949123100AX"));
        assertEquals("地区编码错误", IdCardValidator.validate("990105491231002"));
        assertEquals("出生日期无效", IdCardValidator.validate("110105194902300024"));
        assertEquals("出生日期不在有效范围内", IdCardValidator.validate("110105299901010028"));
    }

    @Test
    public void contactNamesAndMobileNumbers() {
        // A middle dot may join the parts of a Chinese name but a space may not. English names
        // allow apostrophes and hyphens but no digits. A mobile number needs 11 digits, and 129 is
        // not an accepted start.
        assertTrue(StringUtils.isChineseName("买买提·艾力"));
        assertFalse(StringUtils.isChineseName("张 三"));
        assertTrue(StringUtils.isEnglishName("O'Neil-Smith"));
        assertFalse(StringUtils.isEnglishName("John2"));
        assertTrue(StringUtils.isValidMobile("19912345678"));
        assertFalse(StringUtils.isValidMobile("1381234567"));
        assertFalse(StringUtils.isValidMobile("12912345678"));
    }

    @Test
    public void failuresBecomeTheUsersMessages() {
        // With status 0, the exception type picks the message and the exception's own text plays
        // no part. 500 and 401 with a plain Exception get their own strings, and any other status,
        // such as 418, is written into the generic text.
        assertEquals(app.getString(R.string.error_network_connect), ErrorMessages.getErrorMessage(app, 0, new UnknownHostException("qhj")));
        assertEquals(app.getString(R.string.error_socket_socket), ErrorMessages.getErrorMessage(app, 0, new SocketTimeoutException()));
        assertEquals(app.getString(R.string.error_json_parser), ErrorMessages.getErrorMessage(app, 0, new JSONException("x")));
        assertEquals(app.getString(R.string.service_exception), ErrorMessages.getErrorMessage(app, 500, new Exception()));
        assertEquals(app.getString(R.string.error_unauthorized), ErrorMessages.getErrorMessage(app, 401, new Exception()));
        assertEquals("网络请求错误，状态码：418", ErrorMessages.getErrorMessage(app, 418, new Exception()));
    }
}
