/*
 * Gives model classes one way to run a local action, an HTTP GET or POST, or a web-service call,
 * and to get the result back by naming a method. Each protected do-method passes this object and
 * the method name to a private helper. The helper rejects an empty name and runs the work. It then
 * finds the named method on the object's runtime class by reflection and invokes it with the
 * result. Network success and failure go to the same method, and reflection or action errors are
 * printed, not thrown.
 */
package org.jalnobex.mobile.android.core.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

import org.jalnobex.mobile.android.parser.WebResponse;
import org.jalnobex.mobile.android.parser.http.HttpTaskParserClient;
import org.jalnobex.mobile.android.parser.webservice.WebServiceParserClient;

public class BaseModelSupport {

	/**
	 * These flag values choose which client call requestHttp makes; any other value makes no
	 * request and never calls back.
	 */
	private final int HTTP_GET = 0x01;
	private final int HTTP_POST = 0x02;

	/**
	 * GET sends no files, so null is passed for the file paths.
	 */
	protected void doHttpGet(final Context context, final String url, final String parserDir,
			final Map<String, Object> paras, final String responseMethodName) {
	    requestHttp(HTTP_GET, this, context, url, parserDir, paras, null, responseMethodName);
	}

	protected void doHttpPost(final Context context, final String url, final String parserDir,
			final Map<String, Object> paras, final Map<String, String> filePaths, final String responseMethodName) {
		requestHttp(HTTP_POST, this, context, url, parserDir, paras, filePaths, responseMethodName);
	}

	protected void doWebserviceRequest(final Context context, final String nameSpace, final String methodName,
			final String url, final String parserDir, final Map<String, Object> paras, final String responseMethodName) {
		requestWebService(this, context, nameSpace, methodName, url, parserDir, paras, responseMethodName);
	}

	/**
	 * Runs on the calling thread, so the response method has already been invoked, or the error
	 * printed, by the time this returns.
	 */
	protected void doAction(String actionDir, Object[] paras, String responseMethodName) {
		requestLocal(actionDir, paras, responseMethodName);
	}

	@SuppressLint("DefaultLocale")
	@SuppressWarnings("unchecked")
    private void requestLocal(final String actionDir, final Object[] paras, final String responseMethodName) {
		// 如果响应方法名为空
		if ("".equals(responseMethodName)) {
			// Only the empty string is rejected here; a null name passes and fails later inside
			// the try, during the lookup.
			Log.w("BaseModelSupport\u5f02\u5e38", "doAction\u54cd\u5e94\u65b9\u6cd5\u4e3a\u7a7a\uff0c\u6216\u6307\u5b9a\u7684 " + responseMethodName
					+ " \u65b9\u6cd5\u4e0d\u5b58\u5728");
			return;
		}

		// 如果未指定转换程序
		if ("".equals(actionDir)) {
			Log.w("BaseModelSupport\u5f02\u5e38", "doAction\u6307\u5b9a\u7684 " + actionDir
					+ " \u89e3\u6790\u7c7b\u4e0d\u5b58\u5728");
			return;
		}

		// The class named by actionDir needs a public no-argument constructor and must implement
		// IAction, or the cast fails inside the try. The action runs before the response method is
		// looked up, so a wrong method name is found only after the action's work is done.
		Method responseMethod = null;
		try {
			// 利用反射看这个Model是否有这个Class类
			Class<IAction> actionClass = (Class<IAction>) Class.forName(actionDir);

			// 创建这个类的实例
			IAction action = actionClass.newInstance();

			// 执行这个Model的解析方法
			Object obj = action.action(paras);

			// 利于反射找到改ModelSupport里面得指定方法
			responseMethod = this.getClass().getMethod(responseMethodName, Object.class);

			// 执行改方法把Object类转递过去
			responseMethod.invoke(this, obj);

		} catch (Exception e) {
			// Any failure in loading, running or dispatching ends here, and no response method is
			// called.
			e.printStackTrace();
		}
	}

