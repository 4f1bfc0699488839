package com.selrelia.android.usermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selrelia.android.usermgr.bean.ScoreTacticBean;
import com.selrelia.android.usermgr.client.bean.IDeviceInfo;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.jar.UserMgrCallback;

import org.junit.Test;

import java.util.ArrayList;

/** Score as ScoreManager asks for it (business 0019), devices, version update. */
public class UserMgrScoreDeviceTest extends AccountServerTestBase {

	/**
	 * One callback serves all three score results. Each puts its fields in call order, so take()
	 * yields them as an array; the change result keeps current and add and drops the title.
	 */
	private UserMgrCallback score(final Box b) {
		return new UserMgrCallback() {
			@Override
			public void actionGetUserScoreInfoResult(String k, String score, String title, boolean ok) {
				b.put(k, score, title, ok);
			}

			@Override
			public void actionChangeUserScoreInfoResult(String k, String current, String add, String title, boolean ok) {
				b.put(k, current, add, ok);
			}

			@Override
			public void actionGetRuleOfScoreInfoResult(String k, ArrayList<ScoreTacticBean> list, boolean ok) {
				b.put(k, list, ok);
			}
		};
	}

	@Test
	public void scoreInfoRulesAndChange() throws Exception {
		String uid = registerAndLogin("sam@example.com", "pw-s", "Sam");
		Box b = new Box();
		mgr.getUserScoreInfo("0019", uid, "0", score(b));
		// The result code comes first; a user with no score yet gets a failure code here.
		assertEquals("1175", b.take()[0]);                          // no score yet: ScoreManager shows 0

		mgr.getRuleOfScoreInfo("0019", uid, "0", score(b = new Box()));
		Object[] rules = b.take();
		assertEquals("0", rules[0]);
		// The sign-in rule is the second entry in the list.
		ScoreTacticBean signIn = ((ArrayList<ScoreTacticBean>) rules[1]).get(1);
		// Limit 5, nothing earned yet and not finished.
		assertEquals("TTWindow_SignIn 5 0 0", signIn.mScoreTransName + " " + signIn.mLimitScore + " " + signIn.mCurrentScore
				+ " " + signIn.mIsFinish);

		mgr.changeUserScoreInfo("0019", uid, "TTWindow_SignIn", "0", score(b = new Box()));
		// The fields are code, current total and points added: signing in takes the total from 0
		// to 5.
		assertArrayEquals(new Object[]{"0", "5", "5", true}, b.take());
		mgr.changeUserScoreInfo("0019", uid, "TTWindow_SignIn", "0", score(b = new Box()));
		assertEquals("1178", b.take()[0]);                          // today's limit reached
		mgr.changeUserScoreInfo("0019", uid, "TTWindow_Set_Type", "0", score(b = new Box()));
		// The total goes from 5 to 15, with 10 added by this rule.
		assertArrayEquals(new Object[]{"0", "15", "10", true}, b.take());
		mgr.changeUserScoreInfo("0019", uid, "TTWindow_Set_Type", "0", score(b = new Box()));
		assertEquals("1179", b.take()[0]);                          // a one-time rule

		mgr.getUserScoreInfo("0019", uid, "0", score(b = new Box()));
		// The total is now 5 + 10 = 15, with the title for that level.
		assertArrayEquals(new Object[]{"0", "15", "新手", true}, b.take());
		mgr.getRuleOfScoreInfo("0019", uid, "0", score(b = new Box()));
		signIn = ((ArrayList<ScoreTacticBean>) b.take()[1]).get(1);
		// After one sign-in the rule shows its full 5 points and is finished ("1").
		assertEquals("5 1", signIn.mCurrentScore + " " + signIn.mIsFinish);
	}

	private ArrayList<IDeviceInfo> devices(String uid) throws Exception {
		final Box b = new Box();
		mgr.getDeviceList(uid, new UserMgrCallback() {
			@Override
			public void actionGetUserBindDevices(ILoginUserInfo infos) {
				b.put(infos);
			}
		});
		return ((ILoginUserInfo) b.take()[0]).getUserBindDeviceInfos();
	}

	private Object[] stopOrActivate(String uid, String status, String device) throws Exception {
		final Box b = new Box();
		mgr.stropOrActiveDevice(uid, status, device, new UserMgrCallback() {
			@Override
			public void actionStopOrActiveDevices(String key, boolean ok) {
				b.put(key, ok);
			}
		});
		return b.take();
	}

	/**
	 * The device id is set before the login so that the server sees which device logs in.
	 */
	private Object[] loginOn(String device) throws Exception {
		mgr.setPhoneImei(device);
		final Box b = new Box();
		mgr.loginUserImBack("0019", "tess@example.com", "pw-t", new UserMgrCallback() {
			@Override
			public void actionLoginUserBack(String code, boolean isStop, boolean ok) {
				b.put(code, ok);
			}
		});
		return b.take();
	}

	@Test
	public void devicesStopAndActivate() throws Exception {
		// The registering device is device-A, so it is first in the list; state "0" means active.
		mgr.setPhoneImei("device-A");
		String uid = registerAndLogin("tess@example.com", "pw-t", "Tess");
		assertArrayEquals(new Object[]{"0", true}, loginOn("device-B"));
		ArrayList<IDeviceInfo> list = devices(uid);
		assertEquals(2, list.size());
		assertEquals("device-A 0", list.get(0).imei + " " + list.get(0).state);

		// Status "1" stops a device and "0" makes it active again, as the state read back shows.
		assertArrayEquals(new Object[]{"0", true}, stopOrActivate(uid, "1", "device-A"));
		assertEquals("1", devices(uid).get(0).state);
		// With device-A stopped, logging in from it fails.
		assertArrayEquals(new Object[]{"1130", false}, loginOn("device-A"));
		// The reactivation is sent from device-B, which is still active.
		mgr.setPhoneImei("device-B");
		assertArrayEquals(new Object[]{"0", true}, stopOrActivate(uid, "0", "device-A"));
		assertArrayEquals(new Object[]{"0", true}, loginOn("device-A"));
	}

	@Test
	public void versionUpdate() throws Exception {
		registerAndLogin("uma@example.com", "pw-u", "Uma");
		final Box b = new Box();
		mgr.updateCurrentAppVersion("0019", "2.1.0", "1", new UserMgrCallback() {
			@Override
			public void actionUpdateVersionResult(String key, boolean ok) {
				b.put(key, ok);
			}
		});
		assertArrayEquals(new Object[]{"0", true}, b.take());
	}
}
