package com.dralevo.gx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;

/** Runs the stand-in news server on a free port for one test and points the app at it. */
public class NewsServerRule extends ExternalResource {

	private final String version;
	NewsServer server;

	public NewsServerRule(String version) {
		this.version = version;
	}

	@Override
	protected void before() throws Throwable {
		start(version);
		GS.gs_list_cach.clear();
		GS.up = 1;
	}

	void start(String version) throws IOException {
		server = new NewsServer(0, version);
		GS.gs_url.put("root_dom", "http://127.0.0.1:" + server.port());
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Idles the main looper until done holds (the app's own threads have finished their part), for at most 15 s. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
