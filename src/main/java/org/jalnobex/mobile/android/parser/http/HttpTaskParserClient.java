/*
 * Starts GET and POST tasks from a URL, a parser class name and parameters. It keeps static lists
 * of the running tasks so that endAllTask can cancel them all. The lists are shared by all client
 * instances and filled by the tasks themselves.
 */
package org.jalnobex.mobile.android.parser.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jalnobex.mobile.android.parser.WebResponse;

public class HttpTaskParserClient {
	
	public static class TaskParameter {
		/**
		 * Fully qualified name of an IParser class, loaded by reflection when the reply arrives.
		 */
		private String parser;
		private String url;
		/**
		 * May be null: the GET task then sends no query, and for POST it goes to Api.postData as
		 * given.
		 */
		private Map<String, Object> params;
		private Map<String, String> files;
		public String getParser() {
			return parser;
		}
		public void setParser(String parser) {
			this.parser = parser;
		}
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
		public TaskParameter() {}
		public TaskParameter(String parserDir, String url, Map<String, Object> params, Map<String, String> files) {
			this.parser = parserDir;
			this.url = url;
			this.params = params;
			this.files = files;
		}
	}
	
	// 运行中的所有POST任务
	public static List<HttpPostParserTask> postTaskList;
	// 运行中的所有GET任务
	public static List<HttpGetParserTask> getTaskList;
	
	
	/**
	 * Tasks add themselves to these lists in doInBackground, so a client must be constructed
	 * before any task runs, or that add throws NullPointerException.
	 */
	public HttpTaskParserClient() {
		// Created once. Later instances reuse the same lists. Tasks add themselves from background
		// threads, so every add and remove locks the list, as endAllTask does.
		if (postTaskList == null) {
			postTaskList = Collections.synchronizedList(new ArrayList<HttpPostParserTask>());
		}
		if (getTaskList == null) {
			getTaskList = Collections.synchronizedList(new ArrayList<HttpGetParserTask>());
		}
	}
	
	/**
	 * GET 方式提交数据
	 * @param parserDir
	 * @param url
	 * @param params
	 * @param response
	 */
	public void get(Context context, String url, String parserDir, Map<String, Object> params, WebResponse response) {
		TaskParameter parameter = new TaskParameter();
		parameter.setParser(parserDir);
		parameter.setParams(params);
		parameter.setUrl(url);
		HttpGetParserTask task = new HttpGetParserTask(context, parameter, response);
		// The response's onStart has already run during task construction, and the task ignores
		// the string passed to execute.
		task.execute("");
	}
	
	/**
	 * Post方式提交数据
	 * @param parserDir
	 * @param url
	 * @param params
	 * @param filePath
	 * @param response
	 */
	public void post(Context context, String url, String parserDir, Map<String, Object> params, Map<String, String> filePath, WebResponse response) {
		TaskParameter parameter = new TaskParameter();
		parameter.setParser(parserDir);
		parameter.setParams(params);
		parameter.setFiles(filePath);
		parameter.setUrl(url);
		HttpPostParserTask task = new HttpPostParserTask(context, parameter, response);
		task.execute("");
	}
	
	/**
	 * 取消所有网络请求
	 */
	public void endAllTask() {
		// 停止所有POST请求
		if (postTaskList != null && postTaskList.size() > 0) {
			// Iterating a synchronized list requires holding its lock. cancel(true) may interrupt
			// a running request, and cancelled tasks skip onPostExecute, so their responses get no
			// onFailure or onFinish.
			synchronized (postTaskList) {
				for (HttpPostParserTask task : postTaskList) {
					task.cancel(true);
				}
				postTaskList.clear();
			}
		}
		// 停止所有GET请求
		if (getTaskList != null && getTaskList.size() > 0) {
			synchronized (getTaskList) {
				for (HttpGetParserTask task : getTaskList) {
					task.cancel(true);
				}
				getTaskList.clear();
			}
		}
	}
	
}
