package com.selrelia.android.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selrelia.android.usermgr.service.UserMgrService;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** A push broadcast reaches UserMgrService through UserMgrReceiver and its local effect is applied. */
@RunWith(RobolectricTestRunner.class)
public class UserMgrPushTest {

	@Test
	public void deleteBindPushClearsStoredLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginInfo login = new LoginInfo();
		login.mUserId = "user@example.com";
		login.mUserServerId = "10001";
		login.mSession = "session-1";
		// The login is stored first so that the push clearing it can be seen.
		SharedPreferencesUtils.setPreferenceLoginSession(app, login);

		Intent push = new Intent("org.coolpadpn.client.PUSH_NOTIFICATION.3.0");
		push.putExtra("NOTIFICATION_MESSAGETYPE", "USERMANAGE");
		push.putExtra("NOTIFICATION_CONTENT", "USERDELETEBINDPUSH");
		app.sendBroadcast(push);
		// Running the main looper's queue lets UserMgrReceiver handle the broadcast.
		shadowOf(Looper.getMainLooper()).idle();

		// the receiver starts the service from its own thread; the host then runs the service as Android would
		ShadowApplication shadowApp = shadowOf(app);
		Intent started = null;
		// The receiver starts the service off the test thread, so this polls for up to 200 × 50
		// ms, about 10 s.
		for (int i = 0; i < 200 && started == null; i++) {
			started = shadowApp.getNextStartedService();
			if (started == null) {
				Thread.sleep(50);
			}
		}
		assertNotNull("service not started", started);
		assertEquals(UserMgrService.class.getName(), started.getComponent().getClassName());
		// Robolectric records started services but does not run them, so onStartCommand is driven
		// here (flags 0, startId 1).
		Robolectric.buildService(UserMgrService.class, started).create().startCommand(0, 1);

		// A cleared login reads back as empty strings, not null.
		assertEquals("", SharedPreferencesUtils.getLoginInfo(app).mSession);
		assertEquals("", SharedPreferencesUtils.getLoginInfo(app).mUserServerId);
	}
}
