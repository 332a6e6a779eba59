/*
 * Wraps the private SharedPreferences file log_config as a process-wide singleton that holds the
 * logger's settings: debug and count flags, an extend flag, a log level, a tag, two extension
 * strings, a URL and a post mode. Every setter commits at once, and every getter returns a default
 * (false, 0 or empty text) for a key that was never written.
 */
package org.jalnobex.mobile.android.log.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LogSharedUtil {

	/**
	 * Both statics are created lazily by getInstance and never reset, so share stays bound to the
	 * first context passed in and later contexts are ignored.
	 */
	private static LogSharedUtil sharedUtil = null;
	private static SharedPreferences share = null;
	
	private static final String SHARED_NAME 		= "log_config";
	private static final String DEBUG 				= "isDeBUG";
	private static final String LOG_TAG 			= "logTag";
	private static final String LOG_LEVEL 			= "log_level";
	private static final String POST_MODE			= "postMode";
	private static final String EXTEND 				= "isExtend";
	private static final String COUNT 				= "isCount";
	private static final String COUNT_EXTEND 		= "countExtend";
	private static final String LOG_EXTEND 			= "logExtend";
	private static final String URL					= "url";

	/**
	 * Instances built with new instead of through this method throw NullPointerException on any
	 * call while share is still null.
	 */
	public static LogSharedUtil getInstance(Context context) {
		if (sharedUtil == null) {
			sharedUtil = new LogSharedUtil();
		}

		if (share == null) {
			share = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		}

		return sharedUtil;
	}

	public void setDeBUG(boolean isDeBUG) {
		SharedPreferences.Editor e = share.edit();
		e.putBoolean(DEBUG, isDeBUG);
		// commit writes to disk on the calling thread and blocks until done; its boolean result is
		// discarded.
		e.commit();
	}

	public Boolean isDeBUG() {
		return share.getBoolean(DEBUG, false);
	}

	public void setCount(boolean isCount) {
		SharedPreferences.Editor e = share.edit();
		e.putBoolean(COUNT, isCount);
		e.commit();
	}

	public Boolean isCount() {
		return share.getBoolean(COUNT, false);
	}

	public void setExtend(boolean isExtend) {
		SharedPreferences.Editor e = share.edit();
		e.putBoolean(EXTEND, isExtend);
		e.commit();
	}

	public Boolean isExtend() {
		return share.getBoolean(EXTEND, false);
	}

	public void setLogLevel(int logLevel) {
		SharedPreferences.Editor e = share.edit();
		e.putInt(LOG_LEVEL, logLevel);
		e.commit();
	}

	public Integer getLogLevel() {
		return share.getInt(LOG_LEVEL, 0);
	}

	public void setLogTag(String tag) {
		SharedPreferences.Editor e = share.edit();
		e.putString(LOG_TAG, tag);
		e.commit();
	}

	public String getLogTag() {
		return share.getString(LOG_TAG, "");
	}

	public void setCountExtend(String countExtend) {
		SharedPreferences.Editor e = share.edit();
		e.putString(COUNT_EXTEND, countExtend);
		e.commit();
	}

	public String getCountExtend() {
		return share.getString(COUNT_EXTEND, "");
	}

	public void setLogExtend(String extend) {
		SharedPreferences.Editor e = share.edit();
		e.putString(LOG_EXTEND, extend);
		e.commit();
	}

	public String getLogExtend() {
		return share.getString(LOG_EXTEND, "");
	}
	
	public void setUrl(String url) {
		SharedPreferences.Editor e = share.edit();
		e.putString(URL, url);
		e.commit();
	}
	
	public String getUrl() {
		return share.getString(URL, "");
	}
	
	public void setPostMode(int mode) {
		SharedPreferences.Editor e = share.edit();
		e.putInt(POST_MODE, mode);
		e.commit();
	}
	
	/**
	 * BootCompletedReceiver posts in mode 1 and ShutdownReceiver in mode 2; the default 0 makes
	 * both of them skip posting.
	 */
	public Integer getPostMode() {
		return share.getInt(POST_MODE, 0);
	}
}
