/*
 * Runs one GET request in the background and hands the reply to the IParser class named in its
 * TaskParameter. onStart fires on the constructing thread; onFailure or onSuccess, and then
 * onFinish, run later on the main thread. While it runs, the task sits in
 * HttpTaskParserClient.getTaskList, so endAllTask can cancel it.
 */
package org.jalnobex.mobile.android.parser.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Map;

import org.jalnobex.mobile.android.core.main.IParser;
import org.jalnobex.mobile.android.core.main.IParserResponse;
import org.jalnobex.mobile.android.parser.WebResponse;
import org.jalnobex.mobile.android.utils.NetHelper;
import org.jalnobex.mobile.android.utils.web.Api;

@SuppressLint("DefaultLocale")
public class HttpGetParserTask extends AsyncTask<String, Integer, Object> {

	private IParserResponse response;
	private HttpTaskParserClient.TaskParameter parameter;
	private Context context;
	private boolean isNetWorked = false;
	
	public HttpGetParserTask(Context context, HttpTaskParserClient.TaskParameter parameter, WebResponse response) {
		this.context = context;
		this.parameter = parameter;
		this.response = response;
		response.onStart();
	}
	
	@Override
	protected Object doInBackground(String... params) {
		HttpTaskParserClient.getTaskList.add(this);
		if (!NetHelper.checkNetWorkStatus(context)) {
			isNetWorked = false;
			// A missing network returns Boolean false rather than null, so onPostExecute takes the
			// network-unavailable branch, not the no-response one.
			return isNetWorked;
		}
		isNetWorked = true;
		StringBuilder paramBuf = new StringBuilder();
		// 进行字段连接
		if (parameter.getParams() != null) {
			for (Map.Entry<String, Object> entry : parameter.getParams().entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();

				// Values are URL-encoded. For example, {a=1, b=x y} builds "a=1&b=x%20y&", in the
				// map's own iteration order.
				paramBuf.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
			}
		}
		String parm = paramBuf.toString();
		String parmParse = "";
		// Strips the trailing &; with null or empty params the query stays empty and only url plus
		// ? is passed on.
		if (paramBuf != null && parm.length() > 1) {
			parmParse = parm.substring(0, parm.length() - 1);
		}
		return new Api().getData(parameter.getUrl() + "?", parmParse);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void onPostExecute(Object obj) {
		if (obj == null) {
			response.onFailure("服务器无响应！");

		} else if (isNetWorked) {
			String parseClassName = parameter.getParser();
			try {
				// The named parser class must have a public no-argument constructor and implement
				// IParser; any exception while loading, casting or parsing reports a parse error.
				IParser parserClass = (IParser) Class.forName(parseClassName).newInstance();
				Object object = parserClass.parse(obj.toString());
				response.onSuccess(object);
			} catch (Exception e) {
				e.printStackTrace();
				response.onFailure("数据解析错误");
			}
		} else {
			response.onFailure("当前网络不可用，请检查网络");
		}
		// Runs after either outcome; a cancelled task never reaches onPostExecute, so it receives
		// no onFinish.
		response.onFinish();
		HttpTaskParserClient.getTaskList.remove(this);
	}
	
	public void taskRemove(HttpGetParserTask task) {
		synchronized (HttpTaskParserClient.getTaskList) {
			if (HttpTaskParserClient.getTaskList.contains(task)) {
				HttpTaskParserClient.getTaskList.remove(task);
			}
		}
	}
}
