package com.selrelia.android.usermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;

import org.junit.Test;

/** Login variants, one-key login over the SMS channel, login by SMS code, logout; a wrong password; calls first after a start. */
public class UserMgrLoginTest extends AccountServerTestBase {

	/**
	 * The kyh login calls report only a code, so the Box holds just that.
	 */
	private UserMgrCallback kyh(final Box b) {
		return new UserMgrCallback() {
			@Override
			public void actionKyhLogin(String code) {
				b.put(code);
			}
		};
	}

	@Test
	public void loginVariants() throws Exception {
		String uid = registerAndLogin("alice@example.com", "pw-1", "Alice");
		// Kept to check at the end that later logins replaced this session.
		String session = login().mSession;

		Box b = new Box();
		mgr.kyhLogin("0019", "alice@example.com", "pw-1", kyh(b));
		assertEquals("0", b.take()[0]);
		b = new Box();
		// Same login with the password given already as its MD5 string.
		mgr.kyhLoginMd5Pwd("0019", "alice@example.com", EncryptUtils.getMD5String("pw-1"), kyh(b));
		assertEquals("0", b.take()[0]);
		// CoolCloudHelper.syncLogin: the system account the login added
		b = new Box();
		// True means the call could start; the login code still arrives through the callback.
		assertTrue(mgr.LoginByCyAccount("0019", kyh(b)));
		assertEquals("0", b.take()[0]);

		final Box upd = new Box();
		mgr.loginAagainForUpdate("0019", "alice@example.com", EncryptUtils.getMD5String("pw-1"), new UserMgrCallback() {
			@Override
			public void actionLoginForUpdate(String code, boolean launcher, boolean ok) {
				upd.put(code, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, upd.take());

		final Box uidSession = new Box();
		mgr.loginByUIDAndSession(uid, login().mSession, "0019", new UserMgrCallback() {
			@Override
			public void actionLoginByUIDAndSession(String code) {
				uidSession.put(code);
			}
		});
		assertEquals("0", uidSession.take()[0]);

		final Box noAccount = new Box();
		// Read before the call, because the login stores a new session.
		String before = login().mSession;
		mgr.LoginByNoAccount(before, new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String code, boolean isStop, boolean ok) {
				noAccount.put(code, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, noAccount.take());
		assertEquals(uid, login().mUserServerId);
		// A no-account login keeps the user id but issues a new session.
		assertNotEquals(before, login().mSession);
		assertNotEquals(session, login().mSession);
	}

	@Test
	public void oneKeyLoginOverSmsChannel() throws Exception {
		// The IMEI and SIM serial set here make up the SMS text delivered below, as IMEI@serial.
		mgr.setPhoneImei("860000000000001");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860000000000000001");
		final Box channel = new Box();
		mgr.getSmsChannelNum(new UserMgrCallback() {
			@Override
			public void actionGetSmsChannleResult(String code, boolean ok) {
				channel.put(code, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, channel.take());
		// The second call returns the channel number directly; its callback overrides nothing.
		assertEquals("10690000", mgr.getSmsChannelNum(new UserMgrCallback() {
		}));

		// the phone sends its Esn to the channel; CoolCloudHelper.quickLogin then asks who sent it
		server.deliverSms("13800000001", "860000000000001@89860000000000000001");
		final Box quick = new Box();
		mgr.quickLogin("0019", new UserMgrCallback() {
			@Override
			public void acitonQuickLoginResult(String type, String code, String phone, boolean ok) {
				quick.put(type, code, ok);
			}
		});
		// A quick login succeeds with code 1150, not "0", and the stored user becomes the phone
		// that sent the SMS.
		assertArrayEquals(new Object[]{"1", "1150", true}, quick.take());
		assertEquals("13800000001", login().mUserId);
		assertEquals("13800000001", mgr.getUserInfoFromPrefrence().get("userid"));

		// offline: a second phone sends the Esn, registers, then activates by the SMS text
		final Box reg = new Box();
		UserMgrCallback offReg = new UserMgrCallback() {
			@Override
			public void actionOffLineRegister(String code, boolean ok) {
				reg.put(code, ok);
			}
		};
		// This SMS carries only the IMEI, without the SIM serial.
		server.deliverSms("13800000002", "860000000000001");
		mgr.offLineRegister("13800000002", offReg);
		assertArrayEquals(new Object[]{"0", true}, reg.take());
		final Box active = new Box();
		mgr.offLineUserActive("860000000000001", new UserMgrCallback() {
			@Override
			public void actionOffLineuserActive(String business, String code, String phone, boolean ok) {
				active.put(code, ok);
			}
		});
		// Activation succeeds with code 1149, and the stored user becomes the second phone.
		assertArrayEquals(new Object[]{"1149", true}, active.take());
		assertEquals("13800000002", login().mUserId);
	}

	@Test
	public void firstCallsAfterAStartUseTheServerSetting() throws Exception {
		String uid = registerAndLogin("dora@example.com", "pw-d", "Dora");
		final Box in = new Box(), reg = new Box(), status = new Box();
		UserMgrCallback cb = new UserMgrCallback() {
			@Override public void actionLoginUserBack(String k, boolean isStop, boolean ok) { in.put(k, ok); }
			@Override public void actionOffLineRegister(String k, boolean ok) { reg.put(k, ok); }
			@Override public void actionPushSinaWeiboStatusResult(String k, boolean ok) { status.put(k, ok); }
		};
		String builtIn = "http://www.accounts.example/UserManage/usermgrnewprofilter/";  // a new process: no setting loaded
		// Set again before each call: each must replace the built-in address with the stored
		// setting to reach the test server and succeed.
		INetUserMgrImpl.SERVER_URL_KEY_WORD = builtIn;
		mgr.LoginByNoAccount(login().mSession, cb);
		assertArrayEquals(new Object[]{"0", true}, in.take());
		INetUserMgrImpl.SERVER_URL_KEY_WORD = builtIn;
		mgr.offLineRegister("13800000009", cb);
		assertEquals("1156", reg.take()[0]);                    // the stand-in's answer: that phone sent no SMS
		INetUserMgrImpl.SERVER_URL_KEY_WORD = builtIn;
		mgr.publishSinaWeiboStatus(uid, null, cb);
		assertArrayEquals(new Object[]{"0", true}, status.take());
	}

	@Test
	public void loginBySmsCode() throws Exception {
		String uid = registerAndLogin("13500000001", "pw-p", "Pat");
		// Another account logs in last, so the code login must switch the stored login back to
		// Pat.
		registerAndLogin("quentin@example.com", "pw-q", "Quentin");
		final Box sent = new Box();
		mgr.getLoginInspectCode("13500000001", new UserMgrCallback() {
			@Override
			public void getLoginInspectCodeResult(String code) {
				sent.put(code);
			}
		});
		assertEquals("0", sent.take()[0]);
		// A wrong code is refused with 1133 first; the right code is read from the server only
		// afterwards.
		assertArrayEquals(new Object[]{"1133", false}, byCode("wrong"));
		assertArrayEquals(new Object[]{"0", true}, byCode(server.lastCode("13500000001")));
		assertEquals(uid, login().mUserServerId);
	}

	private Object[] byCode(String code) throws Exception {
		final Box b = new Box();
		mgr.loginByInspectCode("13500000001", null, code, "86", new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String k, boolean isStop, boolean ok) {
				b.put(k, ok);
			}
		});
		return b.take();
	}

	@Test
	public void logoutEndsTheLogin() throws Exception {
		String uid = registerAndLogin("bob@example.com", "pw-2", "Bob");
		String session = login().mSession;
		final Box out = new Box();
		mgr.userLogOut("0019", new UserMgrCallback() {
			@Override
			public void actionLogOut(boolean ok, String message) {
				out.put(ok, message);
			}
		});
		assertArrayEquals(new Object[]{true, "0"}, out.take());
		final Box again = new Box();
		mgr.loginByUIDAndSession(uid, session, "0019", new UserMgrCallback() {
			@Override
			public void actionLoginByUIDAndSession(String code) {
				again.put(code);
			}
		});
		// The session held from before logout must be refused with 1163.
		assertEquals("1163", again.take()[0]);
		// Logout also clears the stored user info.
		assertNull(mgr.getUserInfoFromPrefrence());
	}

	@Test
	public void wrongPasswordIsRefusedWith1102() throws Exception {
		registerAndLogin("carol@example.com", "right", "Carol");
		final Box b = new Box();
		mgr.loginUserImBack("0019", "carol@example.com", "wrong", new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String code, boolean isStop, boolean ok) {
				b.put(code, ok);
			}
		});
		assertArrayEquals(new Object[]{"1102", false}, b.take());
	}
}
