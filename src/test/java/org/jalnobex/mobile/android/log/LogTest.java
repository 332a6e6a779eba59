/*
 * Drives the logging module end to end under Robolectric. Core.configLog sets the level threshold,
 * debug flag, upload URL (here StubServer), upload mode and extra JSON. Log calls then save
 * records through LogDAO and upload them form-encoded as "log=<json>". Tests cover level filtering
 * and immediate upload in mode 3, debug output that saves nothing, manual uploads, boot and
 * shutdown broadcasts in modes 1 and 2, and the uncaught-exception handler. drain waits for queued
 * background work before counts are checked.
 */
package org.jalnobex.mobile.android.log;

import static org.jalnobex.mobile.android.TestSupport.await;
import static org.jalnobex.mobile.android.TestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jalnobex.mobile.android.core.main.Core;
import org.jalnobex.mobile.android.log.main.Log;
import org.jalnobex.mobile.android.log.util.LogDAO;
import org.jalnobex.mobile.android.utils.JsonUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final StubServer server = new StubServer();
	private final LogDAO dao = new LogDAO(context);

	public LogTest() throws Exception {
	}

	@After
	public void stop() {
		server.stop();
	}

	private void configLog(boolean debug, int level, int postMode, boolean isCount) throws Exception {
		// Uses no error interceptor and the tag "app". {"app":"demo"} later shows up as a record's
		// extend, and {"device":"d1"} as the extend of the Count upload.
		Core.configLog(context, false, null, "app", debug, server.url(), level, postMode, "{\"app\":\"demo\"}", isCount,
				"{\"device\":\"d1\"}");
	}

	/** The JSON of the n-th upload, which arrives form-encoded as "log=<json>". */
	private String upload(int n) throws Exception {
		await(() -> server.received().size() > n);
		String body = server.received().get(n);
		assertTrue(body.startsWith("log="));
		// substring(4) drops "log=", and URL-decoding restores characters such as &, + and %.
		return URLDecoder.decode(body.substring(4), StandardCharsets.UTF_8);
	}

	private List<LinkedHashMap<String, Object>> uploadedList(int n) throws Exception {
		return JsonUtils.jsonToListMap(upload(n));
	}

	@Test
	public void levelFiltersThenRecordsAreSavedAndPostedAtOnceInMode3() throws Exception {
		// Level 2 drops Info, and mode 3 uploads each saved record at once.
		configLog(false, 2, 3, false);
		Log.info(context, "t", "i");
		Log.warn(context, "t", "w & x+1%");
		Log.error(context, "t", "e");
		// A null tag falls back to the configured tag, giving the message "app:f".
		Log.fatal(context, null, "f");

		Map<String, Object> warn = JsonUtils.jsonToMap(upload(0));
		assertEquals("Warn", warn.get("level"));
		// The message is stored as tag, colon, text, and &, + and % survive the form encoding.
		assertEquals("t:w & x+1%", warn.get("message"));
		assertEquals("app:f", JsonUtils.jsonToMap(upload(2)).get("message"));
		drain();
		// After drain there are exactly three uploads (Warn, Error and Fatal), so no record was
		// sent twice.
		assertEquals(3, server.received().size());
		assertEquals(3, dao.getLogByTag().size());
		assertEquals("t:e", dao.getLastLog("Error").getMessage());
		assertEquals("{\"app\":\"demo\"}", dao.getLastLog("Fatal").getExtend());
		// The Info record, below level 2, was never saved.
		assertNull(dao.getLastLog("Info"));
	}

	@Test
	public void debugPrintsTheShortFormsAndSavesNothing() throws Exception {
		Log.getInstance().setDeBUG(context, false);
		Log.d("dbg", "hidden");
		// With debug off, the short forms print nothing.
		assertTrue(ShadowLog.getLogsForTag("dbg").isEmpty());

		configLog(true, 1, 3, false);
		Log.d("dbg", "1");
		Log.i("dbg", "2");
		Log.w("dbg", "3");
		Log.e("dbg", "4");
		// With debug on, each of the four short forms prints one line under its tag.
		assertEquals(4, ShadowLog.getLogsForTag("dbg").size());
		Log.warn(context, "t", "w");
		drain();
		// In debug mode, warn is neither saved nor uploaded, even in mode 3.
		assertTrue(dao.getLogByTag().isEmpty());
		assertTrue(server.received().isEmpty());
	}

	@Test
	public void postLastLogByTagAndPostLogsUploadTheTable() throws Exception {
		// Mode 0 uploads nothing on its own, so only the explicit calls below send anything.
		configLog(false, 1, 0, false);
		Log.info(context, "t", "one");
		Log.info(context, "t", "two");
		Log.warn(context, "t", "three");
		drain();

		Log.getInstance().postLastLogByTag(context, "Info");
		// The newest Info record is "two", not "one".
		assertEquals("t:two", JsonUtils.jsonToMap(upload(0)).get("message"));
		Log.getInstance().postLogs(context);
		// postLogs sends every saved record as one JSON array.
		assertEquals(3, uploadedList(1).size());
		// Each successful upload logs one entry under a tag made of the success text, so two
		// entries mean both uploads were answered.
		await(() -> ShadowLog.getLogsForTag("提交日志成功，返回值：").size() == 2);
	}

	@Test
	public void bootUploadsAndEmptiesTheTableInMode1AndPostsTheCount() throws Exception {
		configLog(false, 1, 1, true);
		Log.warn(context, "t", "before boot");
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

		List<LinkedHashMap<String, Object>> uploaded = uploadedList(0);
		// The upload holds the boot record first and the earlier warning after it.
		assertEquals("开机:系统启动完毕", uploaded.get(0).get("message"));
		assertEquals("t:before boot", uploaded.get(1).get("message"));
		// With isCount true, a second upload follows at level Count, carrying the count JSON as
		// its extend.
		Map<String, Object> count = JsonUtils.jsonToMap(upload(1));
		assertEquals("Count", count.get("level"));
		assertEquals("{\"device\":\"d1\"}", count.get("extend"));
		// Mode 1 empties the table after the boot upload.
		assertTrue(dao.getLogByTag().isEmpty());
	}

	@Test
	public void shutdownUploadsAndEmptiesTheTableInMode2ButNotInDebug() throws Exception {
		configLog(true, 1, 2, false);
		context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		drain(); // the receiver's tasks
		drain(); // what they queued
		// Debug mode blocks the shutdown upload even in mode 2.
		assertTrue(server.received().isEmpty());

		configLog(false, 1, 2, false);
		context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		// The shutdown record leads the uploaded list.
		assertEquals("关机:启动关闭中...", uploadedList(0).get(0).get("message"));
		drain();
		assertTrue(dao.getLogByTag().isEmpty());
	}

	@Test
	public void uncaughtExceptionIsSavedAsFatalThenDisposed() throws Exception {
		// init replaces the process-wide default handler, so the previous one is saved here and
		// restored in finally.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		AtomicBoolean disposed = new AtomicBoolean();
		try {
			// The first boolean turns on ErrorInterceptor, and the lambda serves as its
			// IErrorDispose.
			Core.configLog(context, true, () -> disposed.set(true), "app", false, server.url(), 1, 0, "", false, "");
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			thread.start();
			// The handler runs on the failing thread before it ends, so after join the dispose
			// flag is already set.
			thread.join();
			assertTrue(disposed.get());
			// drain lets any queued save finish before the table is read.
			drain();
			// The saved message is the printed stack trace, whose first line holds the exception
			// class and its message.
			assertTrue(dao.getLastLog("Fatal").getMessage().contains("IllegalStateException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
