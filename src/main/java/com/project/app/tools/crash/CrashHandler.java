/*
 * Shows a toast with a readable error text when an uncaught exception occurs, then finishes every
 * activity and exits the process. getInstance captures whatever default handler is installed at
 * that moment, so it must run before this handler is registered for the chain to reach the earlier
 * one. uncaughtException lets handleException start the toast, waits, then tears everything down.
 */
package com.project.app.tools.crash;

import android.content.Context;
import android.os.Looper;

import com.project.app.base.ActivityStack;
import com.project.app.base.AppApplication;
import com.project.app.tools.util.ToastUtils;

/**
 * Defined exception handling class, to grasp the exception in the program,
 * Note: When programs without this catch class method will appear outside the abnormal, APP will automatically close the program
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** Application used to show the message and close the activities */
	private AppApplication application;

	/** System default exception handler */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/** Private constructor */
	private CrashHandler(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// getInstance passes the application context, which must be an AppApplication or this cast
		// throws ClassCastException.
		this.application = (AppApplication) context;
	}

	/**
	 * Getting CrashHandler class instance
	 * @return a new handler bound to the application context
	 */
	public static CrashHandler getInstance(Context context) {
		return new CrashHandler(context.getApplicationContext());

	}

	/**
	 * UncaughtException handling events when the exception occurs in the program will be called when
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The exit path below also runs when handling failed but no default handler exists, so in
		// that case the process still exits here.
		if (!handleException(ex) && defaultHandler != null) {
				// If the user did not handle the defaultHandler given by the system
			 	defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000); // let the error message show before exiting
				ActivityStack.getInstance().finishAll(application);
				System.exit(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the error to the user in a toast.
	 *
	 * @param ex
	 * @return True: If processing the exception information; otherwise return to false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		if (this.application == null) {
			return false;
		}
		// Toast needs a Looper on this thread
		new Thread() {
			@Override
			public void run() {
				// A fresh thread gets its own Looper so Toast can be shown whatever the crashing
				// thread's state; loop() keeps that thread running until System.exit.
				Looper.prepare();
				String message = ErrorMessages.getErrorMessage(application, 0, ex);
				ToastUtils.showToast(application,"很抱歉,程序出现异常,即将退出。"+message);
				Looper.loop();
			}
		}.start();
		return true;
	}
}
