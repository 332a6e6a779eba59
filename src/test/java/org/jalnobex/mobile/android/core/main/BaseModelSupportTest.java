/*
 * Tests BaseModelSupport's dispatch through the Model subclass. Each doX call names a class (an
 * IAction or an IParser) and a response method, and results show up in Model.results when that
 * method is called by name. doAction is checked right after it returns. The HTTP and SOAP calls
 * run against StubServer and are awaited on the main looper.
 */
package org.jalnobex.mobile.android.core.main;

import static org.jalnobex.mobile.android.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.jalnobex.mobile.android.TestSupport;
import org.jalnobex.mobile.android.TestSupport.MapParser;
import org.jalnobex.mobile.android.TestSupport.Model;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseModelSupportTest {

	public static class SumAction implements IAction {
		@Override
		public Object action(Object... parms) {
			// Adds the first two parameters, which must be Integers; 2 and 3 give 5.
			return (Integer) parms[0] + (Integer) parms[1];
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final StubServer server = new StubServer();
	private final Model model = new Model();
	private final String parser = MapParser.class.getName();

	public BaseModelSupportTest() throws Exception {
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void doActionHandsTheResultToTheResponseMethodUnlessItsNameIsEmpty() {
		model.doAction(SumAction.class.getName(), new Object[] { 2, 3 }, "onResult");
		model.doAction(SumAction.class.getName(), new Object[] { 2, 3 }, "");
		// The result is checked without waiting, so doAction delivers its result before it
		// returns. The empty response method name produced no call, so only one 5 is present.
		assertEquals(List.of(5), model.results);
	}

	@Test
	public void doHttpGetHandsOnWhatTheParserMadeOfTheAnswer() throws Exception {
		model.doHttpGet(context, server.url(), parser, Map.of("a", 1, "b", "x", "c", "1 & 2=é"), "onResult");
		await(() -> !model.results.isEmpty());
		// The integer 1 comes back as the string "1", because parameters travel as text. The value
		// with &, = and é arrives whole.
		assertEquals(Map.of("a", "1", "b", "x", "c", "1 & 2=é"), model.results.get(0));
	}

	@Test
	public void doHttpPostSendsParamsAndFile() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Files.writeString(file.toPath(), "file content");
		// The file map goes from form field name to local path.
		model.doHttpPost(context, server.url(), parser, Map.of("name", "ann"), Map.of("photo", file.getPath()), "onResult");
		await(() -> !model.results.isEmpty());
		Map<?, ?> answer = (Map<?, ?>) model.results.get(0);
		assertEquals("ann", answer.get("name"));
		// The stub's answer describes the uploaded part by its file name and content.
		assertEquals(Map.of("filename", file.getName(), "content", "file content"), answer.get("photo"));
	}

	@Test
	public void doWebserviceRequestHandsOnTheParsedResultOrNoAnswer() throws Exception {
		model.doWebserviceRequest(context, "http://tempuri.org/", "GetUser", server.url(), parser, Map.of("id", 7), "onResult");
		await(() -> model.results.size() == 1);
		// The parameter 7 comes back as the string "7".
		assertEquals(Map.of("id", "7"), model.results.get(0));

		model.doWebserviceRequest(context, "http://tempuri.org/", "GetUser", TestSupport.deadUrl(), parser, Map.of("id", 7), "onResult");
		await(() -> model.results.size() == 2);
		// With nothing listening, the same response method receives the failure message string
		// instead of a parsed map.
		assertEquals("服务器无响应！", model.results.get(1));

		model.doWebserviceRequest(context, "http://tempuri.org/", "GetUser", server.url(), parser, null, "onResult");
		await(() -> model.results.size() == 3);
		// Null params send an envelope with no parameter elements, and the stub's reply then
		// parses to an empty map.
		assertEquals(Map.of(), model.results.get(2));
	}
}
