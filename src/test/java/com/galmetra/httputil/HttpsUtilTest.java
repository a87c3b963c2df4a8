/*
 * Tests HttpsUtil against a JDK HttpServer on loopback: /echo replies with the method, the raw
 * query and the URL-decoded body, and /broken replies with status 500.
 */
package com.galmetra.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpsUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, which is then read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
				+ " " + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8)));
		server.createContext("/broken", ex -> reply(ex, 500, "errore"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void getReturnsTheBody() throws IOException {
		// The trailing space stands for the empty body of the GET.
		assertEquals("GET lat=41.9&lng=12.5 ", HttpsUtil.getInternetData(base + "/echo?lat=41.9&lng=12.5"));
	}

	@Test
	public void postSendsEachParamAsAFormField() throws IOException {
		// The values hold a non-ASCII letter, spaces, "&" and symbols; because the echo decodes
		// the whole body, correct encoding brings each one back unchanged, and "null" is the
		// absent query.
		List<String> params = List.of("city:#:Forlì", "address:#:Via Roma 1 & C.", "rt:#:_p~iF~ps|U");
		assertEquals("POST null city=Forlì&address=Via Roma 1 & C.&rt=_p~iF~ps|U",
				HttpsUtil.postInternetData(base + "/echo", new ArrayList<String>(params)));
	}

	@Test
	public void anErrorStatusThrows() {
		// A 500 makes readResponse throw before any body is read, so fail() is reached only if no
		// exception arrives.
		try {
			HttpsUtil.getInternetData(base + "/broken");
			fail();
		} catch (IOException expected) {
		}
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
