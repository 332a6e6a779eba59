/*
 * Reacts to the boot broadcast by passing an info entry to Log.info. Unless the stored debug flag
 * is set, it then starts a background task. That task first sends and then deletes the stored logs
 * when the post mode is 1, and afterwards sends a real-time Count entry when counting is on.
 */
package org.jalnobex.mobile.android.log.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.jalnobex.mobile.android.log.main.Log;
import org.jalnobex.mobile.android.log.util.LogDAO;
import org.jalnobex.mobile.android.log.util.LogSharedUtil;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info(context, "开机", "系统启动完毕");
		if(!LogSharedUtil.getInstance(context).isDeBUG()) {
			PostLogTask task = new PostLogTask(context);
			task.execute("");
		}
	}

	private void postCount(Context context) {
		if (LogSharedUtil.getInstance(context).isCount()) {
			Log log = new Log();
			// The entry carries the tag Count, an empty text and the stored countExtend string,
			// which is empty if it was never set.
			log.postRealTime(context, "Count", "", LogSharedUtil.getInstance(context).getCountExtend());
		}
	}

	private void postLog(Context context) {
		if (LogSharedUtil.getInstance(context).getPostMode() == 1) {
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
			postCount(context);
			return true;
		}
		
	}
}
