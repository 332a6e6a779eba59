/*
 * Starts web service calls in the background and keeps one process-wide list of running calls so
 * they can all be cancelled together. request copies its arguments into a TaskParameter and hands
 * it, with the callback, to a new WebserviceParserTask. That task adds itself to taskList while it
 * runs and removes itself when it finishes, and endAllTask cancels whatever is still listed. A
 * client must be constructed before any task runs, since tasks use taskList directly.
 */
package org.jalnobex.mobile.android.parser.webservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jalnobex.mobile.android.parser.WebResponse;

public class WebServiceParserClient {

	/**
	 * Shared by every client and task; tasks add themselves here so endAllTask can cancel them.
	 * Created by the first constructor call. Tasks add from background threads, so every add and
	 * remove locks the list, as endAllTask does.
	 */
	public static List<WebserviceParserTask> taskList = null;

	/**
	 * Only the first instance creates the list; later instances reuse it, so all clients share one
	 * set of tasks.
	 */
	public WebServiceParserClient() {
		if (taskList == null) {
			taskList = Collections.synchronizedList(new ArrayList<WebserviceParserTask>());
		}
	}
	
	public void request(Context context, String nameSpace, String method, String url, String parserDir, Map<String,Object> params, WebResponse response){
		TaskParameter parameter = new TaskParameter();
		parameter.setNamespace(nameSpace);
		parameter.setMethod(method);
		parameter.setParams(params);
		parameter.setUrl(url);
		parameter.setParserDir(parserDir);
		WebserviceParserTask task = new WebserviceParserTask(context,parameter, response);
		// The task's constructor has already called the callback's onStart on this thread, and the
		// string passed here is never read by the task.
		task.execute("");
	}
	
	/**
	 * 清空所有的任务
	 */
	public void endAllTask() {
		if (taskList != null && taskList.size() > 0) {
			synchronized (taskList) {
				for (WebserviceParserTask task : taskList) {
					task.cancel(true);
				}
				// Cancelled tasks never reach onPostExecute, where they would remove themselves,
				// so clearing here is what drops them from the list.
				taskList.clear();
			}
		}
	}

	public static class TaskParameter{
		
		private String namespace;
		private String method;
		private String url;
		private String parser;
		private Map<String,Object> params;
		
		public String getNamespace() {
			return namespace;
		}
		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}
		public String getMethod() {
			return method;
		}
		public void setMethod(String method) {
			this.method = method;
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
		public String getParserDir() {
			return parser;
		}
		public void setParserDir(String parser) {
			this.parser = parser;
		}
		public TaskParameter(){}
		public TaskParameter(String namespace, String method, String url, String parserDir, Map<String,Object> params){
			this.namespace = namespace;
			this.method = method;
			this.url = url;
			this.params = params;
			this.parser = parserDir;
		}
		
	}
}
