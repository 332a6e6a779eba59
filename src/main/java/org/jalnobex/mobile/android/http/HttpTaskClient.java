/*
 * Packs a URL, parameters and optional files into a TaskParameter and starts a GET or POST
 * AsyncTask with it. Running tasks register in the two static lists, so endAllTask can cancel
 * every request started through any client. The lists are created by the client constructor, so
 * one client must exist before a task's doInBackground adds itself.
 */
package org.jalnobex.mobile.android.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jalnobex.mobile.android.utils.web.TaskResponse;

public class HttpTaskClient {

	/**
	 * Plain holder passed to the tasks; the GET task never reads files.
	 */
	public static class TaskParameter {
		private String url;
		private Map<String, Object> params;
		private Map<String, String> files;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public Map<String, Object> getParams() {
			return params;
		}

		public void setParams(Map<String, Object> params) {
			this.params = params;
		}

		public Map<String, String> getFiles() {
			return files;
		}

		public void setFiles(Map<String, String> files) {
			this.files = files;
		}

		public TaskParameter() {

		}

		public TaskParameter(String url, Map<String, Object> params,
				Map<String, String> files) {
			this.url = url;
			this.params = params;
			this.files = files;
		}

	}

	/**
	 * These lists are static and shared by every client. They stay null until the first
	 * HttpTaskClient is constructed, and the tasks add themselves to them from background threads,
	 * so every add and remove locks the list, as endAllTask does.
	 */
	public static List<HttpPostTask> postTaskList;
	public static List<HttpGetTask> getTaskList;

	public HttpTaskClient() {
		if (postTaskList == null) {
			postTaskList = Collections.synchronizedList(new ArrayList<HttpPostTask>());
		}
		if (getTaskList == null) {
			getTaskList = Collections.synchronizedList(new ArrayList<HttpGetTask>());
		}
	}

	public void get(Context context, String url, Map<String, Object> params,
			TaskResponse response) {
		TaskParameter parameter = new TaskParameter();
		parameter.setParams(params);
		parameter.setUrl(url);
		HttpGetTask task = new HttpGetTask(context, parameter, response);
		// The string argument is not read by doInBackground.
		task.execute("");
	}

	/**
	 * filePath is stored as the files map and sent by HttpPostTask together with params.
	 */
	public void post(Context context, String url, Map<String, Object> params,
			Map<String, String> filePath, TaskResponse response) {
		TaskParameter parameter = new TaskParameter();
		parameter.setParams(params);
		parameter.setFiles(filePath);
		parameter.setUrl(url);
		HttpPostTask task = new HttpPostTask(context, parameter, response);
		task.execute("");
	}

	/**
	 * Cancels every registered task while holding each list's lock, then clears the list. A
	 * cancelled AsyncTask runs onCancelled instead of onPostExecute and would otherwise never
	 * remove itself.
	 */
	public void endAllTask() {
		if (postTaskList != null && postTaskList.size() > 0) {
			synchronized (postTaskList) {
				for (HttpPostTask task : postTaskList) {
					task.cancel(true);
				}
				postTaskList.clear();
			}
		}
		if (getTaskList != null && getTaskList.size() > 0) {
			synchronized (getTaskList) {
				for (HttpGetTask task : getTaskList) {
					task.cancel(true);
				}
				getTaskList.clear();
			}
		}
	}

}
