package org.jalnobex.mobile.android.core.main;

/**
 * 接口
 * 
 * 实现此接口用于网络请求转换
 * 
 */
public interface IParser {
	/**
     * 对象转换方法
     * 
     * @param response
     *             网络传递过来的原始数据
     * @return
     *             返回解析以后的对象
     */
	public Object parse(String response);
}
