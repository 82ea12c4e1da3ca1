// Stand-in for the Cocon licence server (not to be had): it answers every licence validation with a refusal.
package com.vallarex.stubs.licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Local HTTP server standing in for the licence server. The program posts the licence data
 * (form fields email, licenceKey, password, hostId) to its address; this stand-in reads the request
 * and always answers 403 with the reason of the refusal as plain text. It listens on the loopback
 * address only.
 */
public class LicenceServerStandIn {

	public static final String PATH = "/licence";
	public static final String REFUSAL_TEXT = "licence key not recognised";

	private final HttpServer server;

	/**
	 * Starts the stand-in on 127.0.0.1 at the given port (0: a free port).
	 */
	public LicenceServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				in.readAllBytes();
			}
			byte[] answer = REFUSAL_TEXT.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(403, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	/** @return the address to give to the program's licence server setting. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the stand-in until the process is stopped; args[0] = port (default 47100). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 47100;
		LicenceServerStandIn standIn = new LicenceServerStandIn(port);
		System.out.println("Licence server stand-in: " + standIn.getAddress());
	}
}
