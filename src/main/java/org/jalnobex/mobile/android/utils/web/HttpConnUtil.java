/*
 * Wraps HttpURLConnection for the web utilities. open sets the connect and read timeouts from
 * CoreGlobal, and send writes an optional body, reads the whole response into memory and always
 * disconnects. getData and submitPost catch IOException, print it and return null. open and send
 * throw instead, leaving callers in this package such as Api and WebserviceUtil to handle
 * failures.
 */
package org.jalnobex.mobile.android.utils.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jalnobex.mobile.android.core.main.CoreGlobal;

/**
 * 功能描述: HttpURLConnection请求，返回响应内容，无响应时返回null
 */
public class HttpConnUtil {

	/**
	 * GET请求，url已包含全部参数
	 * 
	 * @param url
	 * @param charset
	 * @return
	 */
	public static String getData(String url, String charset) {
		try {
			return send(open(url), null, null, charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POST提交已组好的表单内容，如 "log=<json>"
	 * 
	 * @param url
	 * @param param
	 * @param charset
	 * @return
	 */
	public static String submitPost(String url, String param, String charset) {
		try {
			// param must already be form-encoded, such as "log=" plus encoded JSON; here it is
			// only turned into bytes in the given charset.
			return send(open(url), "application/x-www-form-urlencoded; charset=" + charset, param.getBytes(charset), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 打开连接，连接和读取超时取CoreGlobal中的设置
	 */
	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The same value bounds both the connect and the read. With 300 ms, a server that accepts
		// the connection but never answers fails with an IOException after about 300 ms.
		conn.setConnectTimeout(CoreGlobal.getHttRequestTimeOut());
		conn.setReadTimeout(CoreGlobal.getHttRequestTimeOut());
		return conn;
	}

	/**
	 * body为null时为GET，否则以contentType提交body；返回响应内容
	 */
	static String send(HttpURLConnection conn, String contentType, byte[] body, String charset) throws IOException {
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// HttpURLConnection throws an IOException here for error status codes, so a 4xx or 5xx
			// answer reaches callers as a failure rather than as response text.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n = in.read(b); n != -1; n = in.read(b)) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString(charset);
		} finally {
			// Runs on success and on failure alike, so no connection is left open.
			conn.disconnect();
		}
	}
}
