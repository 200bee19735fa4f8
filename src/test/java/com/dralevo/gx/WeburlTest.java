/*
 * Checks Weburl's three fetch methods against the local NewsServer, a closed port, and a server
 * that drops the connection mid-response. fetchDataDetail returns raw bytes, and getDataDetail
 * decodes them as UTF-8 or in a named charset. Each method must return null when the connection
 * fails or the body is cut short, never the partial data.
 */
package com.dralevo.gx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;

public class WeburlTest {

	@Rule
	public NewsServerRule server = new NewsServerRule("3");

	@Test
	public void fetchesAPageAsBytesUtf8TextOrANamedEncoding() {
		String url = GS.gs_url.get("root_dom") + "/gx!findlist.action";
		byte[] bytes = new Weburl().fetchDataDetail(url);
		String text = new Weburl().getDataDetail(url);
		assertTrue(text.contains("<dtitle>冷笑话</dtitle>"));
		assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), bytes);
		// ISO-8859-1 maps each byte to one char, so the expected string is the bytes read one to
		// one. For the multibyte titles this differs from the UTF-8 text.
		assertEquals(new String(bytes, StandardCharsets.ISO_8859_1), new Weburl().getDataDetail(url, "ISO-8859-1"));
	}

	@Test
	public void nothingListeningGivesNull() throws Exception {
		int port;
		// Binding port 0 and closing at once gives a port that was just free, so connecting to it
		// is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/gx!findlist.action";
		assertNull(new Weburl().fetchDataDetail(url));
		assertNull(new Weburl().getDataDetail(url));
		assertNull(new Weburl().getDataDetail(url, "UTF-8"));
	}

	@Test
	public void aConnectionDroppedMidPageGivesNullNotThePart() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			new Thread(() -> {
				// Three connections are accepted, one per Weburl call. Each reply sends one 7-byte
				// chunk, "<list>" plus a newline, then closes without the final zero-length chunk,
				// so the body ends early.
				for (int i = 0; i < 3; i++) {
					try (Socket c = s.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
						// Reads the request headers up to the blank line before answering.
						while (!in.readLine().isEmpty()) {
						}
						c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n7\r\n<list>\n\r\n".getBytes());
					} catch (Exception e) {
					}
				}
			}).start();
			String url = "http://127.0.0.1:" + s.getLocalPort() + "/gx!findlist.action";
			assertNull(new Weburl().fetchDataDetail(url));
			assertNull(new Weburl().getDataDetail(url));
			assertNull(new Weburl().getDataDetail(url, "UTF-8"));
		}
	}
}
