// Stand-in for Firebase's RemoteMessage: a delivered push message, its data map.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
	private final Map<String, String> _data;

	public RemoteMessage(Map<String, String> data) {
		_data = new HashMap<String, String>(data);
	}

	public Map<String, String> getData() {
		return _data;
	}
}
