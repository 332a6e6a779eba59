/*
 * Makes one SOAP 1.1 call over HttpConnUtil. getResponse builds an envelope with the method
 * element in the given namespace and one child element per parameter, then posts it as text/xml
 * with a SOAPAction header. It scans the reply with a namespace-aware pull parser and returns the
 * text of the first element inside the method's Response element. It returns null if sending or
 * parsing throws, or if no such element appears.
 */
package org.jalnobex.mobile.android.utils.web;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 功能描述: SOAP 1.1 webservice请求
 */
public class WebserviceUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * 调用webservice方法，返回结果节点（methodResponse的第一个子节点）的文本，无响应时返回null
	 * 
	 * @param namespace
	 * @param method
	 * @param url
	 * @param params
	 *            每个参数一个子节点，值取toString
	 * @return
	 */
	public static String getResponse(String namespace, String method, String url, Map<String, Object> params) {
		StringBuilder envelope = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append("<").append(method).append(" xmlns=\"").append(namespace).append("\">");
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Values pass through TextUtils.htmlEncode, so characters such as < and & do not
				// break the XML. Keys are written as element names without escaping.
				envelope.append("<").append(entry.getKey()).append(">")
						.append(TextUtils.htmlEncode(String.valueOf(entry.getValue())))
						.append("</").append(entry.getKey()).append(">");
			}
		}
		envelope.append("</").append(method).append("></soap:Body></soap:Envelope>");
		try {
			HttpURLConnection conn = HttpConnUtil.open(url);
			conn.setRequestProperty("SOAPAction", namespace + method);
			String xml = HttpConnUtil.send(conn, "text/xml; charset=utf-8", envelope.toString().getBytes(CHARSET), CHARSET);

			// 找到methodResponse节点，取其第一个子节点的文本
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing on, getName gives the local name without a prefix, so a
			// prefixed reply element such as m:GetUserResponse still matches.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(xml));
			boolean inResponse = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					if (inResponse) {
						return parser.nextText();
					}
					// Each start tag resets inResponse, so only the tag right after
					// GetUserResponse is read: <GetUserResponse><GetUserResult>x</GetUserResult>
					// gives "x". nextText throws if that element has child elements, and the catch
					// then leads to null.
					inResponse = (method + "Response").equals(parser.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
