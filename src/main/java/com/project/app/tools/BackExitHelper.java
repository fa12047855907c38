/*
 * Implements press-back-twice-to-exit. The first back press shows a toast and arms a two-second
 * window on the main looper. A second press inside that window finishes every activity through
 * ActivityStack. The key handler and the reset task share the pending flag and the toast.
 */
package com.project.app.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.project.app.base.ActivityStack;
import com.project.app.base.AppApplication;
import com.qhj.evaluate.xjh.R;

public class BackExitHelper
{
	
	private final Activity activity;
	private Handler handler;
	private boolean exitPending;
	private Toast toast;
	/**
	 * Runs when the two-second window lapses, so the next back press starts over.
	 */
	private Runnable exitResetTask = new Runnable()
	{
		
		@Override
		public void run()
		{
			
			exitPending = false;
			if (null != toast)
			{
				toast.cancel();
			}
			
		}
	};
	
	public BackExitHelper(Activity activity)
	{
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * 处理回退事件
	 * 
	 * @param keyCode
	 * @param event
	 * @param app
	 * @return boolean
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event, AppApplication app)
	{
		
		// Other keys return false, so the caller's default handling still runs.
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		
		if (exitPending)
		{
			
			// 在前后两次的点击小于指定时间内都会取消任务
			handler.removeCallbacks(exitResetTask);
			if (null != toast)
			{
				toast.cancel();
			}
			ActivityStack.getInstance().finishAll(activity);
		}
		else
		{
			exitPending = true;
			if (null == toast)
			{
				toast = Toast.makeText(activity,
						R.string.back_exit_tips,
						Toast.LENGTH_LONG);
			}
			toast.show();
			handler.postDelayed(exitResetTask, 2000);
		}
		
		return true;
	}
	
}
