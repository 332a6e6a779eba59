/*
 * Runs one POST request, with form parameters and files, on a background thread and reports the
 * result to a TaskResponse. It follows the same sequence as the GET task. It registers in
 * HttpTaskClient.postTaskList instead and hands the parameter and file maps to Api.postData
 * unchanged.
 */
package org.jalnobex.mobile.android.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import org.jalnobex.mobile.android.utils.NetHelper;
import org.jalnobex.mobile.android.utils.web.Api;
import org.jalnobex.mobile.android.utils.web.IResponse;
import org.jalnobex.mobile.android.utils.web.TaskResponse;

/**
 * post网络请求辅助类，调用post请求方式
 *
 */
public class HttpPostTask extends AsyncTask<String, Integer, Object> {
	private Context context;
	private IResponse response;
	private boolean isNetWorked;

	private HttpTaskClient.TaskParameter parameter;

	public HttpPostTask(Context context, HttpTaskClient.TaskParameter parameter,
			TaskResponse response) {
		this.context = context;
		this.parameter = parameter;
		this.response = response;
		response.onStart();
	}

	@Override
	protected Object doInBackground(String... params) {
		// 保存正在执行的任务
		HttpTaskClient.postTaskList.add(this);

		if (!NetHelper.checkNetWorkStatus(context)) {
			isNetWorked = false;
			return isNetWorked;
		}
		isNetWorked =true;
		// A trailing slash is always added, so a url "x/upload" is sent as "x/upload/".
		String url = parameter.getUrl() + "/";
		return new Api().postData(url, parameter.getParams(),
				parameter.getFiles());
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onPostExecute(Object obj) {
		// A null result means Api returned nothing; a Boolean false from the connectivity check is
		// non-null and lands in the network-failure branch.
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
		HttpTaskClient.postTaskList.remove(this);
	}

	public void taskRemove(HttpPostTask task) {
		synchronized (HttpTaskClient.postTaskList) {
			if (HttpTaskClient.postTaskList.contains(task)) {
				HttpTaskClient.postTaskList.remove(task);
			}
		}
	}
}
