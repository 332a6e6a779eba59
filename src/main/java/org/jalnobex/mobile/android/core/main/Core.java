/*
 * Static setup entry points that push app settings into other singletons: the HTTP timeout into
 * CoreGlobal, log settings into Log and the error interceptor, and database settings into DBHelper
 * and CoreSharedUtils. getInstance lazily creates one shared Core.
 */
package org.jalnobex.mobile.android.core.main;

import android.content.Context;

import org.jalnobex.mobile.android.db.DBHelper;
import org.jalnobex.mobile.android.log.main.IErrorDispose;
import org.jalnobex.mobile.android.log.main.Log;
import org.jalnobex.mobile.android.log.util.ErrorInterceptor;

public class Core {
	private static Core core;

	public static Core getInstance() {
		if (core == null) {
			core = new Core();
		}
		return core;
	}

	/**
	 * The timeout is stored in milliseconds, so 15 seconds is passed as 15000.
	 */
	public static void configHttpRequestTimeOut(int timeOut) throws ClassNotFoundException {
		CoreGlobal.setHttRequestTimeOut(timeOut);
	}	

	public static void configLog(Context context, boolean isErrorDispose, 
			IErrorDispose errorDispose, String tag, boolean logDebug, 
			String logPostURL, int logPostLevel, int logPostMode, String logPostExtend, boolean isCount, String countExtend) 
					throws ClassNotFoundException {

		// The error interceptor is set up only when isErrorDispose is true; the log settings are
		// applied in every case.
		if(isErrorDispose){
			ErrorInterceptor.getInstance().init(context, errorDispose);
		}
		
		Log.getInstance().setDeBUG(context, logDebug);
		Log.getInstance().setURL(context, logPostURL);
		Log.getInstance().setTag(context, tag);
		Log.getInstance().setLogLevel(context, logPostLevel);
		Log.getInstance().setPostMode(context, logPostMode);
		Log.getInstance().setLogExtend(context, logPostExtend);
		Log.getInstance().setCount(context, isCount);
		Log.getInstance().setCountExtend(context, countExtend);
	}	
	
	public static void configDataBase(Context context, String dbName, int version, Class<?>[] modelClass)
			throws ClassNotFoundException {

		// The class list is kept only in memory, while the name and version are kept in
		// preferences. This must run in each process before DBHelper first creates or upgrades the
		// database, because both read the static list.
		DBHelper.modelClasses = modelClass;
		
		CoreSharedUtils.getInstance().setDBName(context, dbName);
		CoreSharedUtils.getInstance().setDBVersion(context, version);
	}

}
