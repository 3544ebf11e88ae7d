/*
 * Shows the app version and the tail of the device log on a crash-info screen. A non-cancelable
 * progress dialog stays up while LogLoadTask runs logcat on a background thread; the result goes
 * into the tv_about view on the main thread and the dialog is dismissed. A runnable posted on the
 * title view receives the running task after three seconds.
 */
package com.obtalin.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class CrashActivity extends BaseActivity {

	public ProgressDialog progressDialog = null;

	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crash);

		TextView mTitle = (TextView)findViewById(R.id.action_title);
		mTitle.setText(R.string.crash_info);

		// Shown when the package lookup throws.
		String srcVersion = "V1.0";
		try {
			srcVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			// 获取失败时保留默认版本号
		}
		TextView version = (TextView) findViewById(R.id.tv_version);
		version.setText(getString(R.string.version, srcVersion));

		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("getting log...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// execute returns the task itself, which is kept so the delayed runnable can reach it.
		final AsyncTask<Void, Void, Void> logload = new LogLoadTask(this, progressDialog).execute();

		// 3秒后取消读取日志
		mTitle.postDelayed(new CrashTaskCancelRunnable(this, logload), 3000);
	}
	
	public final class LogLoadTask extends AsyncTask<Void, Void, Void> {
		public final CrashActivity activity;
		public ProgressDialog 		dialog;
		public String 				logText;
		public Process				process;

		public LogLoadTask(CrashActivity activity, ProgressDialog dialog){
			this.activity = activity;
			this.dialog = dialog;
		}
		
		@Override
		public final Void doInBackground(Void... params) {
			try {
				LogUtils.info("CrashActivity", "doInBackground begin");
				// -d dumps the log and exits instead of following it, -t 500 keeps only the last
				// 500 lines, and -v threadtime prefixes each line with date, time, process and
				// thread ids.
				process = Runtime.getRuntime().exec(new String[]{"logcat","-d","-t","500","-v","threadtime"});
				InputStream io = process.getInputStream();
				logText = readStream(io);
				LogUtils.info("CrashActivity", "doInBackground end:" + logText);
			} catch (Exception e) {
				e.printStackTrace();
				String message = e.toString();
				// a toast can only be made on the main thread
				TipHelper.showTip(message, Toast.LENGTH_LONG);
			}

			return null;
		}

		@Override
		public final void onCancelled() {
			LogUtils.info("CrashActivity", "onCancelled");
			process.destroy();
		}

		@Override
		public final void onPostExecute(Void r) {
			LogUtils.info("CrashActivity", "onPostExecute");
			// 只能在主线程更新界面
			((TextView) CrashActivity.this.findViewById(R.id.tv_about)).setText(logText);
			if(null != dialog){
				dialog.dismiss();
			}
			// Cleared after dismissal so the dialog is not referenced once the log is shown.
			dialog = null;
			LogUtils.info("CrashActivity", "onPostExecute over");
		}

		public String readStream(InputStream is) {
			InputStreamReader isr;
			String result = null;
			try {
				String line;
				int count;
				isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);

				// Reads 1024-char chunks until read returns -1 at end of stream; result stays null
				// if the stream is empty or fails before the first chunk, and setText then shows
				// nothing.
				do {
					char[] buffer = new char[1024];
					count = br.read(buffer, 0, 1024);
					if(count > 0) {
						line = new String(buffer, 0, count);
						result = result == null ? line : result + line;
					}
				} while(count > 0);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
