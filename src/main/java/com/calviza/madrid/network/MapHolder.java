/*
 * Lazily created singleton whose creation also makes the static callback map, keyed by method
 * name, that CommunicationHandler reads.
 */
package com.calviza.madrid.network;

import java.util.HashMap;
import java.util.Map;

public class MapHolder {

	private static MapHolder instance = null;

	public static Map<String, Object> callbacks;

	public synchronized static MapHolder getInstance() {
		if (instance == null) {
			instance = new MapHolder();
			callbacks = new HashMap<String, Object>();
		}
		return instance;
	}

}
