package org.jalnobex.mobile.android.core.main;

/**
 * 接口
 * 
 * 实现此接口。用于控制本地和网络请求的方法体
 * 
 */
public interface IParserResponse {
	
	/**
     * 请求执行开始执行的方法
     */
	public void onStart();

	/**
     * 请求执行结束的方法
     */
	public void onFinish();

	/**
     * 请求数据成功了
     * 
     * @param obj
     *             请求成功，返回的数据
     */
	public void onSuccess(Object obj);

	/**
     * 请求数据失败了
     * 
     * @param error
     *             请求失败，返回错误原因
     */
	public void onFailure(String error);
}
