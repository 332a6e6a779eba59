package org.jalnobex.mobile.android;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jalnobex.mobile.android.core.main.BaseModelSupport;
import org.jalnobex.mobile.android.core.main.IParser;
import org.jalnobex.mobile.android.utils.JsonUtils;
import org.jalnobex.mobile.android.utils.web.TaskResponse;
import org.robolectric.shadows.ShadowLooper;

/** Waiting on the library's background tasks, and the app-side classes that the tests hand in. */
public final class TestSupport {

	/** Runs the main looper until done holds, for ten seconds at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Runs the main looper, then waits until every AsyncTask queued so far on the serial executor has run. */
	public static void drain() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		ShadowLooper.idleMainLooper();
	}

	/** A loopback URL where nothing listens. */
	public static String deadUrl() throws IOException {
		try (ServerSocket socket = silentServer()) {
			return url(socket);
		}
	}

	/** A loopback server that takes connections and never answers. */
	public static ServerSocket silentServer() throws IOException {
		return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public static String url(ServerSocket socket) {
		return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
	}

	public static class MapParser implements IParser {
		@Override
		public Object parse(String response) {
			return JsonUtils.jsonToMap(response);
		}
	}

	/** Records the callbacks in order. */
	public static class Recorder extends TaskResponse {
		public final List<String> events = new ArrayList<String>();

		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onSuccess(Object result) {
			events.add("success:" + result);
		}

		@Override
		public void onFailure(String error) {
			events.add("failure:" + error);
		}

		@Override
		public void onFinish() {
			events.add("finish");
		}
	}

	/** A model as an app writes it: onResult is its response method. */
	public static class Model extends BaseModelSupport {
		public final List<Object> results = new ArrayList<Object>();

		public void onResult(Object result) {
			results.add(result);
		}
	}
}
