package com.selrelia.android.usermgr;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.selrelia.android.usermgr.controller.Controller;
import com.selrelia.android.usermgr.jar.IUserMgr;
import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.zenlalio.stubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the account/upload stand-in for each test and points the SDK at it; Box waits for a callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountServerTestBase {

	protected AccountServer server;
	protected Application app;
	protected IUserMgr mgr;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a device names its network (HttpTransport reads it); Robolectric's default leaves the name null
		ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo(), "mTypeName", "WIFI");
		// the SDK's singletons keep the first Application; each Robolectric test has a new one
		for (Class<?> c : new Class<?>[]{UserMgr.class, Controller.class}) {
			// Clears every static field whose type is the class itself, so the next getUserMgr
			// call builds a new instance bound to this test's Application.
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		server = new AccountServer();
		server.start(0);
		SharedPreferencesUtils.setURL(app, server.accountUrl());
		INetUserMgrImpl.SERVER_UPLOAD_FILE_WORD = server.uploadUrl();
		// Obtained only after the reset and after both addresses are set, so this instance holds
		// this test's app and talks to this test's server.
		mgr = UserMgr.getUserMgr(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The values a callback reported. */
	protected static final class Box {
		private final CountDownLatch latch = new CountDownLatch(1);
		/**
		 * volatile because put may run on another thread than take; the first value stored is the
		 * one take returns.
		 */
		private volatile Object[] values;

		public void put(Object... v) {
			// Only the first report is kept. A repeated or later callback still counts the latch
			// down but cannot overwrite the answer.
			if (values == null) {
				values = v;
			}
			latch.countDown();
		}

		public Object[] take() throws InterruptedException {
			// Fails the test if no callback comes within 20 seconds. After the first put the latch
			// stays at zero, so a second take returns at once with the same array.
			assertTrue("no callback", latch.await(20, TimeUnit.SECONDS));
			return values;
		}
	}

	protected LoginInfo login() {
		return SharedPreferencesUtils.getLoginInfo(app);
	}

	/** Registers an account (0003) and logs it in (0001); returns the server user id. */
	protected String registerAndLogin(String account, String password, String nick) throws Exception {
		final Box reg = new Box();
		mgr.registerUser(account, password, nick, new UserMgrCallback() {
			@Override
			public void actionRegisterUser(String code, boolean ok) {
				reg.put(code, ok);
			}
		});
		// take is called twice, once for the message and once for the flag; the second call does
		// not wait.
		assertTrue("register " + account + ": " + reg.take()[0], (Boolean) reg.take()[1]);
		final Box in = new Box();
		mgr.loginUserImBack("0019", account, password, new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String code, boolean isStop, boolean ok) {
				in.put(code, ok);
			}
		});
		assertTrue("login " + account + ": " + in.take()[0], (Boolean) in.take()[1]);
		// the login then syncs the device's private password (0025) on its own; wait for it to settle
		for (int i = 0; i < 100 && SharedPreferencesUtils.getPrivatePassword(app).isEmpty(); i++) {
			Thread.sleep(50);
		}
		return login().mUserServerId;
	}
}
