/*
 * Runs one GET request on a background thread and reports the result to a TaskResponse. The
 * constructor calls onStart at once. doInBackground adds the task to HttpTaskClient.getTaskList,
 * checks connectivity, joins the parameter map into a query string and passes it with the URL to
 * Api.getData. onPostExecute turns the result into onSuccess or onFailure, then calls onFinish and
 * drops the task from the list.
 */
package org.jalnobex.mobile.android.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Map;

import org.jalnobex.mobile.android.utils.NetHelper;
import org.jalnobex.mobile.android.utils.web.Api;
import org.jalnobex.mobile.android.utils.web.IResponse;
import org.jalnobex.mobile.android.utils.web.TaskResponse;

/**
 * get网络请求辅助类，调用get请求方式
 *
 */
@SuppressLint("DefaultLocale")
public class HttpGetTask extends AsyncTask<String, Integer, Object> {
	private Context context;
	private IResponse response;
	private HttpTaskClient.TaskParameter parameter;
	/**
	 * Set in doInBackground and read in onPostExecute, so a missing network can be told apart from
	 * a real reply.
	 */
	private boolean isNetWorked;
	public HttpGetTask(Context context, HttpTaskClient.TaskParameter parameter,
			TaskResponse response) {
		this.context = context;
		this.parameter = parameter;
		this.response = response;
		response.onStart();
	}

	@Override
	protected Object doInBackground(String... params) {
		HttpTaskClient.getTaskList.add(this);

		if (!NetHelper.checkNetWorkStatus(context)) {
			isNetWorked = false;
			// Boolean false is not null, so onPostExecute reaches the isNetWorked branch and
			// reports the network message.
			return isNetWorked;
		}
		isNetWorked =true;
		
		StringBuilder paramBuf = new StringBuilder();
		if (parameter.getParams() != null) {
			for (Map.Entry<String, Object> entry : parameter.getParams()
					.entrySet()) {
				final String key = entry.getKey();
				final Object value = entry.getValue();
				// Every entry becomes key=value& with the value's toString URL-encoded, so {a=1, b=x y}
				// builds "a=1&b=x%20y&" before the last "&" is cut.
				paramBuf.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
			}
		}
		String parm = paramBuf.toString();
		String parmParse = "";
		// 去掉末尾多余的"&"
		if (paramBuf != null && parm.length()>1) {
			parmParse = parm.substring(0, (parm.length()-1));
		}
		// The URL always gets "?" appended, and with no params the query part is empty.
		return new Api().getData(parameter.getUrl()+ "?", parmParse);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object obj) {
		if(obj == null)
		{
			response.onFailure("服务器无响应！");
		}else{
			if (isNetWorked) {
				response.onSuccess(obj.toString());
			} else {
				response.onFailure("当前网络不可用，请检查网络");
			}
		}
		response.onFinish();
		HttpTaskClient.getTaskList.remove(this);
	}

	public void taskRemove(HttpGetTask task) {
		synchronized (HttpTaskClient.getTaskList) {
			if (HttpTaskClient.getTaskList.contains(task)) {
				HttpTaskClient.getTaskList.remove(task);
			}
		}
	}
}
