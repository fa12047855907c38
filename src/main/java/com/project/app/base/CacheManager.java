/*
 * Holds the phone check's working data. The last phone Model and the check-state OptionMap are
 * each wrapped in a GenericHolder and written through AppApplication to their own private file.
 * Loading falls back to a new empty object when the file is missing or unreadable. Static fields
 * hold the current IMEI and the passed and failed item lists for the running check, and
 * resetCheckState rebuilds the option map for a new check on top of whatever was stored.
 */
package com.project.app.base;

import com.project.app.model.GenericHolder;
import com.project.app.model.KeyValue;
import com.project.app.model.Model;
import com.project.app.model.OptionMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheManager {

    private static CacheManager instance;
    public static String cachedImei;
    public static String passedItems = "";
    public static String failedItems = "";
    public List<Model> phoneList = new ArrayList<Model>();

    private static long lastCallTime = 0;

    // true when called again within two seconds of the last accepted call
    public static synchronized boolean isRapidRepeat() {
        long now = System.currentTimeMillis();

        // Rejected calls do not move lastCallTime, so calls at t, t+1500 and t+2100 ms return
        // false, true, false.
        if (now - lastCallTime < 2000) {
            return true;
        } else {
            lastCallTime = now;
        }

        return false;
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }

        return instance;
    }

    public void clearPhoneInfo(AppApplication application) {
        application.removeFile("cache_key_phone");
    }

    public void savePhoneInfo(AppApplication application, Model model) {
        GenericHolder<Model> lastPhoneModelHolder = new GenericHolder<Model>();
        lastPhoneModelHolder.setValue(model);
        lastPhoneModelHolder.setValue("cache_key_phone");
        application.saveObject(lastPhoneModelHolder, "cache_key_phone");
    }

    public void saveCheckState(AppApplication application, OptionMap optionMap) {
        GenericHolder<OptionMap> lastPhoneCheckHolder = new GenericHolder<OptionMap>();
        lastPhoneCheckHolder.setValue(optionMap);
        lastPhoneCheckHolder.setValue("cache_key_phone_check");
        application.saveObject(lastPhoneCheckHolder, "cache_key_phone_check");
    }

    public Model loadPhoneInfo(AppApplication application) {
        GenericHolder<Model> lastPhoneModelHolder = (GenericHolder<Model>) application.loadObject("cache_key_phone");
        // Falls back to a new Model when no holder could be loaded.
        return lastPhoneModelHolder != null ? lastPhoneModelHolder.getValue() : new Model();
    }

    public void clearCheckState(AppApplication application) {
        application.removeFile("cache_key_phone_check");
    }

    public OptionMap loadCheckState(AppApplication application) {
        GenericHolder<OptionMap> lastPhoneCheckHolder = (GenericHolder<OptionMap>) application.loadObject("cache_key_phone_check");
        return lastPhoneCheckHolder != null ? lastPhoneCheckHolder.getValue() : new OptionMap();
    }

    public void resetCheckState(AppApplication application) {
        KeyValue keyValue;

        // Clears the static results first, then overwrites the listed keys. Keys not put below
        // keep their stored values, so on a non-Samsung brand an "sncode" entry saved earlier
        // stays.
        cachedImei = "";
        passedItems = "";
        failedItems = "";
        OptionMap optionMap = CacheManager.getInstance().loadCheckState(application);
        Map<String, KeyValue> options = optionMap.getOptions();

        // Each check item gets a fresh KeyValue, so getCachedValue returns "" for it until a
        // result is stored.
        options.put("surface", new KeyValue());
        options.put("screensurface", new KeyValue());
        options.put("repair", new KeyValue());
        options.put("call_func", new KeyValue());
        options.put("soak", new KeyValue());
        options.put("version", new KeyValue());
        options.put("camera_front", new KeyValue());
        options.put("camera_back", new KeyValue());
        options.put("flash", new KeyValue());
        options.put("wifi", new KeyValue());
        options.put("earphone", new KeyValue());
        options.put("speaker", new KeyValue());
        options.put("gps", new KeyValue());
        options.put("mic", new KeyValue());
        options.put("compass", new KeyValue());
        options.put("gyroscope", new KeyValue());
        options.put("storage", new KeyValue());
        options.put("bluetooth", new KeyValue());
        options.put("displayscreen", new KeyValue());

        keyValue = new KeyValue();
        // touchQuality starts with value "-1" instead of an empty entry.
        keyValue.setValue("-1");
        options.put("touchQuality", keyValue);

        keyValue = new KeyValue();
        keyValue.setKey("1");
        options.put("checktype", keyValue);

        keyValue = new KeyValue();
        keyValue.setKey("launch_l0");
        options.put("launch", keyValue);

        keyValue = new KeyValue();
        keyValue.setKey(android.os.Build.MODEL);
        options.put("typecode", keyValue);
        if (android.os.Build.BRAND.equalsIgnoreCase("samsung")) {
            keyValue = new KeyValue();
            keyValue.setKey(application.getSerialNumber());
            options.put("sncode", keyValue);
        }

        keyValue = new KeyValue();
        keyValue.setKey("Android");
        options.put("systemtype", keyValue);

        keyValue = new KeyValue();
        // One KeyValue object is put under both "meid" and "imeicode", so a change made on that
        // object through either key shows under both.
        options.put("meid", keyValue);
        options.put("imeicode", keyValue);

        optionMap.setOptions(options);

        CacheManager.getInstance().saveCheckState(application, optionMap);
    }
}
