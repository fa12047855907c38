/*
 * Stores string settings in a properties file named "config" inside the app-private "config"
 * directory. Every read loads the whole file again. Every write loads it, changes one key and
 * rewrites the file, so nothing is kept in memory between calls. The singleton keeps the first
 * Context it was given.
 */
package com.project.app.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
    private static AppConfig instance;
    private Context context;
    /**
     * Both folders lie in "phonecheck" under the external storage root, e.g.
     * ".../phonecheck/image/". The trailing separator lets a file name be appended directly.
     */
    public final static String imageDir = Environment.getExternalStorageDirectory() + File.separator + "phonecheck" + File.separator + "image" + File.separator;
    public final static String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "phonecheck" + File.separator + "download" + File.separator;

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
            instance.context = context;
        }
        return instance;
    }

    public String getProperty(String key) {
        String ret = null;
        Properties properties = loadProperties();

        if (properties != null) {
            ret = properties.getProperty(key);
        }

        return ret;
    }

    /**
     * Never returns null: a missing or unreadable file gives an empty Properties, so getProperty
     * then returns null for every key.
     */
    public Properties loadProperties() {
        FileInputStream fis = null;
        Properties ret = new Properties();

        try {
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + "config");
            ret.load(fis);
        } catch (Exception e) {
        } finally {

            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return ret;
    }

    public void setProperty(String key, String value) {
        Properties properties = loadProperties();
        properties.setProperty(key, value);
        saveProperties(properties);
    }

    private void saveProperties(Properties properties) {
        FileOutputStream fos = null;

        try {
            File dirConf = context.getDir("config", Context.MODE_PRIVATE);
            File conf = new File(dirConf, "config");
            // FileOutputStream truncates the file, so the stored file holds exactly the properties
            // passed in.
            fos = new FileOutputStream(conf);
            properties.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }
}
