package com.vellazo.report.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gives the sync manager the app's SyncAdapter, created once with the service.
 */
public class SyncService extends Service {

	private SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		syncAdapter = new SyncAdapter(getApplicationContext(), true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
