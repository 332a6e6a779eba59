package org.jalnobex.mobile.android.core.main;

/**
 * 接口
 * 
 * 实现此接口，用于本地方法操作的返回
 * 
 */
public interface IAction {
	/**
     * 对象函数
     * 
     * @param parms
     *             函数传递过来的的参数
     * @return
     *             返回处理以后的对象
     */
	public Object action(Object... parms);
}
