package com.selrelia.android.usermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import org.junit.Test;

/** Registration (also by a confirmed phone), account checks, session and password checks, password change/set/reset, private password; an expired session. */
public class UserMgrAccountTest extends AccountServerTestBase {

	/**
	 * Returns {code, ok} without asserting, so callers can check refusals as well as successes.
	 */
	private Object[] login(String account, String password) throws Exception {
		final Box b = new Box();
		mgr.loginUserImBack("0019", account, password, new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String code, boolean isStop, boolean ok) {
				b.put(code, ok);
			}
		});
		return b.take();
	}

	/** CoolCloudHelper.getIdentifyingCode / register / setNameAndPswd. */
	private void threeStepRegister(String account, String smsText, String nick) throws Exception {
		// One Box per step, since a Box records only its first report.
		final Box code = new Box(), valid = new Box(), done = new Box();
		mgr.emailRegister(account, smsText, new UserMgrCallback() {
			@Override
			public void actionEmailRegisterResult(String message, boolean ok) {
				code.put(message, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, code.take());
		// lastCode is read only after the send step succeeded, so it is the code issued for this
		// account.
		mgr.emailRegisterValidate(server.lastCode(account), account, new UserMgrCallback() {
			@Override
			public void actionEmailRegisterValidateResult(String message, boolean ok) {
				valid.put(message, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, valid.take());
		mgr.emailRegisterSetAccount(nick, "pw-" + nick, account, new UserMgrCallback() {
			@Override
			public void actionEmailRegisterDoneResult(String message, boolean ok) {
				done.put(message, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, done.take());
		// After the last step the SDK stores the account name itself as the user id.
		assertEquals(account, mgr.getUserInfoFromPrefrence().get("userid"));
		assertArrayEquals(new Object[]{"0", true}, login(account, "pw-" + nick));
	}

	@Test
	public void registration() throws Exception {
		// Run with an e-mail and an empty SMS text, then with a phone number and a non-empty text,
		// covering both account kinds.
		threeStepRegister("erin@example.com", "", "Erin");
		threeStepRegister("13900000001", "验证码", "Frank");

		// registerUser (0003) sends an activation code to the account; conAcitiveCode confirms it
		registerAndLogin("gina@example.com", "pw-g", "Gina");
		final Box active = new Box();
		mgr.conAcitiveCode("gina@example.com", server.lastCode("gina@example.com"), new UserMgrCallback() {
			@Override
			public void actionConActiveCodeResult(String key, boolean ok) {
				active.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, active.take());
		final Box again = new Box();
		mgr.sendAcitiveLink("gina@example.com", new UserMgrCallback() {
			@Override
			public void actionSendActiveLinkResult(String key, boolean ok) {
				again.put(key, ok);
			}
		});
		// Once the account is activated, asking for another activation link is expected to be
		// refused with 1123.
		assertArrayEquals(new Object[]{"1123", false}, again.take());
	}

	@Test
	public void registerConfirmedPhoneAndCheckAccounts() throws Exception {
		registerAndLogin("lou@example.com", "pw-l", "Lou");          // a stored login of another account
		final Box sent = new Box(), confirmed = new Box(), reg = new Box();
		mgr.sendBindTelLoginAcitiveCode("13600000001", new UserMgrCallback() {
			@Override
			public void actionSendBindTelLoginActiveLinkResult(String key, boolean ok) {
				sent.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, sent.take());
		mgr.conBindTelLgoinAcitiveCode("13600000001", server.lastCode("13600000001"), new UserMgrCallback() {
			@Override
			public void actionConBindTelLoginCodeResult(String key, boolean ok) {
				confirmed.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, confirmed.take());
		// No phone is passed here; the login below shows the account is the number confirmed just
		// before.
		mgr.registerCell("pw-cell", "0019", new UserMgrCallback() {
			@Override
			public void actionRegisterCellResult(String key, boolean ok) {
				reg.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, reg.take());
		assertArrayEquals(new Object[]{"0", true}, login("13600000001", "pw-cell"));
		// checkUserAccount reports only a boolean, which exists returns as an Object so it
		// compares with true and false.
		assertEquals(true, exists("13600000001"));
		assertEquals(false, exists("13600000002"));
	}

	private Object exists(String account) throws Exception {
		final Box b = new Box();
		mgr.checkUserAccount(account, new UserMgrCallback() {
			@Override
			public void actionCheckUserAccountResult(boolean ok) {
				b.put(ok);
			}
		});
		return b.take()[0];
	}

	@Test
	public void sessionAndPasswordChecks() throws Exception {
		registerAndLogin("hank@example.com", "pw-h", "Hank");
		final Box session = new Box(), pwd = new Box(), check = new Box(), state = new Box();
		mgr.checkUserSession("0019", new UserMgrCallback() {
			@Override
			public void checkUserSessionResult(boolean hasNick, String code) {
				session.put(code);
			}
		});
		assertEquals("0", session.take()[0]);
		mgr.checkUserPwdSession("0019", new UserMgrCallback() {
			@Override
			public void checkUserPwdSessionResult(String code) {
				pwd.put(code);
			}
		});
		assertEquals("0", pwd.take()[0]);
		mgr.checkPassword("pw-h", new UserMgrCallback() {
			@Override
			public void actionCheckPassword(boolean ok) {
				check.put(ok);
			}
		});
		assertEquals(true, check.take()[0]);
		mgr.QueryDeviceLoginState(new UserMgrCallback() {
			@Override
			public void queryDeviceLoginStateResult(String code, String s) {
				state.put(code, s);
			}
		});
		assertArrayEquals(new Object[]{"0", "1"}, state.take());
	}

	@Test
	public void passwordChangeSetAndReset() throws Exception {
		String uid = registerAndLogin("ivy@example.com", "old", "Ivy");
		final Box change = new Box(), set = new Box(), link = new Box(), reset = new Box();
		mgr.userLoginChangePassword(uid, "old", "new", new UserMgrCallback() {
			@Override
			public void actionLoginChangePassword(String key, boolean ok) {
				change.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, change.take());
		// After the change the old password is refused with 1102, the same code as any wrong
		// password.
		assertArrayEquals(new Object[]{"1102", false}, login("ivy@example.com", "old"));
		assertArrayEquals(new Object[]{"0", true}, login("ivy@example.com", "new"));

		// CoolCloudHelper.setPassword
		mgr.setPassword(uid, "newer", new UserMgrCallback() {
			@Override
			public void actionSetPasswordResult(String key, boolean ok) {
				set.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, set.take());
		assertArrayEquals(new Object[]{"0", true}, login("ivy@example.com", "newer"));

		// forgotten password: a reset code to the account, then the new password with it
		mgr.getUserPassword("ivy@example.com", "2", null, new UserMgrCallback() {
			@Override
			public void actionGetPasswordResult(String key, boolean ok) {
				link.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, link.take());
		// The reset code is read from the server only after getUserPassword succeeded, so it
		// belongs to this request.
		mgr.setPwdCode("ivy@example.com", "reset", server.lastCode("ivy@example.com"), new UserMgrCallback() {
			@Override
			public void actionSetPwdCodeResult(String key, boolean ok) {
				reset.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, reset.take());
		assertArrayEquals(new Object[]{"0", true}, login("ivy@example.com", "reset"));
	}

	@Test
	public void privatePassword() throws Exception {
		String uid = registerAndLogin("jack@example.com", "pw-j", "Jack");
		final Box b = new Box();
		mgr.modifyPrivatePassword(uid, "1234", new UserMgrCallback() {
			@Override
			public void modifyPrivatePasswordResult(String code) {
				b.put(code);
			}
		});
		assertEquals("0", b.take()[0]);
		// The SDK stores the private password as the MD5 string of the plain value, not the value
		// itself.
		assertEquals(EncryptUtils.getMD5String("1234"), SharedPreferencesUtils.getPrivatePassword(app));
	}

	@Test
	public void expiredSessionIsReportedAs1163() throws Exception {
		String uid = registerAndLogin("kim@example.com", "pw-k", "Kim");
		// From here the client's stored session is expected to be refused by the server.
		server.expireSessions();
		final Box session = new Box(), change = new Box();
		mgr.checkUserSession("0019", new UserMgrCallback() {
			@Override
			public void checkUserSessionResult(boolean hasNick, String code) {
				session.put(code);
			}
		});
		assertEquals("1163", session.take()[0]);
		mgr.userLoginChangePassword(uid, "pw-k", "other", new UserMgrCallback() {
			@Override
			public void actionLoginChangePassword(String key, boolean ok) {
				change.put(key, ok);
			}
		});
		// A session-bound call also reports 1163 with ok false, rather than a password error.
		assertArrayEquals(new Object[]{"1163", false}, change.take());
	}
}
