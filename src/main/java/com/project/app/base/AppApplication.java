/*
 * Sets the default uncaught-exception handler at startup and offers helpers for device identity,
 * storage figures and persistence. Small settings go through AppConfig as string properties. Check
 * results live in an OptionMap that CacheManager serializes with saveObject and loadObject into a
 * private file. Every cached-value helper reloads that whole map, edits one entry and saves it
 * again, synchronized on the application so two such calls cannot each save a map lacking the
 * other's change.
 */
package com.project.app.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.project.app.model.KeyValue;
import com.project.app.model.OptionMap;
import com.project.app.tools.crash.CrashHandler;
import com.project.app.tools.storage.HardwareInfo;
import com.project.app.tools.util.ArithUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class AppApplication extends Application {
    private boolean hasFile(String str) {
        return getFileStreamPath(str).exists();
    }

    /**
     * Falls back to "unknown" when the package manager cannot find this package.
     */
    public String getVersionName() {
        String versionName;
        try {
            PackageManager packageManager = getPackageManager();
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "unknown";
        }
        return versionName;
    }

    public String getImei(TelephonyManager telephonyManager, String brand) {
        // The result is cached under "imei_or_meid" in AppConfig and is returned upper-cased, so a
        // stored "a1000012345678" comes back as "A1000012345678".
        String imei = getConfigValue("imei_or_meid");

        if (imei == null || imei.equals("")) {
            imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A device without telephony gives no ID; it counts as empty and is asked again later.
            if (imei == null) {
                imei = "";
            }

            // A 14-character ID on a ZTE device is padded to 15 characters by appending "0" before
            // it is cached.
            if (brand.equalsIgnoreCase("ZTE") && imei.trim().length() == 14) {
                imei += "0";
            }

            setConfig("imei_or_meid", imei);
        }

        return imei.toUpperCase(Locale.getDefault());
    }

    /**
     * Returns the key field of the stored KeyValue, not its value field, and "" when the entry or
     * that field is missing; putCachedValue writes the same field.
     */
    public synchronized String getCachedValue(String key) {
        String ret = "";
        KeyValue keyValue = CacheManager.getInstance().loadCheckState(this).getOptions().get(key);

        if (keyValue != null) {
            ret = keyValue.getKey() == null ? "" : keyValue.getKey();
        }

        return ret;
    }

    public synchronized void putCachedValue(String key, String value) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(value);

        OptionMap optionMap = CacheManager.getInstance().loadCheckState(this);
        Map<String, KeyValue> options = optionMap.getOptions();
        options.put(key, keyValue);
        optionMap.setOptions(options);

        CacheManager.getInstance().saveCheckState(this, optionMap);
    }

    /**
     * Returns true only after the object was written and flushed. The file is opened in private
     * mode and replaced on each save; close errors are ignored, including those from streams that
     * never opened.
     */
    public boolean saveObject(Serializable serializable, String fileName) {
        boolean ret = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(serializable);
            oos.flush();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                oos.close();
            } catch (Exception e) {
            }

            try {
                fos.close();
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * Uses a stored "ril_serialnumber" entry if present, otherwise runs getprop and takes the
     * first output line. The command result is not stored, so it runs again on the next call. It
     * may be null when no line is read, or when the command fails and no entry exists.
     */
    public String getSerialNumber() {
        String str = getConfigValue("ril_serialnumber");

        if (str == null || str.equals("")) {
            try {
                Process process = Runtime.getRuntime().exec("getprop ril.serialnumber");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                BufferedReader input = new BufferedReader(ir);
                str = input.readLine();
                input.close();
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    public synchronized void removeCachedValue(String key) {
        OptionMap optionMap = CacheManager.getInstance().loadCheckState(this);
        Map<String, KeyValue> options = optionMap.getOptions();

        if (options.containsKey(key)) {
            options.remove(key);
            optionMap.setOptions(options);
            CacheManager.getInstance().saveCheckState(this, optionMap);
        }
    }

    public void setConfig(String key, String value) {
        AppConfig.getInstance(this).setProperty(key, value);
    }

    /**
     * Builds "memory/data/external" text. Each size under 1024 is printed with "MB"; larger ones
     * go through ArithUtils.divide with 1024.0 and scale 2 and are printed with "GB". Any
     * exception yields "".
     */
    public String getStorageInfo() {
        String ret = "";

        try {
            HardwareInfo info = new HardwareInfo();

            long externalTotalSize = info.getExternalStorageTotal(this);
            long dataTotalSize = info.getDataStorageTotal(this);
            long totalMemSize = info.getTotalMemory(this);

            // Only the memory figure is divided by 1024 twice before the MB/GB check; the data and
            // external sizes are used as returned.
            totalMemSize = totalMemSize / 1024 / 1024;

            String dataTotalSizeStr;
            if (dataTotalSize < 1024) {
                dataTotalSizeStr = dataTotalSize + "MB";
            } else {
                dataTotalSizeStr = String.valueOf(ArithUtils.divide(dataTotalSize, 1024.0, 2)) + "GB";
            }

            String externalTotalSizeStr = "";
            if (externalTotalSize < 1024) {
                externalTotalSizeStr = externalTotalSize + "MB";
            } else {
                externalTotalSizeStr = String.valueOf(ArithUtils.divide(externalTotalSize, 1024.0, 2)) + "GB";
            }

            String totalMemSizeStr;
            if (totalMemSize < 1024) {
                totalMemSizeStr = totalMemSize + "MB";
            } else {
                totalMemSizeStr = String.valueOf(ArithUtils.divide(totalMemSize, 1024.0, 2)) + "GB";
            }

            ret = totalMemSizeStr + "/" + dataTotalSizeStr + "/" + externalTotalSizeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String getConfigValue(String key) {
        return AppConfig.getInstance(this).getProperty(key);
    }

    /**
     * Returns null when the file does not exist or cannot be read or cast.
     */
    public Serializable loadObject(String fileName) {
        Serializable serializable = null;

        if (!hasFile(fileName)) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            serializable = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();

            // a stored object of an incompatible class version is discarded
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(fileName);

                data.delete();
            }
        } finally {

            try {
                ois.close();
            } catch (Exception e) {
            }

            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return serializable;
    }

    public void removeFile(String fileName) {
        if (hasFile(fileName)) {
            File data = getFileStreamPath(fileName);
            data.delete();
        }
    }

    private void init() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is set before init so that uncaught exceptions on any thread from this point
        // on reach it.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));
        init();
    }
}
