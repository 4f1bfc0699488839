/*
 * Stand-in for the vendor system-interface service, which only exists in the vendor's system image.
 * Only the members the app calls; the method throws, so the app falls back to an empty
 * device private password (as on a phone without this service).
 */
package com.zenlalio.android.server.systeminterface;

import android.content.Context;

public class SystemManager {

	public SystemManager(Context context) {
	}

	public String getPrivatePassword() {
		throw new UnsupportedOperationException("SystemManager is not available");
	}
}
