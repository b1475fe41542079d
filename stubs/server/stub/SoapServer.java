/*
 * Stand-in for the app's SOAP server (namespace http://soapservice.example, at
 * /FetchSMSWS/services/WebService), which can't be had here. JDK HttpServer only; it answers the
 * operations ServerAccessorImpl calls. Run: java stubs/server/stub/SoapServer.java PORT NUMBER=PASSWORD...
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {

	public static final String PATH = "/FetchSMSWS/services/WebService";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NAMESPACE = "http://soapservice.example";

	private final HttpServer server;
	private final Map<String, String> passwords;
	/** Each call kept: its operation under "operation", then its parameters in order. */
	public final List<Map<String, String>> kept = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public SoapServer(int port, Map<String, String> passwords) throws IOException {
		this.passwords = passwords;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Element request = firstElement(firstElement(
					DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody())
							.getDocumentElement()));
			String operation = request.getNodeName().substring(request.getNodeName().indexOf(':') + 1);
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("operation", operation);
			for (Node child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					params.put(child.getNodeName(), child.getTextContent());
				}
			}
			body = reply(operation, answer(operation, params));
		} catch (Exception e) {
			status = 500;
			body = fault(e.getMessage());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String operation, Map<String, String> params) {
		switch (operation) {
		case "login":
			checkPassword(params.get("Username"), params.get("Password"));
			return UUID.randomUUID().toString();
		case "putMobileTrans":
			checkPassword(params.get("username"), params.get("password"));
			keep(params);
			return "false";
		case "attendenceTrans":
		case "leaveTrans":
			keep(params);
			return "success";
		default:
			throw new IllegalArgumentException("Unknown operation " + operation);
		}
	}

	private void checkPassword(String number, String password) {
		if (number == null || password == null || !password.equals(passwords.get(number))) {
			throw new IllegalArgumentException("Wrong number or password");
		}
	}

	private void keep(Map<String, String> params) {
		kept.add(params);
		System.out.println(params);
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		throw new IllegalArgumentException("No element in " + parent.getNodeName());
	}

	private static String reply(String operation, String value) {
		return envelope("<ns:" + operation + "Response xmlns:ns=\"" + NAMESPACE + "\"><ns:return>" + escape(value)
				+ "</ns:return></ns:" + operation + "Response>");
	}

	private static String fault(String message) {
		return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(message))
				+ "</faultstring></soap:Fault>");
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ content + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> passwords = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			passwords.put(pair[0], pair[1]);
		}
		System.out.println("SOAP server stand-in at " + new SoapServer(Integer.parseInt(args[0]), passwords).url());
	}
}