	/**
	 * The callers always pass this as responser, so the reflective lookup uses the subclass that
	 * issued the request.
	 */
	private void requestHttp(final int requestFlag, final Object responser, final Context context, final String url, final String parserDir,
			final Map<String, Object> paras, final Map<String, String> filePaths, final String responseMethodName) {
		// 如果响应方法名为空
		if ("".equals(responseMethodName)) {
			Log.w("BaseModelSupport\u5f02\u5e38", "requestHttp\u54cd\u5e94\u65b9\u6cd5\u4e3a\u7a7a\uff0c\u6216\u6307\u5b9a\u7684 " + responseMethodName
					+ " \u65b9\u6cd5\u4e0d\u5b58\u5728");
			return;
		}

		// A new client is made for each request, and no client is reused across calls.
		HttpTaskParserClient httpTaskParserClient = new HttpTaskParserClient();

		if (requestFlag == HTTP_GET) {

			httpTaskParserClient.get(context, url, parserDir, paras, new WebResponse() {
				@Override
				public void onSuccess(Object response) {
					Method responseMethod = null;
					// getMethod finds only public methods, inherited ones included, that take
					// exactly one Object parameter; a method typed to a narrower parameter is not
					// found.
					try {
						// 利于反射找到改ModelSupport里面得指定方法
						responseMethod = responser.getClass().getMethod(responseMethodName, Object.class);
						// 执行改方法把Object类转递过去
						responseMethod.invoke(responser, response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String response) {
					// On failure the same method gets the error String, so it must check the type
					// of its argument to tell failure from success.
					Method responseMethod = null;
					try {
						// 利于反射找到改ModelSupport里面得指定方法
						responseMethod = responser.getClass().getMethod(responseMethodName, Object.class);
						// 执行改方法把Object类转递过去
						responseMethod.invoke(responser, response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (requestFlag == HTTP_POST) {
			httpTaskParserClient.post(context, url, parserDir, paras, filePaths, new WebResponse() {
				@Override
				public void onSuccess(Object response) {
					Method responseMethod = null;
					try {
						// 利于反射找到改ModelSupport里面得指定方法
						responseMethod = responser.getClass().getMethod(responseMethodName, Object.class);
						// 执行改方法把Object类转递过去
						responseMethod.invoke(responser, response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String response) {
					Method responseMethod = null;
					try {
						// 利于反射找到改ModelSupport里面得指定方法
						responseMethod = responser.getClass().getMethod(responseMethodName, Object.class);
						// 执行改方法把Object类转递过去
						responseMethod.invoke(responser, response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

    /**
     * Uses the same dispatch as requestHttp, but the call goes through the web-service client,
     * with a namespace and a method name.
     */
    private void requestWebService(final Object responser, final Context context, final String nameSpace, final String methodName, final String url,
			final String parserDir, final Map<String, Object> paras, final String responseMethodName) {
		// 如果响应方法名为空
		if ("".equals(responseMethodName)) {
			Log.w("BaseModelSupport\u5f02\u5e38", "requestWebService\u54cd\u5e94\u65b9\u6cd5\u4e3a\u7a7a\uff0c\u6216\u6307\u5b9a\u7684 " + responseMethodName
					+ " \u65b9\u6cd5\u4e0d\u5b58\u5728");
			return;
		}

		WebServiceParserClient webServiceParserClient = new WebServiceParserClient();

		webServiceParserClient.request(context, nameSpace, methodName, url, parserDir, paras, new WebResponse() {
			@Override
			public void onSuccess(Object response) {
				Method responseMethod = null;
				try {
					// 利于反射找到改ModelSupport里面得指定方法
					responseMethod = responser.getClass().getMethod(responseMethodName, Object.class);
					// 执行改方法把Object类转递过去
					responseMethod.invoke(responser, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String response) {
				Method responseMethod = null;
				try {
					// 利于反射找到改ModelSupport里面得指定方法
					responseMethod = responser.getClass().getMethod(responseMethodName, Object.class);
					// 执行改方法把Object类转递过去
					responseMethod.invoke(responser, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
