/*
 * Guesses the device's sales region by reading system properties through the getprop shell command
 * and mapping their values to a region name. matchesDeviceConfig separately checks the device
 * brand, model and screen resolution against a JSON list sent by a server, and marks a ToggleState
 * when the model matches.
 */
package com.project.app.tools.storage;

import android.content.Context;
import android.os.Build;

import com.project.app.model.ToggleState;
import com.project.app.tools.util.DisplayUtils;
import com.project.app.tools.util.JsonUtils;
import com.project.app.tools.util.StringUtils;
import com.project.app.tools.util.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionDetector {
	/**
	 * Filled by the static block below. Unless other code adds entries, getRegion returns only
	 * "China", "Hong Kong" or "".
	 */
	public static Map<String, String> regionMap = new HashMap<String, String>();
	private String[] xiaomiModels = { "MI NOTE LTE", "Mi 3", "MI 3C", "Mi-4c", "MI 4C", "Mi 4", "Mi 4LTE" };
	private String[] xiaomiProModels = { "MI NOTE Pro" };
	private String[] samsungModelsA = { "SM-A5100", "GT-I9507V", "SM-G9009D", "SM-G9006V", "SM-G9008V", "GT-i9505",
			"GT-i9508", "GT-i9502", "SM-N9009", "SM-G9009W", "SM-G9006W", "SM-G9006", "SM-G9008", "SM-G9009",
			"GT-i9500", "SCH-I959", "SM-A7000", "SM-A7009", "SM-A9000","SM-N9005","SM-N9008V","SM-N9006","SM-N9002","SM-N9008S","SM-N9008"};
	private String[] samsungModelsB={"SM-N9209","SM-N9208","SM-G920","SM-G9250","SM-G9200","SM-G9280","SM-G9208","SM-G9209","SM-N9200","SM-N9100","SM-N9106","SM-N9106W","SM-N9108","SM-N9108V","SM-N9109W","SM-N9109"};
	static {
		regionMap.put("CHC", "China");
		regionMap.put("CHM", "China");
		regionMap.put("CHN", "China");
		regionMap.put("CHU", "China");
		regionMap.put("CTC", "China");
		regionMap.put("TGY", "Hong Kong");
		regionMap.put("OZS", "Hong Kong");
	}

	/**
	 * Tries four properties in order. For each value it checks, in turn, an exact key in
	 * regionMap, then a value containing "CN" or "CHINA", then a value equal to "HK" or containing
	 * "HONG KONG". Example: a value of "xcn " becomes "XCN", contains "CN", and returns "China".
	 */
	public String getRegion(Context context) {
		String region = "";
		String salesCode;
		try {
			// If getprop prints nothing, readLine gives null, trim throws, and the catch below
			// returns the empty region.
			salesCode = getSystemProperty("ril.sales_code").trim().toUpperCase();
			if (!StringUtils.isEmpty(salesCode) && !salesCode.contains("NONE")) {
				if (regionMap.containsKey(salesCode)) {
					return regionMap.get(salesCode);
				}
				if ((salesCode.contains("CN")) || (salesCode.contains("CHINA"))) {
					return regionMap.get("CTC");
				}
				if ((salesCode.equals("HK")) || (salesCode.contains("HONG KONG"))) {
					return regionMap.get("TGY");
				}
			}
			salesCode = getSystemProperty("ro.csc.sales_code").trim().toUpperCase();
			if ((!StringUtils.isEmpty(salesCode)) || (!salesCode.contains("NONE"))) {
				if (regionMap.containsKey(salesCode)) {
					return regionMap.get(salesCode);
				}
				if ((salesCode.contains("CN")) || (salesCode.contains("CHINA"))) {
					return regionMap.get("CTC");
				}
				if ((salesCode.equals("HK")) || (salesCode.contains("HONG KONG"))) {
					return regionMap.get("TGY");
				}
			}
			salesCode = getSystemProperty("ro.csc.country_code").trim().toUpperCase();
			if ((!StringUtils.isEmpty(salesCode)) || (!salesCode.contains("NONE"))) {
				if (regionMap.containsKey(salesCode)) {
					return regionMap.get(salesCode);
				}
				if ((salesCode.contains("CN")) || (salesCode.contains("CHINA"))) {
					return regionMap.get("CTC");
				}
				if ((salesCode.equals("HK")) || (salesCode.contains("HONG KONG"))) {
					return regionMap.get("TGY");
				}
			}
			salesCode = getSystemProperty("ro.csc.countryiso_code").trim().toUpperCase();
			if ((!StringUtils.isEmpty(salesCode)) || (!salesCode.contains("NONE"))) {
				if (regionMap.containsKey(salesCode)) {
					return regionMap.get(salesCode);
				}
				if ((salesCode.contains("CN")) || (salesCode.contains("CHINA"))) {
					return regionMap.get("CTC");
				}
				if ((salesCode.equals("HK")) || (salesCode.contains("HONG KONG"))) {
					return regionMap.get("TGY");
				}
			}
			return region;
		} catch (Exception e) {
		}
		return region;
	}

	/**
	 * Returns the first line getprop prints. That is null when there is no output, and "" when
	 * exec or reading throws.
	 */
	public String getSystemProperty(String propName) {
		String line = "";
		BufferedReader input = null;
		try {
			Process localProcess = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
			line = input.readLine();
			input.close();
			localProcess.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return line;
	}

	/**
	 * Returns true only when an entry for the device brand lists this model, by exact name or by
	 * prefix, and its screenfbl list does not contain the current resolution. Every model match
	 * sets ts enabled, even when scanning goes on. Missing JSON keys throw JSONException to the
	 * caller.
	 */
	public boolean matchesDeviceConfig(Context ctx, String data, ToggleState ts) throws JSONException {
		boolean isWhite = false;
		String model = Build.MODEL.toUpperCase(Locale.ENGLISH);
		String manufacturer = Build.BRAND.toUpperCase(Locale.ENGLISH);

		// The 640/320 minimum and the resolution string are height first.
		int height = DisplayUtils.getScreenHeight(ctx);
		int width = DisplayUtils.getScreenWidth(ctx);
		// The resolution check runs first, so a small screen shows a toast and returns false
		// whatever data holds.
		if (height < 640 || width < 320) {
			ToastUtils.showToast(ctx, "当前分辨率：" + height + "x" + width + "异常");
			return false;
		}
		// Example: height 1920 and width 1080 give "1920X1080", which must match a screenfbl entry
		// exactly after upper-casing.
		String screenFBL = (height + "x" + width).trim().toUpperCase(Locale.ENGLISH);
		if (StringUtils.isEmpty(data)) {
			return isWhite;
		}
		JSONObject jo = JsonUtils.parseObject(data);
		if (jo == null) {
			return false;
		}
		String result = jo.getString("result");
		String msg = jo.getString("msg");
		if (result.equals("ResponseSuccess")) {
			JSONArray jsonArray = jo.getJSONArray("datainfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (manufacturer.equalsIgnoreCase(jsonObj.getString("brand").toUpperCase(Locale.ENGLISH))) {
					JSONArray cls = jsonObj.getJSONArray("class");
					for (int k = 0; k < cls.length(); k++) {
						JSONObject clsObj = cls.getJSONObject(k);
						String prefix = clsObj.getString("prefix").trim().toUpperCase(Locale.ENGLISH);
						String models = clsObj.getString("models").trim().toUpperCase(Locale.ENGLISH);
						String fbl = clsObj.getString("screenfbl").trim().toUpperCase(Locale.ENGLISH);
						// Each config field is a semicolon-separated list. Empty model and prefix
						// entries are skipped.
						String[] modelList = models.split("\\;");
						String[] prefixList = prefix.split("\\;");
						String[] screenFblList = fbl.split("\\;");
						for (String str1 : modelList) {
							if (StringUtils.isEmpty(str1)) {
								continue;
							}
							// If the current resolution is listed, the exact match does not end
							// the scan: later models, prefixes and brand entries are still
							// checked.
							if (model.equalsIgnoreCase(str1)) {
								ts.setEnabled(true);
								boolean contains = false;
								for (String str2 : screenFblList) {
									if (str2.equals(screenFBL)) {
										contains = true;
										break;
									}
								}
								if (!contains) {
									return true;
								}
							}
						}

						// Prefix rule: "SM-G920" matches the model "SM-G9200". Each prefix match
						// follows the same resolution test as an exact match.
						for (String str1 : prefixList) {
							if (StringUtils.isEmpty(str1) || !model.startsWith(str1)) {
								continue;
							}
							ts.setEnabled(true);
							boolean contains = false;
							for (String str2 : screenFblList) {
								if (str2.equals(screenFBL)) {
									contains = true;
									break;
								}
							}
							if (!contains) {
								return true;
							}
						}
					}
				}
			}
		}
		// Reaching here means no matched model had an unlisted resolution, so the result is false,
		// though ts may already be enabled.
		return isWhite;
	}

}
