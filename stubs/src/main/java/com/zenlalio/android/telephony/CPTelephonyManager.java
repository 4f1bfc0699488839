/*
 * Stand-in for the vendor dual-SIM telephony API, which only exists in the vendor's system image.
 * Only the members the app calls; every method throws, so the app's own fall-back to
 * android.telephony.TelephonyManager runs (as on a phone without this API).
 */
package com.zenlalio.android.telephony;

public class CPTelephonyManager {

	public static CPTelephonyManager getDefault() {
		throw new UnsupportedOperationException("CPTelephonyManager is not available");
	}

	public static int getPreferredPhoneId() {
		throw new UnsupportedOperationException("CPTelephonyManager is not available");
	}

	public String getDualDeviceId(int phoneId) {
		throw new UnsupportedOperationException("CPTelephonyManager is not available");
	}

	public String getDualSimSerialNumber(int phoneId) {
		throw new UnsupportedOperationException("CPTelephonyManager is not available");
	}
}
