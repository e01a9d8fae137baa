/*
 * Implements press-twice-to-exit for one activity. The first call to exit or exit1 sets a flag and
 * starts a Timer that clears it after 2000 ms; a call while the flag is set leaves through
 * directExit. exit shows a toast on the first press, exit1 does not.
 */
package com.cyneren.android.weidian.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ExitUtil {

	private Boolean isQuit = false;
	private Activity activity;

	public ExitUtil(Activity activity) {
		this.activity = activity;
	}

	Timer timer;

	public void exit() {
		if (!isQuit) {
			isQuit = true;
			Toast.makeText(activity, "再按一次返回键退出程序", Toast.LENGTH_SHORT)
					.show();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's thread; cancelling ends that thread once this task
					// returns.
					timer.cancel();
					isQuit = false;
				}
			};
			timer = new Timer();
			timer.schedule(task, 2000);
		} else {
			directExit();
		}
	}

	public void exit1() {
		if (!isQuit) {
			isQuit = true;
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					isQuit = false;
				}
			};
			timer = new Timer();
			timer.schedule(task, 2000);
		} else {
			directExit();
		}
	}

	public void directExit(){
		Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
		activity.finish();
		// Ends the whole process, not only this activity.
		System.exit(0);
	}
}
