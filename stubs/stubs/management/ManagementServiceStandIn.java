/*
 * A stand-in for the test management service, the server that commands test devices and can't be
 * had here. It answers the five calls of the ADB, selenium (RWD) and XC clients under
 * /itms/api/management/test/<kind>/v1 on loopback, keeping per management id the state computed from
 * what it receives (no device is commanded), and records the Google Analytics hits posted to
 * /collect. Tests start it in-process; `main` takes the port to listen on.
 */
package stubs.management;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManagementServiceStandIn {

	private static final String MAPPING_URL = "/itms/api/management/test/";

	// The multipart part that carries the zip, per kind
	private static final Map<String, String> ZIP_PARTS = Map.of("adb", "apkZipFile", "selenium", "jarZipFile", "xc", "ipaZipFile");

	private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*?;\\s*name=\"([^\"]*)\"");

	private final ObjectMapper objectMapper = new ObjectMapper();
	private final HttpServer server;

	// Per management id: its kind, its execution state (as the TestSuiteExecutionState JSON), the
	// start request and the zip's size
	private final Map<UUID, Management> managements = new ConcurrentHashMap<>();

	private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

	private static class Management {
		final String kind;
		final Map<String, Object> state = new LinkedHashMap<>();
		JsonNode startRequest;
		long zipSize = -1;

		Management(String kind) {
			this.kind = kind;
		}
	}

	public ManagementServiceStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(MAPPING_URL, this::handleManagement);
		server.createContext("/collect", this::handleCollect);
	}

	public static void main(String[] args) throws IOException {
		ManagementServiceStandIn standIn = new ManagementServiceStandIn(Integer.parseInt(args[0]));
		standIn.start();
		System.out.println("Management service stand-in listening on http://localhost:" + standIn.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Returns the start request received for the id, or null.
	 */
	public JsonNode getStartRequest(UUID managementId) {
		Management management = managements.get(managementId);
		return management == null ? null : management.startRequest;
	}

	/**
	 * Returns the size of the zip received for the id, or -1.
	 */
	public long getZipSize(UUID managementId) {
		Management management = managements.get(managementId);
		return management == null ? -1 : management.zipSize;
	}

	/**
	 * Returns the fields of each Google Analytics hit received, in order.
	 */
	public List<Map<String, String>> getHits() {
		return hits;
	}

	private void handleManagement(HttpExchange exchange) throws IOException {
		try {
			// <kind>/v1/<operation>
			String[] path = exchange.getRequestURI().getPath().substring(MAPPING_URL.length()).split("/");
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (path.length != 3 || !ZIP_PARTS.containsKey(path[0]) || !path[1].equals("v1")) {
				send(exchange, 404, "Unknown path");
				return;
			}
			if (authorization == null || !authorization.startsWith("Bearer ")) {
				send(exchange, 401, "Missing authentication");
				return;
			}
			String kind = path[0];
			String operation = path[2];
			String method = exchange.getRequestMethod();

			if (operation.equals("acquireManagementId") && method.equals("GET")) {
				UUID managementId = UUID.randomUUID();
				Management management = new Management(kind);
				management.state.put("managementId", managementId);
				management.state.put("progressStatus", "CREATED");
				managements.put(managementId, management);
				sendJson(exchange, managementId);
				return;
			}

			String requestPart = operation + "Request";
			boolean expectedMethod = method.equals(operation.equals("managementStatus") || operation.equals("endManagement") ? "POST" : "PUT");
			if (!Arrays.asList("startManagement", "managementStatus", "endManagement", "abortManagement").contains(operation) || !expectedMethod) {
				send(exchange, 404, "Unknown operation");
				return;
			}
			Map<String, byte[]> parts = parseMultipart(exchange);
			if (!parts.containsKey(requestPart) || (operation.equals("startManagement") && !parts.containsKey(ZIP_PARTS.get(kind)))) {
				send(exchange, 400, "Missing part");
				return;
			}
			JsonNode request = objectMapper.readTree(parts.get(requestPart));
			String managementId = request.path("sessionDetails").path("managementId").asText();
			Management management = managementId.isEmpty() ? null : managements.get(UUID.fromString(managementId));
			if (management == null || !management.kind.equals(kind)) {
				send(exchange, 404, "Unknown management id " + managementId);
				return;
			}

			synchronized (management) {
				switch (operation) {
					case "startManagement":
						management.startRequest = request;
						management.zipSize = parts.get(ZIP_PARTS.get(kind)).length;
						management.state.put("progressStatus", "RUNNING");
						management.state.put("startTime", System.currentTimeMillis());
						send(exchange, 200, null);
						break;
					case "managementStatus":
						sendJson(exchange, management.state);
						break;
					case "endManagement":
						management.state.put("progressStatus", "ENDED");
						management.state.put("endTime", System.currentTimeMillis());
						sendJson(exchange, Map.of("managementId", managementId, "progressStatus", "ENDED"));
						break;
					default:
						management.state.put("progressStatus", "CANCELED");
						management.state.put("endTime", System.currentTimeMillis());
						send(exchange, 200, null);
				}
			}
		}
		catch (RuntimeException e) {
			send(exchange, 400, "Malformed request: " + e);
		}
		finally {
			exchange.close();
		}
	}

	private void handleCollect(HttpExchange exchange) throws IOException {
		try (exchange) {
			// Any method but POST gets 405 here, unlike Google Analytics' Measurement Protocol
			// /collect, which also takes hits sent by GET with the fields in the query string.
			if (!exchange.getRequestMethod().equals("POST")) {
				send(exchange, 405, "POST only");
				return;
			}
			Map<String, String> fields = new LinkedHashMap<>();
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : form.split("&")) {
				if (!field.isEmpty()) {
					String[] nameValue = field.split("=", 2);
					fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
							nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
				}
			}
			hits.add(fields);
			// Answers 200 with an empty body, where the Measurement Protocol endpoint answers a
			// hit with a small image.
			send(exchange, 200, null);
		}
	}

	/**
	 * Splits a multipart/form-data body into its parts' contents, by part name.
	 */
	private static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = null;
		for (String parameter : contentType.split(";")) {
			if (parameter.trim().startsWith("boundary=")) {
				boundary = parameter.trim().substring("boundary=".length()).replace("\"", "");
			}
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		// The first delimiter may open the body, without the CRLF before it
		int position = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
		// Each delimiter is followed by CRLF, or by "--" when it closes the body
		while (body[position] == '\r') {
			position += 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), position);
			String headers = new String(body, position, headersEnd - position, StandardCharsets.ISO_8859_1);
			int contentEnd = indexOf(body, delimiter, headersEnd + 4);
			Matcher matcher = PART_NAME.matcher(headers);
			if (matcher.find()) {
				parts.put(matcher.group(1), Arrays.copyOfRange(body, headersEnd + 4, contentEnd));
			}
			position = contentEnd + delimiter.length;
		}
		return parts;
	}

	private static int indexOf(byte[] bytes, byte[] target, int from) {
		for (int i = from; i <= bytes.length - target.length; i++) {
			if (Arrays.equals(bytes, i, i + target.length, target, 0, target.length)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Malformed multipart body");
	}

	private void sendJson(HttpExchange exchange, Object value) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		byte[] body = objectMapper.writeValueAsBytes(value);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private static void send(HttpExchange exchange, int status, String message) throws IOException {
		if (message == null) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		byte[] body = message.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
