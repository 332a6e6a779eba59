/*
 * Sends HTTP requests in UTF-8 through HttpConnUtil. getData appends a ready-made query string to
 * the URL, while postData builds a whole multipart/form-data body in memory before a single send.
 * Both return the response text, and postData returns null when building or sending throws an
 * IOException.
 */
package org.jalnobex.mobile.android.utils.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * 功能描述: 网络请求接口，返回响应内容，无响应时返回null
 */
public class Api {

	private static final String CHARSET = "UTF-8";

	/**
	 * GET请求
	 * 
	 * @param url
	 *            以"?"结尾的地址
	 * @param param
	 *            参数，如 "a=1&b=2"
	 * @return
	 */
	public String getData(String url, String param) {
		return HttpConnUtil.getData(url + param, CHARSET);
	}

	/**
	 * POST请求，multipart/form-data：每个参数一个表单字段，每个文件（字段名，本地路径）一个文件字段
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 */
	public String postData(String url, Map<String, Object> params, Map<String, String> files) {
		// The boundary is built from the current time in milliseconds. Each part opens with "--"
		// plus the boundary, and the body ends with "--" plus the boundary plus "--".
		String boundary = "----" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// A null params or files map skips its parts. With both null, the body holds only the
			// closing boundary line.
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					File file = new File(entry.getValue());
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(CHARSET));
					// The whole file is read into memory. A missing file throws an IOException,
					// which is caught below, so nothing is sent and the method returns null.
					body.write(Files.readAllBytes(file.toPath()));
					body.write("\r\n".getBytes(CHARSET));
				}
			}
			body.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			return HttpConnUtil.send(HttpConnUtil.open(url), "multipart/form-data; boundary=" + boundary,
					body.toByteArray(), CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
