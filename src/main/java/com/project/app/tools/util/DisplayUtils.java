/*
 * Reads the default display's metrics afresh on every call and returns a single field: width,
 * height or density.
 */
package com.project.app.tools.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /** 获取屏幕宽度 */
    public static int getScreenWidth(Context mContext) {
    	WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    
    /** 获取屏幕高度 */
    public static int getScreenHeight(Context mContext) {
    	WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    
    /** 获取屏幕密度（dpi） */
    public static float getDensity(Context mContext) {
    	WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
        // Returns densityDpi, a dots-per-inch value such as 480 widened to float, not the scale
        // factor such as 3.0 held in density.
        return dm.densityDpi;
    }
}
