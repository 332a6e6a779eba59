/*
 * Holds the process-wide HTTP request timeout in milliseconds, 15000 by default, behind static
 * accessors.
 */
package org.jalnobex.mobile.android.core.main;

public class CoreGlobal {

	// 执行远程的请求的time out 默认15秒
	private static int httRequestTimeOut = 15000;

	public static int getHttRequestTimeOut() {
		return httRequestTimeOut;
	}

	public static void setHttRequestTimeOut(int httRequestTimeOut) {
		CoreGlobal.httRequestTimeOut = httRequestTimeOut;
	}
}
