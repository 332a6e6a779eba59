/*
 * Leveled logging that writes to logcat, stores entries through LogDAO on a background task, and
 * uploads them through HttpUtil. Settings such as level, debug flag, post mode, URL and extend
 * fields live in LogSharedUtil and are read on each call; setTag and setDeBUG also copy their
 * value into static fields. info, warn, error and fatal save each entry unless debug is on, and
 * also post it at once when post mode is 3. d, i, w and e only print, gated by the static flag.
 * Upload results come back through response.
 */
package org.jalnobex.mobile.android.log.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jalnobex.mobile.android.log.entity.LogEntity;
import org.jalnobex.mobile.android.log.util.HttpUtil;
import org.jalnobex.mobile.android.log.util.LogDAO;
import org.jalnobex.mobile.android.log.util.LogSharedUtil;
import org.jalnobex.mobile.android.utils.JsonUtils;

/**
 * 日志记录类
 * 
 */
public class Log implements IHttp {
	private static Log logger = null;
	/**
	 * Fallback tag for info, warn, error and fatal when tag is null; only setTag changes it, so it
	 * starts empty in each process.
	 */
	private static String _tag = "";
	/**
	 * Gates d, i, w and e only; it is separate from the LogSharedUtil debug flag that the saving
	 * and posting paths read.
	 */
	private static boolean isDebug = false;

	/**
	 * 设置标签
	 * 
	 * @param tag
	 *            标签名称
	 */
	public void setTag(Context context, String tag) {
		LogSharedUtil.getInstance(context).setLogTag(tag);
		_tag = tag;
	}
	
	/**
	 * 设置输出级别:1.INFO,2.WARN,3.ERROR
	 * 
	 * @param logLevel
	 */
	public void setLogLevel(Context context, int logLevel) {
		LogSharedUtil.getInstance(context).setLogLevel(logLevel);
	}

	/**
	 * 设置输出模式:单机环境调试,true,不写入表（调试使用）,false,写入表（产品使用）
	 * 
	 * @param isDeBUG
	 */
	public void setDeBUG(Context context, boolean isDeBUG) {
		LogSharedUtil.getInstance(context).setDeBUG(isDeBUG);
		isDebug = isDeBUG;
	}

	/**
	 * 设置提交模式:3.及时提交
	 * 
	 * @param postMode
	 */
	public void setPostMode(Context context, int postMode) {
		LogSharedUtil.getInstance(context).setPostMode(postMode);
	}
	
	/**
	 * 是否记录系统日志
	 * 
	 * @param isCount
	 */
	public void setCount(Context context, boolean isCount) {
		LogSharedUtil.getInstance(context).setCount(isCount);
	}
	
	/**
	 * 系统日志扩展字段设置
	 * 
	 * @param extendJson
	 */
	public void setCountExtend(Context context, String extendJson) {
		LogSharedUtil.getInstance(context).setCountExtend(extendJson);
	}
	
	/**
	 * 日志扩展字段设置
	 * 
	 * @param extendJson
	 */
	public void setLogExtend(Context context, String extendJson) {
		LogSharedUtil.getInstance(context).setLogExtend(extendJson);
	}
	
	/**
	 * 提交日志地址
	 * 
	 * @param url
	 */
	public void setURL(Context context, String url) {
		LogSharedUtil.getInstance(context).setUrl(url);
	}

	/**
	 * 根据Tag获取最后一条日志并提交
	 * 
	 * @param tag
	 */
	public void postLastLogByTag(Context context, String tag) {
		LogDAO dao = new LogDAO(context);
		LogEntity log = dao.getLastLog(tag);
		HttpUtil http = new HttpUtil(this);
		String urls[] = new String[2];
		urls[0] = LogSharedUtil.getInstance(context).getUrl();
		// HttpUtil gets the target URL first and a form body "log=<json>", the JSON URL-encoded, second.
		urls[1] = "log" + "=" + Uri.encode(JsonUtils.objectToJson(log));
		http.execute(urls);
	}
	
	/**
	 * 提交数据库中的日志
	 * 
	 */
	public void postLogs(Context context) {
		LogDAO dao = new LogDAO(context);
		// All entries from getLogByTag go out as one serialised list in a single request.
		List<LogEntity> logs = dao.getLogByTag();
		HttpUtil http = new HttpUtil(this);
		String urls[] = new String[2];
		urls[0] = LogSharedUtil.getInstance(context).getUrl();
		urls[1] = "log" + "=" + Uri.encode(JsonUtils.objectToJson(logs));
		http.execute(urls);
	}
	
	/**
	 * 实时提交
	 * 
	 * @param tag
	 */
	@SuppressLint("SimpleDateFormat")
	public void postRealTime(Context context, String tag, String msg, String extend) {
		Date date = new Date();
		// The pattern gives local time to the second; a new formatter per call avoids sharing
		// SimpleDateFormat across threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(date);
		LogEntity log = new LogEntity();
		// The tag argument becomes the entry's level; the level methods pass "Info", "Warn",
		// "Error" or "Fatal".
		log.setLevel(tag);
		log.setMessage(msg);
		log.setTime(time);
		// The extend field is the one given by the caller.
		log.setExtend(extend);
		HttpUtil http = new HttpUtil(this);
		String urls[] = new String[2];
		urls[0] = LogSharedUtil.getInstance(context).getUrl();
		urls[1] = "log" + "=" + Uri.encode(JsonUtils.objectToJson(log));
		http.execute(urls);
	}
	
