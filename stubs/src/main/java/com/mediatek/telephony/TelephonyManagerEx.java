/*
 * Stand-in for the MediaTek dual-SIM telephony API, which only exists on MediaTek devices.
 * Only the members the app calls; every method throws, so the app's own fall-back to
 * android.telephony.TelephonyManager runs (as on a phone without this API).
 */
package com.mediatek.telephony;

public class TelephonyManagerEx {

	/**
	 * Throws here, where the real API returns its shared instance.
	 */
	public static TelephonyManagerEx getDefault() {
		throw new UnsupportedOperationException("MediaTek TelephonyManagerEx is not available");
	}

	public String getDeviceId(int simId) {
		throw new UnsupportedOperationException("MediaTek TelephonyManagerEx is not available");
	}

	public String getSimSerialNumber(int simId) {
		throw new UnsupportedOperationException("MediaTek TelephonyManagerEx is not available");
	}
}
