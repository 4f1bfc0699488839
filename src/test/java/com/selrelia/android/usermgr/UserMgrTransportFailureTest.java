package com.selrelia.android.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An IUserMgr call made on the main thread, with no server listening, reports the transport failure. */
@RunWith(RobolectricTestRunner.class)
public class UserMgrTransportFailureTest {

	@Test
	public void loginWithNoServerReportsTransportFailure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		SharedPreferencesUtils.setURL(app, "http://127.0.0.1:" + port + "/UserManage/usermgrnewprofilter/");

		final CountDownLatch done = new CountDownLatch(1);
		final String[] message = new String[1];
		final boolean[] result = {true};
		assertTrue(Looper.getMainLooper().isCurrentThread());
		UserMgr.getUserMgr(app).loginUserImBack("0019", "user@example.com", "secret", new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String msg, boolean isStop, boolean success) {
				message[0] = msg;
				result[0] = success;
				done.countDown();
			}
		});

		assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
		assertFalse(result[0]);
		assertEquals("1151", message[0]);
	}
}
