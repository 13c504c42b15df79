/*
 * Stand-in for the payment server of the Paymentwall sales, which cannot be had: it answers the
 * four calls of PaymentwallClient on loopback. Its product comes from payment-server.properties;
 * every user's payment status is unpaid (type 2, refused). Start it with
 *   java stubs/paymentserver/PaymentServer.java [settings file]
 */
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class PaymentServer {

	private final HttpServer server;
	/** The user-data bodies received, in order. */
	public final List<String> userData = Collections.synchronizedList(new ArrayList<>());

	public PaymentServer(Properties settings) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(settings.getProperty("port"))), 0);
		String product = String.format("{\"price\":%s,\"currency\":\"%s\",\"name\":\"%s\",\"skuId\":\"%s\"}",
				settings.getProperty("product.price"), settings.getProperty("product.currency"),
				settings.getProperty("product.name"), settings.getProperty("product.skuId"));
		server.createContext("/product", exchange -> answer(exchange, "GET", product));
		server.createContext("/payment/", exchange -> answer(exchange, "GET", "{\"type\":2}"));
		server.createContext("/delivered/", exchange -> answer(exchange, "POST", "{\"status\":\"not delivered\"}"));
		server.createContext("/user", exchange -> {
			try (InputStream body = exchange.getRequestBody()) {
				userData.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
			}
			answer(exchange, "POST", "{\"status\":\"received\"}");
		});
	}

	public static Properties settings(String path) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			settings.load(in);
		}
		return settings;
	}

	private static void answer(HttpExchange exchange, String method, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		int status = method.equals(exchange.getRequestMethod()) ? 200 : 405;
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			if (status == 200) {
				out.write(bytes);
			}
		}
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		String path = args.length > 0 ? args[0] : "stubs/paymentserver/payment-server.properties";
		new PaymentServer(settings(path)).start();
		System.out.println("Payment server stand-in on loopback, settings " + path);
	}
}
