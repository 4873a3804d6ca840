/*
 * A stand-in for the S3 service, used by the tests of the library's S3 data storage: an HTTP
 * server on loopback that keeps buckets and objects in memory. It answers the path-style calls
 * the S3 client makes for the data storage: bucket exists, create and delete; get and set bucket
 * tagging and lifecycle (the XML is kept as sent); put (server-side encryption header and canned
 * ACL accepted), exists, get and delete object. Errors come as S3's error XML.
 *
 * Run by hand, from the project folder: java stubs/stubs/s3/S3StandIn.java PORT
 */
package stubs.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class S3StandIn {

	private static final String SSE_HEADER = "x-amz-server-side-encryption";

	/**
	 * A bucket: its objects by key and its sub-resources (tagging, lifecycle) as the XML sent.
	 */
	private static class Bucket {
		final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
		final Map<String, byte[]> subresources = new ConcurrentHashMap<>();
	}

	private record StoredObject(byte[] data, String etag, String sse) {
	}

	private final Map<String, Bucket> buckets = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * Binds the stand-in to the loopback address on the given port (0 picks a free one).
	 */
	public S3StandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executorService);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executorService.shutdownNow();
	}

	/**
	 * @return the endpoint URL the S3 client is pointed at, e.g. "http://127.0.0.1:9000"
	 */
	public String getEndpoint() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// Path-style: /bucket or /bucket/key, where the key may itself start with '/'
			String path = exchange.getRequestURI().getPath().substring(1);
			int slash = path.indexOf('/');
			String bucketName = slash < 0 ? path : path.substring(0, slash);
			String key = slash < 0 ? "" : path.substring(slash + 1);
			String query = exchange.getRequestURI().getRawQuery();
			String subresource = query == null ? null : query.split("[=&]")[0];
			String method = exchange.getRequestMethod();

			Bucket bucket = buckets.get(bucketName);
			if (key.isEmpty() && subresource == null && method.equals("PUT")) {
				// Create bucket; the body, if any, is the location constraint
				exchange.getRequestBody().readAllBytes();
				if (buckets.putIfAbsent(bucketName, new Bucket()) != null) {
					sendError(exchange, 409, "BucketAlreadyOwnedByYou", bucketName);
					return;
				}
				exchange.getResponseHeaders().set("Location", "/" + bucketName);
				exchange.sendResponseHeaders(200, -1);
			} else if (bucket == null) {
				sendError(exchange, 404, "NoSuchBucket", bucketName);
			} else if (key.isEmpty() && subresource != null) {
				handleSubresource(exchange, bucket, subresource, method);
			} else if (key.isEmpty()) {
				handleBucket(exchange, bucketName, bucket, method);
			} else {
				handleObject(exchange, bucket, key, method);
			}
		} finally {
			exchange.close();
		}
	}

	private void handleBucket(HttpExchange exchange, String bucketName, Bucket bucket, String method) throws IOException {
		switch (method) {
			case "HEAD" -> exchange.sendResponseHeaders(200, -1);
			case "DELETE" -> {
				if (!bucket.objects.isEmpty()) {
					sendError(exchange, 409, "BucketNotEmpty", bucketName);
					return;
				}
				buckets.remove(bucketName);
				exchange.sendResponseHeaders(204, -1);
			}
			default -> sendError(exchange, 501, "NotImplemented", method + " on bucket " + bucketName);
		}
	}

	private void handleSubresource(HttpExchange exchange, Bucket bucket, String subresource, String method) throws IOException {
		if (!subresource.equals("tagging") && !subresource.equals("lifecycle")) {
			sendError(exchange, 501, "NotImplemented", "sub-resource " + subresource);
			return;
		}
		switch (method) {
			case "PUT" -> {
				bucket.subresources.put(subresource, exchange.getRequestBody().readAllBytes());
				exchange.sendResponseHeaders(200, -1);
			}
			case "GET" -> {
				byte[] xml = bucket.subresources.get(subresource);
				if (xml == null) {
					sendError(exchange, 404, subresource.equals("tagging") ? "NoSuchTagSet" : "NoSuchLifecycleConfiguration", subresource);
					return;
				}
				send(exchange, 200, "application/xml", xml);
			}
			case "DELETE" -> {
				bucket.subresources.remove(subresource);
				exchange.sendResponseHeaders(204, -1);
			}
			default -> sendError(exchange, 501, "NotImplemented", method + " on " + subresource);
		}
	}

	private void handleObject(HttpExchange exchange, Bucket bucket, String key, String method) throws IOException {
		StoredObject object = bucket.objects.get(key);
		switch (method) {
			case "PUT" -> {
				byte[] data = readObjectData(exchange);
				StoredObject stored = new StoredObject(data, "\"" + md5Hex(data) + "\"", exchange.getRequestHeaders().getFirst(SSE_HEADER));
				bucket.objects.put(key, stored);
				setObjectHeaders(exchange, stored);
				exchange.sendResponseHeaders(200, -1);
			}
			case "HEAD", "GET" -> {
				if (object == null) {
					sendError(exchange, 404, "NoSuchKey", key);
					return;
				}
				setObjectHeaders(exchange, object);
				send(exchange, 200, "application/octet-stream", object.data());
			}
			case "DELETE" -> {
				bucket.objects.remove(key);
				exchange.sendResponseHeaders(204, -1);
			}
			default -> sendError(exchange, 501, "NotImplemented", method + " on object " + key);
		}
	}

	/**
	 * Reads a PUT object body; a signed streaming upload comes in aws-chunked encoding, each chunk
	 * as "hex-size;chunk-signature=...\r\n" + data + "\r\n", ending with a chunk of size 0.
	 */
	private static byte[] readObjectData(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		String contentSha256 = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
		if (contentSha256 == null || !contentSha256.startsWith("STREAMING-")) {
			return in.readAllBytes();
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		while (true) {
			String header = readLine(in);
			int size = Integer.parseInt(header.split(";")[0].trim(), 16);
			data.write(in.readNBytes(size));
			readLine(in);
			if (size == 0) {
				return data.toByteArray();
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("Truncated aws-chunked body");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private static void setObjectHeaders(HttpExchange exchange, StoredObject object) {
		exchange.getResponseHeaders().set("ETag", object.etag());
		if (object.sse() != null) {
			exchange.getResponseHeaders().set(SSE_HEADER, object.sse());
		}
	}

	private static void sendError(HttpExchange exchange, int status, String code, String resource) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
				+ "</Message><Resource>" + resource + "</Resource><RequestId>stand-in</RequestId></Error>";
		send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sends the body, or for HEAD only its length, as S3 does.
	 */
	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5Hex(byte[] data) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		S3StandIn standIn = new S3StandIn(Integer.parseInt(args[0]));
		standIn.start();
		System.out.println("S3 stand-in listening on " + standIn.getEndpoint());
	}
}
