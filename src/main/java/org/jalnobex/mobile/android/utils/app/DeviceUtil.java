/*
 * Reads device identity values: the telephony device ID, and a name built from the manufacturer
 * and model.
 */
package org.jalnobex.mobile.android.utils.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 功能描述: 获取硬件信息
 */
public class DeviceUtil {

	/**
	 * 获取设备ID
	 * 
	 * @param activity
	 * @return
	 */
	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取设备ID
		return tm.getDeviceId();
	}

	/**
	 * 获取设备名 品牌_型号
	 * 
	 * @param activity
	 * @return
	 */
	public static String getDeviceName(Activity activity) {
		// 获取设备名
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		// The activity argument is not used here; a manufacturer M and a model N give "M_N".
		return manufacturer + "_" + model;
	}
}
