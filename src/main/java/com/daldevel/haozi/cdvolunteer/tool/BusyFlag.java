package com.daldevel.haozi.cdvolunteer.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class BusyFlag {
	private boolean busy = false;

	/**
	 * Sets the flag and clears it about 1000 ms later from a new background looper thread. Each
	 * call starts another thread, which writes the flag and then quits.
	 */
	public void startBusy() {
		busy = true;
		HandlerThread thread = new HandlerThread("doTask");
		thread.start();
		Handler handler = new Handler(thread.getLooper());
		// clear the flag again after one second
		handler.postDelayed(resetTask, 1000);
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	private Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			busy = false;
			// 清除标志后结束本次的后台线程
			Looper.myLooper().quit();
		}
	};
}