	@Override
	public void response(boolean isError, Object msg) {
		// On failure msg may be null, so it is concatenated rather than calling toString.
		if (isError) {
			android.util.Log.i("提交日志失败，失败原因：", msg + "");
		} else {
			android.util.Log.i("提交日志成功，返回值：", msg.toString());
		}
	}

	/**
	 * Lazily creates one shared instance; the level methods post through fresh instances instead.
	 */
	public static Log getInstance() {
		if (logger == null) {
			logger = new Log();
		}
		return logger;
	}

	public static void info(Context context, String tag, String msg) {
		if (isOutput(context, 1)) {
			if (tag == null) {
				tag = _tag;
			}
			// With tag "Net" and msg "timeout", logcat gets tag Net, while the stored and posted
			// text is "Net:timeout".
			android.util.Log.i(tag, msg);
			saveLog(context,"Info", tag+":"+ msg);

			// Real-time posting needs debug off and post mode 3; otherwise the entry is only kept
			// by saveLog.
			if (!LogSharedUtil.getInstance(context).isDeBUG() && LogSharedUtil.getInstance(context).getPostMode() == 3) {
				Log log = new Log();
				log.postRealTime(context, "Info", tag+":"+ msg, "");
			}
		}
	}
	
	/**
	 * No level check and no saving: only the static isDebug flag decides whether it prints.
	 */
	public static void d(String tag, String msg) {
		if (isDebug) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void warn(Context context, String tag, String msg) {
		if (isOutput(context, 2)) {
			if (tag == null) {
				tag = _tag;
			}
			android.util.Log.w(tag, msg);
			
			saveLog(context,"Warn", tag+":"+msg);

			if (!LogSharedUtil.getInstance(context).isDeBUG() && LogSharedUtil.getInstance(context).getPostMode() == 3) {
				Log log = new Log();
				log.postRealTime(context, "Warn", tag+":"+msg, "");
			}
		}
	}

	public static void error(Context context, String tag, String msg) {
		if (isOutput(context, 3)) {
			if (tag == null) {
				tag = _tag;
			}
			android.util.Log.e(tag, msg);
			
			saveLog(context,"Error", tag+":"+msg);

			if (!LogSharedUtil.getInstance(context).isDeBUG() && LogSharedUtil.getInstance(context).getPostMode() == 3) {
				Log log = new Log();
				log.postRealTime(context, "Error", tag+":"+msg, "");
			}
		}
	}
	
	/**
	 * Unlike the other levels it skips isOutput, so fatal entries are printed, and saved outside
	 * debug mode, whatever the configured level.
	 */
	public static void fatal(Context context, String tag, String msg) {
		if (tag == null) {
			tag = _tag;
		}
		android.util.Log.e(tag, msg);
		
		saveLog(context,"Fatal", tag+":"+msg);

		if (!LogSharedUtil.getInstance(context).isDeBUG() && LogSharedUtil.getInstance(context).getPostMode() == 3) {
			Log log = new Log();
			log.postRealTime(context, "Fatal", tag+":"+msg, "");
		}
	}

	/**
	 * 判断是否输出日志
	 * 
	 * @return
	 */
	private static boolean isOutput(Context context, int tagLevel) {
		boolean isOutPut = false;
		// Passes when the call's level is at least the configured one; with level 2 set, info (1)
		// is dropped while warn (2) and error (3) pass.
		int sharedTagLevel = LogSharedUtil.getInstance(context).getLogLevel();
		if (tagLevel >= sharedTagLevel) { // 输出级别大于等于系统级别
			isOutPut = true;
		} else {
			isOutPut = false;
		}
		return isOutPut;
	}

	/**
	 * The database write runs in an AsyncTask so the calling thread is not blocked.
	 */
	private static void saveLog(Context context, String tag, String text) {
		SaveAsy save = new SaveAsy(context, tag, text);
		save.execute("");
	}

	private static class SaveAsy extends AsyncTask<Object, Integer, Object> {
		private Context context;
		String tag;
		String text;

		public SaveAsy(Context context, String tag, String text) {
			this.context = context;
			this.tag = tag;
			this.text = text;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Debug is read again on the worker thread, so an entry is skipped if debug is on at
			// that moment.
			if (!LogSharedUtil.getInstance(context).isDeBUG()) {
				// The entry's extend column takes the configured log extend, not a per-call value.
				LogDAO dao = new LogDAO(context);
				// 单引号替换为双引号
				dao.saveLog(tag, text.replace("'", "\""), LogSharedUtil.getInstance(context).getLogExtend().replace("'", "\""));
			}
			return true;
		}
	}
}
