// Stand-in for Firebase's FirebaseMessagingService: a Service started with a delivered message (the Intent's extras are
// its data map) that hands it to onMessageReceived(RemoteMessage).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Map<String, String> data = new HashMap<String, String>();
		Bundle extras = intent != null ? intent.getExtras() : null;
		if (extras != null) {
			for (String key : extras.keySet()) {
				String value = extras.getString(key);
				if (value != null) {
					data.put(key, value);
				}
			}
		}
		onMessageReceived(new RemoteMessage(data));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
