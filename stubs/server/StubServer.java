/*
 * Stand-in for the backend that the library's HTTP, web service and log upload calls reach: no
 * such server exists here. A small HTTP server on 127.0.0.1 at a free port (the JDK's
 * com.sun.net.httpserver), used by the tests and the example. Every answer is computed from the
 * request:
 * - GET: its query parameters as a JSON object;
 * - form POST: its fields as a JSON object;
 * - multipart POST: its fields, and for each file part {"filename": ..., "content": ...};
 * - SOAP POST (text/xml): an envelope whose <methodResponse><methodResult> holds the method's
 *   params as a JSON object.
 * It keeps every request body it received, so a caller can read what arrived.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {

	private final HttpServer server;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The server's base URL, with no path: every path is answered alike. */
	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	/** The request bodies received so far, in order. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.UTF_8);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String answer;
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				answer = json(form(exchange.getRequestURI().getRawQuery()));
			} else if (type.startsWith("multipart/form-data")) {
				answer = json(multipart(text, type.substring(type.indexOf("boundary=") + 9)));
			} else if (type.startsWith("text/xml")) {
				answer = soap(body);
			} else {
				answer = json(form(text));
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		received.add(text);
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, Object> form(String query) {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static Map<String, Object> multipart(String body, String boundary) {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (String part : body.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename == null) {
				fields.put(name, content);
			} else {
				Map<String, Object> file = new LinkedHashMap<String, Object>();
				file.put("filename", filename);
				file.put("content", content);
				fields.put(name, file);
			}
		}
		return fields;
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static String soap(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element call = firstElement(firstElement(envelope));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String method = call.getLocalName();
		String result = json(params).replace("&", "&amp;").replace("<", "&lt;");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>" + result
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element in " + parent.getNodeName());
	}

	private static String json(Map<String, Object> map) throws IOException {
		return new ObjectMapper().writeValueAsString(map);
	}
}
