/*
 * Runs the three task-based clients (HttpTaskClient, HttpTaskParserClient and
 * WebServiceParserClient) against a local StubServer under Robolectric. Each test checks the order
 * of the callbacks that Recorder collects. The tests cover successful get and post, the failure
 * message for each cause, cancellation through endAllTask, and how each client's static task list
 * is guarded by synchronizing on the list itself.
 */
package org.jalnobex.mobile.android;

import static org.jalnobex.mobile.android.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jalnobex.mobile.android.TestSupport.MapParser;
import org.jalnobex.mobile.android.TestSupport.Recorder;
import org.jalnobex.mobile.android.core.main.Core;
import org.jalnobex.mobile.android.core.main.CoreGlobal;
import org.jalnobex.mobile.android.http.HttpTaskClient;
import org.jalnobex.mobile.android.parser.http.HttpTaskParserClient;
import org.jalnobex.mobile.android.parser.webservice.WebServiceParserClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final StubServer server = new StubServer();
	private final String parser = MapParser.class.getName();

	public HttpClientTest() throws Exception {
	}

	@After
	public void stop() {
		server.stop();
		// Core.configHttpRequestTimeOut changes a global value, so the default of 15000 ms is put
		// back after each test.
		CoreGlobal.setHttRequestTimeOut(15000);
	}

	private static List<String> finished(Recorder recorder) throws Exception {
		// finish is the last callback, so once it appears the whole sequence has been recorded.
		await(() -> recorder.events.contains("finish"));
		return recorder.events;
	}

	@Test
	public void getAndPostReportStartSuccessWithTheBodyThenFinish() throws Exception {
		Recorder get = new Recorder();
		// The value holds a space, &, = and a non-ASCII letter. The echoed JSON shows it reached
		// the server as one intact parameter.
		new HttpTaskClient().get(context, server.url(), Map.of("q", "1 & r=é"), get);
		assertEquals(List.of("start", "success:{\"q\":\"1 & r=é\"}", "finish"), finished(get));

		Recorder post = new Recorder();
		new HttpTaskClient().post(context, server.url(), Map.of("q", "2"), null, post);
		assertEquals(List.of("start", "success:{\"q\":\"2\"}", "finish"), finished(post));
	}

	@Test
	public void failuresAreReportedByCause() throws Exception {
		Recorder noServer = new Recorder();
		new HttpTaskParserClient().get(context, TestSupport.deadUrl(), parser, null, noServer);
		// deadUrl points at a loopback port whose socket has just been closed, so the connection
		// is refused.
		assertEquals(List.of("start", "failure:服务器无响应！", "finish"), finished(noServer));

		Recorder slow = new Recorder();
		try (ServerSocket silent = TestSupport.silentServer()) {
			// With a 300 ms timeout, a server that accepts but never answers fails with the same
			// message as a refused connection.
			Core.configHttpRequestTimeOut(300);
			new HttpTaskClient().post(context, TestSupport.url(silent), null, null, slow);
			assertEquals(List.of("start", "failure:服务器无响应！", "finish"), finished(slow));
		}

		Recorder badParser = new Recorder();
		// The server does answer here, but the parser class cannot be found, so the parse-error
		// message is reported instead.
		new HttpTaskParserClient().post(context, server.url(), "no.such.Parser", Map.of("a", 1), null, badParser);
		assertEquals(List.of("start", "failure:数据解析错误", "finish"), finished(badParser));

		Recorder offline = new Recorder();
		// Clearing the active network makes NetHelper-style checks see no connection, which gives
		// the network-unavailable message.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		new HttpTaskClient().get(context, server.url(), null, offline);
		assertEquals(List.of("start", "failure:当前网络不可用，请检查网络", "finish"), finished(offline));
	}

	@Test
	public void endAllTaskCancelsRunningTasksAndEmptiesTheLists() throws Exception {
		try (ServerSocket silent = TestSupport.silentServer()) {
			// The silent server keeps each task waiting, so it is still in its list when
			// endAllTask runs. The 500 ms timeout bounds how long a cancelled task lingers in the
			// background.
			Core.configHttpRequestTimeOut(500);
			String url = TestSupport.url(silent);

			HttpTaskClient client = new HttpTaskClient();
			Recorder get = new Recorder();
			client.get(context, url, null, get);
			assertCancelled(HttpTaskClient.getTaskList, client::endAllTask, get);

			HttpTaskParserClient parserClient = new HttpTaskParserClient();
			Recorder post = new Recorder();
			parserClient.post(context, url, parser, null, null, post);
			assertCancelled(HttpTaskParserClient.postTaskList, parserClient::endAllTask, post);

			WebServiceParserClient soapClient = new WebServiceParserClient();
			Recorder soap = new Recorder();
			soapClient.request(context, "http://tempuri.org/", "GetUser", url, parser, Map.of(), soap);
			// The three clients keep separate static lists, and each client's endAllTask is
			// checked against its own list.
			assertCancelled(WebServiceParserClient.taskList, soapClient::endAllTask, soap);
		}
	}

	@Test
	public void tasksJoinTheirListOnlyOnceEndAllTaskLetsGoOfIt() throws Exception {
		HttpTaskClient client = new HttpTaskClient();
		HttpTaskParserClient parserClient = new HttpTaskParserClient();
		WebServiceParserClient soapClient = new WebServiceParserClient();
		String url = server.url();
		assertWaitsForTheList(HttpTaskClient.getTaskList, r -> client.get(context, url, null, r));
		assertWaitsForTheList(HttpTaskClient.postTaskList, r -> client.post(context, url, null, null, r));
		assertWaitsForTheList(HttpTaskParserClient.getTaskList, r -> parserClient.get(context, url, parser, null, r));
		assertWaitsForTheList(HttpTaskParserClient.postTaskList, r -> parserClient.post(context, url, parser, null, null, r));
		assertWaitsForTheList(WebServiceParserClient.taskList,
				r -> soapClient.request(context, "http://tempuri.org/", "GetUser", url, parser, Map.of(), r));
	}

	/** While the list is held, as endAllTask holds it to cancel, a starting task must not add itself. */
	private static void assertWaitsForTheList(List<?> list, Consumer<Recorder> request) throws Exception {
		Recorder recorder = new Recorder();
		// Holding the list's monitor stands in for endAllTask holding it. If the size stays the
		// same after 300 ms, the starting task is blocked on the same monitor instead of adding
		// itself past it.
		synchronized (list) {
			int before = list.size();
			request.accept(recorder);
			Thread.sleep(300);
			assertEquals(before, list.size());
		}
		// Once the monitor is released, the task can add itself and run to finish, so the next
		// call starts from a settled list.
		finished(recorder);
	}

	private static void assertCancelled(List<? extends AsyncTask<?, ?, ?>> list, Runnable endAllTask, Recorder recorder)
			throws Exception {
		await(() -> !list.isEmpty());
		// Takes the newest entry, which is the task this request just started.
		AsyncTask<?, ?, ?> task = list.get(list.size() - 1);
		endAllTask.run();
		assertTrue(task.isCancelled());
		// The list is empty right after endAllTask returns, not only after the task ends.
		assertTrue(list.isEmpty());
		await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// After cancellation no success, failure or finish callback reaches the recorder; only
		// start remains.
		assertEquals(List.of("start"), recorder.events);
	}
}
