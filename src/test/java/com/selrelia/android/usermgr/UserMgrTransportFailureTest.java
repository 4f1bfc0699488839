package com.selrelia.android.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selrelia.android.usermgr.jar.UserMgrCallback;

import org.junit.Test;

/** An IUserMgr call made on the main thread, with the server down, reports the transport failure. */
public class UserMgrTransportFailureTest extends AccountServerTestBase {

	@Test
	public void loginWithServerDownReportsTransportFailure() throws Exception {
		// The server is stopped before the call so that the connection itself fails.
		server.stop();
		final Box box = new Box();
		// The call is made on the main thread, the case this test covers; take() waits for the
		// callback.
		assertTrue(Looper.getMainLooper().isCurrentThread());
		mgr.loginUserImBack("0019", "user@example.com", "secret", new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String msg, boolean isStop, boolean success) {
				box.put(msg, success);
			}
		});
		Object[] got = box.take();
		assertFalse((Boolean) got[1]);
		// 1151 is the code reported for the transport failure.
		assertEquals("1151", got[0]);
	}
}
