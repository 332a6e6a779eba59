import android.content.Context;

import java.util.Map;

import org.jalnobex.mobile.android.core.main.BaseModelSupport;
import org.jalnobex.mobile.android.core.main.Core;
import org.jalnobex.mobile.android.core.main.IParser;
import org.jalnobex.mobile.android.utils.JsonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * What an app does with the library, run under Robolectric as the Android host:
 * mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/** Turns the server's JSON answer into a map. */
	public static class UserParser implements IParser {
		@Override
		public Object parse(String response) {
			return JsonUtils.jsonToMap(response);
		}
	}

	/** The app's model: onUser is its response method. */
	public static class UserModel extends BaseModelSupport {
		Object user;

		public void load(Context context, String url) {
			doHttpGet(context, url, UserParser.class.getName(), Map.of("id", 7, "name", "ann"), "onUser");
		}

		public void onUser(Object result) {
			System.out.println("onUser received: " + result);
			user = result;
		}
	}

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer();
		Context context = RuntimeEnvironment.getApplication();
		Core.configHttpRequestTimeOut(5000);
		Core.configLog(context, false, null, "example", false, server.url(), 1, 0, "", false, "");

		UserModel model = new UserModel();
		model.load(context, server.url());
		while (model.user == null) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		server.stop();
	}
}
