package com.selrelia.android.usermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrelia.android.usermgr.bean.LabelItem;
import com.selrelia.android.usermgr.bean.LabelUser;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserFiendsInfos;
import com.selrelia.android.usermgr.client.bean.IUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserSettingInfo;
import com.selrelia.android.usermgr.client.bean.IUserSetInfo;
import com.selrelia.android.usermgr.client.bean.IUserSetItem;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** User info, nickname, labels, query by nickname; icon and voice upload, the stored icon; settings; friends. */
public class UserMgrProfileTest extends AccountServerTestBase {

	private static final Object[] OK = {"0", true};

	/**
	 * One callback for every profile result. Results without an ok flag put only the key or the
	 * object, so take()[0] is that key or object.
	 */
	private UserMgrCallback result(final Box b) {
		return new UserMgrCallback() {
			@Override public void actionUpdateInfoResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionModNickNameResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionAlertUserLabelsResult(String k) { b.put(k); }
			// The key is put first, so labels[0] is the code and labels[1] the list.
			@Override public void getUserLabelsReslt(ArrayList<LabelItem> l, String k) { b.put(k, l); }
			@Override public void getUserInfoByLabelNameReslt(ArrayList<LabelUser> l, String k) { b.put(k, l); }
			@Override public void actionQueryUserInfoByNickNameResult(IUserFiendsInfos i) { b.put(i); }
			@Override public void actionUploadUserIcon(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionUploadUserVoice(String k, boolean ok) { b.put(k, ok); }
			@Override public void acitonSetUserSettingResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void acitonGetUserSettingResult(ILoginUserInfo i) { b.put(i); }
			// Arguments come as (ok, key) here; they are put as (key, ok) to match OK.
			@Override public void actionSetWeiBoUserSetInfo(boolean ok, String k) { b.put(k, ok); }
			@Override public void actionGetWeiBoUserSetInfo(IUserSetInfo i) { b.put(i); }
			@Override public void actionUserFriendsResult(ILoginUserInfo i) { b.put(i); }
			@Override public void actionUserOnlyFriendsResult(IUserFiendsInfos i) { b.put(i); }
		};
	}

	/** The nickname getUserNetInfo answers. */
	private String fetchInfo(String uid) throws Exception {
		final Box b = new Box();
		mgr.getUserNetInfo(uid, new UserMgrCallback() {
			@Override
			public void actionGetNetUserInfoResult(String k, IUserFiendsInfos i, boolean ok) {
				b.put(k, ok, i);
			}
		});
		Object[] got = b.take();
		// Only code and flag are compared; the third element is the user info.
		assertArrayEquals(OK, new Object[]{got[0], got[1]});
		return ((IUserFiendsInfos) got[2]).getUserCyNickName();
	}

	@Test
	public void userInfoNicknameLabelsAndQuery() throws Exception {
		String uid = registerAndLogin("nina@example.com", "pw-n", "Nina");
		assertEquals("Nina", fetchInfo(uid));
		IUserInfo info = new IUserInfo();
		info.strNickname = "Nina B";
		info.mood = "sunny";
		Box b = new Box();
		// Only nickname and mood are set; the nickname is read back to show the update reached the
		// server.
		mgr.updateUserInfo(uid, null, info, result(b));
		assertArrayEquals(OK, b.take());
		assertEquals("Nina B", fetchInfo(uid));
		// With 1 as the field, the value changes the nickname, as the fetch below checks.
		mgr.updateUserSingleInfo(uid, login().mSession, 1, "Nina C", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		assertEquals("Nina C", fetchInfo(uid));
		mgr.modUserNickName(uid, "Nina D", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		assertEquals("Nina D", fetchInfo(uid));

		mgr.addUserLabel(uid, login().mSession, new ArrayList<String>(Arrays.asList("hiking", "chess")), result(b = new Box()));
		// Label calls report only a key, so only take()[0] is checked.
		assertEquals("0", b.take()[0]);
		mgr.deleteUserLabel(uid, login().mSession, new ArrayList<String>(Arrays.asList("chess")), result(b = new Box()));
		assertEquals("0", b.take()[0]);
		mgr.getUserLabels(uid, "0001", result(b = new Box()));
		Object[] labels = b.take();
		assertEquals("0", labels[0]);
		// Of the two labels added, chess was deleted, leaving only hiking.
		assertEquals(1, ((ArrayList<?>) labels[1]).size());
		assertEquals("hiking", ((LabelItem) ((ArrayList<?>) labels[1]).get(0)).labelName);
		mgr.getInfoByLabelName("hiking", uid, result(b = new Box()));
		Object[] users = b.take();
		assertEquals("0", users[0]);
		assertEquals(uid, ((LabelUser) ((ArrayList<?>) users[1]).get(0)).mUserId);

		mgr.queryUserInfoByNickName("Nina D", "0001", login().mSession, result(b = new Box()));
		assertEquals(uid, ((IUserFiendsInfos) b.take()[0]).getUserServerId());
	}

	@Test
	public void iconAndVoiceUpload() throws Exception {
		String uid = registerAndLogin("otto@example.com", "pw-o", "Otto");
		File icon = File.createTempFile("icon", ".png");
		// 0x89 'P' 'N' 'G' opens a PNG file; the bytes after are filler, and both reads below must
		// return exactly these bytes.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
		Files.write(icon.toPath(), png);
		Box b = new Box();
		mgr.uploadUserIcon(uid, icon.getPath(), result(b));
		assertArrayEquals(OK, b.take());
		String url = SharedPreferencesUtils.getUserData(app).mIconUrlBig;
		// The big icon URL stored locally must point at the test server.
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		// The icon must download from that URL byte for byte.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}
		final Box face = new Box();
		mgr.getUserFace(uid, new UserMgrCallback() {
			@Override
			public void actionUserFaceResult(InputStream result) {
				face.put(result);
			}
		});
		// The stream handed to the callback is closed here by the test.
		try (InputStream in = (InputStream) face.take()[0]) {
			assertArrayEquals(png, in.readAllBytes());
		}

		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), "#!AMR voice".getBytes("UTF-8"));
		mgr.uploadUserVoice(uid, voice.getPath(), 3, result(b = new Box()));
		assertArrayEquals(OK, b.take());
		final Box friend = new Box();
		// The voice URL is read back through the user's own friend info.
		mgr.getUserOnlyFriendInfos(uid, result(friend));
		IUserFiendsInfos me = (IUserFiendsInfos) friend.take()[0];
		assertTrue(me.getUserVoiceUrl(), me.getUserVoiceUrl().startsWith("http://127.0.0.1:"));
	}

	@Test
	public void settings() throws Exception {
		String uid = registerAndLogin("pia@example.com", "pw-p", "Pia");
		ILoginUserInfo info = new ILoginUserInfo();
		IUserSettingInfo item = new IUserSettingInfo();
		item.type = "notify";
		item.value = "1";
		info.setSettingInfos(new ArrayList<IUserSettingInfo>(Arrays.asList(item)));
		Box b = new Box();
		mgr.setUserSettingInfos(uid, login().mSession, info, result(b));
		assertArrayEquals(OK, b.take());
		mgr.getUserSettingInfos(uid, login().mSession, result(b = new Box()));
		IUserSettingInfo got = ((ILoginUserInfo) b.take()[0]).getSettingInfos().get(0);
		assertEquals("notify=1", got.type + "=" + got.value);

		IUserSetItem quiet = new IUserSetItem();
		quiet.mType = "dnd";
		quiet.mValue = "on";
		HashMap<String, String> time = new HashMap<String, String>();
		// Times go in as four-digit strings under StartTime and EndTime and must come back
		// unchanged in mStartTime and mEndTime.
		time.put("StartTime", "2200");
		time.put("EndTime", "0700");
		mgr.setWeiBoUserSetInfo("0001", uid, "token", time, new ArrayList<IUserSetItem>(Arrays.asList(quiet)), result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.getWeiBoUserSetInfo("0001", uid, "token", result(b = new Box()));
		IUserSetInfo set = (IUserSetInfo) b.take()[0];
		assertEquals("2200-0700 dnd=on", set.mStartTime + "-" + set.mEndTime + " " + set.items.get(0).mType + "=" + set.items.get(0).mValue);
	}

	@Test
	public void friends() throws Exception {
		registerAndLogin("quinn@example.com", "pw-q", "Quinn");
		String uid = registerAndLogin("rosa@example.com", "pw-r", "Rosa");
		Box b = new Box();
		// One of the two accounts was never registered, so the list holds only Quinn.
		mgr.getUserFriendsInfos(new String[]{"quinn@example.com", "nobody@example.com"}, uid, result(b));
		ArrayList<IUserFiendsInfos> list = ((ILoginUserInfo) b.take()[0]).getUserFriendsList();
		assertEquals(1, list.size());
		assertEquals("Quinn", list.get(0).getUserCyNickName());
		// This variant returns the info directly instead of through a callback.
		IUserFiendsInfos only = mgr.getUserOnlyFriendInfosRE(list.get(0).getUserServerId());
		assertEquals("Quinn", only.getUserCyNickName());
	}
}
