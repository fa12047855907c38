/*
 * Reports device totals: RAM in bytes, and internal and external storage in megabytes. On Jelly
 * Bean and later, RAM comes from ActivityManager. Older releases read /proc/meminfo, where
 * parseMemInfoValue finds the line that starts with a key and parseLeadingDigits turns the first
 * number after it into an int.
 */
package com.project.app.tools.storage;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

public class HardwareInfo {
	/**
	 * Reads at most one 1024-byte chunk and checks each line start, meaning index 0 or the byte
	 * after a newline, for the key. On a full match it parses from the key's last character.
	 * Example: "MemTotal:  2048000 kB" gives 2048000. No match, or an IOException, gives -1.
	 */
	private int parseMemInfoValue(String key, FileInputStream istream) {
		byte[] buffer = new byte[1024];
		try {
			int i = istream.read(buffer);
			for (int j = 0; i > j; j++) {
				if (buffer[j] != '\n') {
					if (0 != j) {
						continue;
					}
				}
				if (buffer[j] == '\n') {
					j++;
				}
				int k = j;
				while (i > k) {
					int m = k - j;
					if (buffer[k] != key.charAt(m)) {
						break;
					}
					if (m != key.length() - 1) {
						k++;
						continue;
					}
					return parseLeadingDigits(buffer, k);
				}
				continue;
			}
		} catch (IOException e) {

		} catch (NumberFormatException e) {
			return -1;
		}
		return -1;
	}

	/**
	 * Skips non-digit bytes until the first digit, but returns -1 if a newline comes first. It
	 * then reads the run of digits; the hibyte-0 String constructor maps each byte to one char.
	 */
	private int parseLeadingDigits(byte[] buffer, int index) {
		while (index < buffer.length) {
			if (buffer[index] == '\n') {
				return -1;
			}
			if (!Character.isDigit(buffer[index])) {
				index++;
				continue;
			}
			int i = index + 1;
			while ((i < buffer.length) && (Character.isDigit(buffer[i]))) {
				i++;
			}
			return Integer.parseInt(new String(buffer, 0, index, i - index));
		}
		return -1;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public long getTotalMemory(Context ctx) {
		long l = -1L;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
			if (memoryInfo != null) {
				l = memoryInfo.totalMem;
			}
		} else {
			FileInputStream stream;
			try {
				stream = new FileInputStream("/proc/meminfo");
			} catch (IOException e) {
				return l;
			}
			try {
				// /proc/meminfo reports kB, so the value is multiplied by 1024. A parse result of
				// -1 therefore gives -1024.
				l = 1024L * parseMemInfoValue("MemTotal", stream);
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return l;
	}

	public long getDataStorageTotal(Context ctx) {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long total = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			total = statFs.getTotalBytes() / 1024 / 1024;
		} else {
			int blockCount = statFs.getBlockCount();
			int blockSize = statFs.getBlockSize();

			// The cast to long comes before the multiply to avoid int overflow. Example: 1,000,000
			// blocks × 4096 bytes = 4,096,000,000, divided by 1024 twice is 3906 MB.
			total = ((long) blockCount * blockSize) / 1024 / 1024;
		}
		return total;
	}

	public long getExternalStorageTotal(Context ctx) {
		long total = 0;
		// Returns 0 when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				total = statFs.getTotalBytes() / 1024 / 1024;
			} else {
				int blockCount = statFs.getBlockCount();
				int blockSize = statFs.getBlockSize();

				total = ((long) blockCount * blockSize) / 1024 / 1024;
			}
		}
		return total;
	}

	/**
	 * Accepts "cpu" followed only by digits, for example "cpu0" or "cpu12". It rejects "cpufreq"
	 * and accepts plain "cpu", because the digit loop then checks nothing.
	 */
	private final FileFilter cpuDirFilter = new FileFilter() {
		public boolean accept(File cpuDir) {
			String name = cpuDir.getName();
			if (name.startsWith("cpu")) {
				for (int i = 3; i < name.length(); i++) {
					if (!Character.isDigit(name.charAt(i)))
						return false;
				}
				return true;
			}
			return false;
		}
	};

	public final int cpuCoreCount = -1;
}
