/*
 * Shows a short toast, silently doing nothing when either the context or the message is null.
 */
package com.project.app.tools.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast formatting alerts are used,
 */
public class ToastUtils {

	/**
	 * 显示一个Toast
	 * @param ctx
	 * @param msg
	 */
	public static void showToast(Context ctx, String msg) {

		if(ctx!=null&&msg!=null){
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}

		
	}


}
