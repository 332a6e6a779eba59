/*
 * Callback for a request's outcome: an error flag plus a result or message.
 */
package org.jalnobex.mobile.android.log.main;

/**
 * 网络请求返回值
 * 
 */
public interface IHttp {
	void response(boolean isError, Object msg);
}
