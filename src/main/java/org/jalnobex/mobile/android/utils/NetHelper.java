/*
 * Reports whether the device has an active network that is connected. A missing
 * ConnectivityManager and the absence of an active network both give false.
 */
package org.jalnobex.mobile.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功能描述: 网络状态判断
 */
public class NetHelper {

	/**
	 * 当前是否有已连接的网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
