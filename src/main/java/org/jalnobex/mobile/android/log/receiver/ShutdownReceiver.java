/*
 * Reacts to the shutdown broadcast by passing an info entry to Log.info. Unless the debug flag is
 * set, it runs a background task that, when the post mode is 2, sends the stored logs and then
 * empties the log table.
 */
package org.jalnobex.mobile.android.log.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.jalnobex.mobile.android.log.main.Log;
import org.jalnobex.mobile.android.log.util.LogDAO;
import org.jalnobex.mobile.android.log.util.LogSharedUtil;

public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info(context, "关机", "启动关闭中...");
		if(!LogSharedUtil.getInstance(context).isDeBUG()) {
			PostLogTask task = new PostLogTask(context);
			task.execute("");
		}
	}
	
	private void postLog(Context context) {
		// Mode 2 is the shutdown choice and mode 1 belongs to BootCompletedReceiver; any other
		// value makes this method do nothing.
		if (LogSharedUtil.getInstance(context).getPostMode() == 2) {
			// 首先发送日志
			Log log = new Log();
			log.postLogs(context);

			// 移除所有记录

			LogDAO dao = new LogDAO(context);
			dao.removeAllLogs();
		}
	}
	
	private class PostLogTask extends AsyncTask<Object, Integer, Object> {

		private Context context;
		
		public PostLogTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			postLog(context);
			return true;
		}
		
	}
}
