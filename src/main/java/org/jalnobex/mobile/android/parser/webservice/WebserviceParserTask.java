/*
 * Runs one web service call off the UI thread and reports how it ended through the WebResponse
 * callbacks. onStart fires in the constructor, and the network check and call run in
 * doInBackground. onPostExecute then turns the raw reply into a parsed object or a failure
 * message, followed by onFinish. While it runs, the task sits in the shared
 * WebServiceParserClient.taskList so it can be cancelled.
 */
package org.jalnobex.mobile.android.parser.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.jalnobex.mobile.android.core.main.IParser;
import org.jalnobex.mobile.android.core.main.IParserResponse;
import org.jalnobex.mobile.android.parser.WebResponse;
import org.jalnobex.mobile.android.utils.NetHelper;
import org.jalnobex.mobile.android.utils.web.WebserviceUtil;

public class WebserviceParserTask extends AsyncTask<String, Integer, Object>{
	
	private Context context;
	
	/** webservice请求参数 */
	private WebServiceParserClient.TaskParameter parameter;
	
	/** 当前网络是否可用 */
	private boolean isNetWorked;

	/**
	 * 后台任务对应的回调监听器
	 */
	private IParserResponse response;
	
	public WebserviceParserTask(Context context, WebServiceParserClient.TaskParameter parameter, WebResponse response) {
		this.context = context;
		this.parameter = parameter;
		this.response = response;
		
		// 任务执行之前开始调用
		response.onStart();
	}
	
	@Override
	protected Object doInBackground(String... params) {
		// 为了保证任务可取消
		WebServiceParserClient.taskList.add(this);
		
		// 打印输出WEBSERVICE参数
		Log.i(parameter.getMethod()+"参数：", String.valueOf(parameter.getParams()));
		
		// 判断当前的网络状态
		if(!NetHelper.checkNetWorkStatus(context)){
			isNetWorked = false;
			// This returns a non-null Boolean, so onPostExecute skips the no-response branch and,
			// seeing isNetWorked false, reports the network message instead.
			return isNetWorked;
		}
			
		// 将节点数据解析成字符串的形式
		isNetWorked = true;
		// If this returns null, onPostExecute reports that the server did not respond rather than
		// trying to parse.
		return WebserviceUtil.getResponse(parameter.getNamespace(), parameter.getMethod(), parameter.getUrl(), parameter.getParams());
	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		// 如果服务器直接不响应请求
		if(obj == null){
			response.onFailure("服务器无响应！");
			
		}else {
			//如果网络正常
			if(isNetWorked){
				// 解析返回的数据
				String parseClassName = parameter.getParserDir();
				IParser parserClass;
				try {
					// The parser directory is used as a fully qualified class name, which must
					// implement IParser and have a public no-argument constructor. A missing
					// class, a wrong type or a parse failure all end in the catch below, and so
					// does an exception thrown by onSuccess.
					parserClass = (IParser)Class.forName(parseClassName).newInstance();
					Object object = parserClass.parse(obj.toString());
					response.onSuccess(object);
					
				} catch (Exception e) {
					e.printStackTrace();
					response.onFailure("数据解析错误");
				}
			}else {
				response.onFailure("当前网络不可用，请检查网络");
			}
		}
		
		response.onFinish();
		
		// Cancelled tasks never run this method, so they stay listed until endAllTask clears the
		// list.
		WebServiceParserClient.taskList.remove(this);
	}
	
	/**
	 * 将当前任务移除
	 */
	public void taskRemove(WebserviceParserTask paramTask) {
		// Holding the lock makes the contains check and the remove one step, so no other thread
		// can change the list between them.
		synchronized (WebServiceParserClient.taskList) {
			if (WebServiceParserClient.taskList.contains(paramTask)) {
				WebServiceParserClient.taskList.remove(paramTask);
			}
		}
	}
}
