/*
 * Does for POST what HttpGetParserTask does for GET: the same callback order, network check and
 * reflective parsing, with the task tracked in postTaskList.
 */
package org.jalnobex.mobile.android.parser.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import org.jalnobex.mobile.android.core.main.IParser;
import org.jalnobex.mobile.android.core.main.IParserResponse;
import org.jalnobex.mobile.android.parser.WebResponse;
import org.jalnobex.mobile.android.utils.NetHelper;
import org.jalnobex.mobile.android.utils.web.Api;

public class HttpPostParserTask extends AsyncTask<String, Integer, Object> {

	private IParserResponse response;
	private HttpTaskParserClient.TaskParameter parameter;
	private Context context;
	private boolean isNetWorked = false;
	
	public HttpPostParserTask(Context context, HttpTaskParserClient.TaskParameter parameter, WebResponse response) {
		this.context = context;
		this.parameter = parameter;
		this.response = response;
		response.onStart();
	}
	
	@Override
	protected Object doInBackground(String... params) {
		HttpTaskParserClient.postTaskList.add(this);
		if (!NetHelper.checkNetWorkStatus(context)) {
			isNetWorked = false;
			return isNetWorked;
		}
		isNetWorked = true;
		// params and files go to Api.postData unchanged, with / appended to the URL, so none of
		// the GET task's query building applies here.
		return new Api().postData(parameter.getUrl() + "/", parameter.getParams(), parameter.getFiles());
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@SuppressLint("DefaultLocale")
	protected void onPostExecute(Object obj) {
		// obj is Boolean false, not null, when the network check failed, and that is how the next
		// branch tells no network apart from no reply.
		if (obj == null) {
			response.onFailure("服务器无响应！");

		} else if (isNetWorked) {
			String parseClassName = parameter.getParser();
			try {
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
		response.onFinish();
		HttpTaskParserClient.postTaskList.remove(this);
	}
	
	/**
	 * Removes the given task under the list's lock; that task may be any task, not only this one.
	 */
	public void taskRemove(HttpPostParserTask task) {
		synchronized (HttpTaskParserClient.postTaskList) {
			if (HttpTaskParserClient.postTaskList.contains(task)) {
				HttpTaskParserClient.postTaskList.remove(task);
			}
		}
	}
}
