/*
 * Records uncaught exceptions for the whole process once init installs the instance as the default
 * handler. The full stack trace is written through Log.fatal with the context saved by init, and
 * then the optional IErrorDispose callback runs. getInstance creates one shared instance on first
 * use and returns it after that.
 */
package org.jalnobex.mobile.android.log.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jalnobex.mobile.android.log.main.IErrorDispose;
import org.jalnobex.mobile.android.log.main.Log;

/**
 * 未捕获异常拦截
 * 
 * init以后，任何线程上未被捕获的异常都以Fatal级别记录，然后执行IErrorDispose的后续逻辑。
 */
public class ErrorInterceptor implements Thread.UncaughtExceptionHandler {

	private static ErrorInterceptor interceptor = null;

	private Context context;
	private IErrorDispose errorDispose;

	public static ErrorInterceptor getInstance() {
		if (interceptor == null) {
			interceptor = new ErrorInterceptor();
		}
		return interceptor;
	}

	public void init(Context context, IErrorDispose errorDispose) {
		this.context = context;
		this.errorDispose = errorDispose;
		// The previous default handler is replaced, not called, so this handler alone decides what
		// happens after an uncaught exception.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 异常堆栈作为日志内容
		StringWriter trace = new StringWriter();
		// The trace, including any causes, becomes the log message. The tag is passed as null.
		ex.printStackTrace(new PrintWriter(trace));
		Log.fatal(context, null, trace.toString());

		if (errorDispose != null) {
			errorDispose.errorDispose();
		}
	}
}
