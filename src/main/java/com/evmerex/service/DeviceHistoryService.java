/*
 * Holds one process-wide map from UDID to the latest device info. updateDevice replaces any
 * earlier entry for the same UDID, and the concurrent map lets notification threads write while
 * others read.
 */
package com.evmerex.service;

import com.evmerex.util.plist.PList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest info of each device seen, by UDID.
 */
public class DeviceHistoryService {

	private static final DeviceHistoryService instance = new DeviceHistoryService();

	private final Map<String, PList> devices = new ConcurrentHashMap<String, PList>();

	public static DeviceHistoryService getInstance() {
		return instance;
	}

	/**
	 * A null udid or deviceInfo throws NullPointerException, because ConcurrentHashMap holds no
	 * nulls.
	 */
	public void updateDevice(String udid, PList deviceInfo) {
		devices.put(udid, deviceInfo);
	}

	public PList getDevice(String udid) {
		return devices.get(udid);
	}
}
