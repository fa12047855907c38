package com.project.app.ui.activity;

/**
 * Loads the native library qhjcheck on class load and declares two native string getters.
 */
public class Qhjcheck {

	static {
		System.loadLibrary("qhjcheck");
	}

	public native String getIinfo();

	public native String getKinfo();
}
