/*
 * Callback with a single hook that handles a caught error afterwards.
 */
package org.jalnobex.mobile.android.log.main;

/**
 * 错误日志后续捕获异常的逻辑
 * 
 */
public interface IErrorDispose {
	
	public void errorDispose();
}
