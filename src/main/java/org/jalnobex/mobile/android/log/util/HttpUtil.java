/*
 * Posts one UTF-8 body to a URL on a background thread and reports to an IHttp callback on the
 * main thread: a null result yields response(true, ...) with a no-response message, and anything
 * else yields response(false, its text).
 */
package org.jalnobex.mobile.android.log.util;

import android.os.AsyncTask;

import org.jalnobex.mobile.android.log.main.IHttp;
import org.jalnobex.mobile.android.utils.web.HttpConnUtil;

public class HttpUtil extends AsyncTask<String, Integer, Object> {

	private IHttp http;
	
	public HttpUtil(IHttp http) {
		this.http = http;
	}
	
	@Override
	protected Object doInBackground(String... param) {
		// execute must get the URL first and the body second; fewer than two arguments throw
		// ArrayIndexOutOfBoundsException.
		return postData(param[0], param[1]);
	}

	protected void onPostExecute(Object result) {
		if(result == null) {
			// 设备无互联网权限，或服务器没有响应
			http.response(true, "服务器无响应");
		} else {
			http.response(false, result.toString());
		}
	}
	
	/**
	 * 提交Get方式，类型于Form表单提交
	 * @param url
	 * @param param
	 * @return
	 */
	public String getData(String url, String param) {
		// param is appended to url as is, so the caller supplies any ? and any encoding.
		return HttpConnUtil.getData(url + param, "UTF-8");
	}

	public String postData(String url, String param) {
		return HttpConnUtil.submitPost(url, param, "UTF-8");
	}
}
