package com.selrelia.android.usermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserBindInfo;
import com.selrelia.android.usermgr.client.bean.IUserThirdInfo;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Binding phone, e-mail and company with the codes the stand-in issues; SNS links, SNS login and status. */
public class UserMgrBindTest extends AccountServerTestBase {

	/** A callback reporting (key, success) through any of the binding results. */
	private static UserMgrCallback result(final Box b) {
		return new UserMgrCallback() {
			@Override public void actionSendBindTelResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionConBindTelCodeResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionUnBindPhone(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionBindEmailResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionConBindEmailCodeResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionBindCompanyResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionConBindCompanyCodeResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionBindSinaResult(String k, boolean sina, boolean ok) { b.put(k, ok); }
			@Override public void actionUnBindSinaResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionLoginSinaResult(String k, boolean launcher, boolean ok) { b.put(k, ok); }
			@Override public void actionSetSinaPasswordResult(String k, boolean ok) { b.put(k, ok); }
			@Override public void actionPushSinaWeiboStatusResult(String k, boolean ok) { b.put(k, ok); }
		};
	}

	private static final Object[] OK = {"0", true};

	private IUserBindInfo bindInfo(String uid) throws Exception {
		final Box b = new Box();
		mgr.getUserBindInfo(uid, new UserMgrCallback() {
			@Override
			public void actionGetUserBindInfoResult(IUserBindInfo info) {
				b.put(info);
			}
		});
		return (IUserBindInfo) b.take()[0];
	}

	/** The first third account of uid, checking that the answer is "0" and says one exists. */
	private String thirdAccount(String uid) throws Exception {
		final Box third = new Box();
		mgr.getUserThirdAccount(uid, new UserMgrCallback() {
			@Override
			public void actionGetThirdAccountResult(String key, boolean exist, ILoginUserInfo infos) {
				third.put(key, exist, infos);
			}
		});
		Object[] t = third.take();
		assertArrayEquals(new Object[]{"0", true}, new Object[]{t[0], t[1]});
		return ((ILoginUserInfo) t[2]).getUerThirdInfos().get(0).thirdUserId;
	}

	@Test
	public void bindAndUnbindPhoneEmailAndCompany() throws Exception {
		String uid = registerAndLogin("liam@example.com", "pw-l", "Liam");
		Box b = new Box();
		mgr.sendBindTel(uid, "13700000001", null, result(b));
		assertArrayEquals(OK, b.take());
		mgr.conBindTelCode(uid, "13700000001", server.lastCode("13700000001"), result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.bindEmail(uid, "liam@mail.example", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.conBindEmailCode(uid, "liam@mail.example", server.lastCode("liam@mail.example"), result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.bindCompany(uid, "liam@corp.example", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.conbindCompanyCode(uid, "liam@corp.example", server.lastCode("liam@corp.example"), result(b = new Box()));
		assertArrayEquals(OK, b.take());
		IUserBindInfo info = bindInfo(uid);
		assertEquals("13700000001", info.bindTel);
		assertEquals("1", info.telActive);
		assertEquals("liam@mail.example", info.bindEmail);
		assertEquals("liam@corp.example", info.bindCompanyEmail);
		assertEquals("liam@corp.example", SharedPreferencesUtils.getBindInfo(app).mUserBindCompany);

		mgr.unBindPhone(uid, "13700000001", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.unBindEmail(uid, "liam@mail.example", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		mgr.unBindCompany(uid, "liam@corp.example", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		bindInfo(uid);
		UserMgrBean.BindInfo stored = SharedPreferencesUtils.getBindInfo(app);
		assertTrue(TextUtils.isEmpty(stored.mUserBindTel) && TextUtils.isEmpty(stored.mUserBindEmail)
				&& TextUtils.isEmpty(stored.mUserBindCompany));
	}

	@Test
	public void snsLinkLoginAndStatus() throws Exception {
		String uid = registerAndLogin("mia@example.com", "pw-m", "Mia");
		Box b = new Box();
		mgr.bindSinaAccount("sina-42", "token-42", "1", result(b));
		assertArrayEquals(OK, b.take());
		assertEquals("sina-42", thirdAccount(uid));

		File picture = File.createTempFile("status", ".jpg");
		Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		mgr.publishSinaWeiboStatus(uid, picture, result(b = new Box()));
		assertArrayEquals(OK, b.take());

		// a name with quotes and an ampersand stays whole in the stored list, also when another account is unbound
		final Box qq = new Box();
		INetUserMgrImpl.getInstance(app).bindSnsAccount(uid, "qq-7", "2", "Tom & \"Jerry\"", "pw-qq", new UserMgringListener() {
			@Override
			public void bindSNSAccountListener(UserMgrException ume) {
				qq.put(ume.getMessage());
			}
		});
		assertArrayEquals(new Object[]{"0"}, qq.take());
		mgr.unBindSinaAccount(uid, "sina-42", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		final Box local = new Box();
		mgr.getUserLocalThirdAccount(uid, new UserMgrCallback() {
			@Override
			public void acitonGetLocalThirdAccountResult(ILoginUserInfo info) {
				local.put(info.getUerThirdInfos());
			}
		});
		List<IUserThirdInfo> left = (List<IUserThirdInfo>) local.take()[0];
		assertEquals(1, left.size());
		assertEquals("Tom & \"Jerry\"", left.get(0).thirdUserName);
		assertEquals("pw-qq", left.get(0).thirdUserPassword);

		// an unknown SNS account logging in gets an account of its own, then sets its password
		mgr.loginSinaAccount("sina-77", "token-77", "1", result(b = new Box()));
		assertArrayEquals(OK, b.take());
		String snsUid = login().mUserServerId;
		assertTrue(!snsUid.isEmpty() && !snsUid.equals(uid));
		assertEquals("sina-77", thirdAccount(snsUid));
		mgr.setSinaAccountPassword(snsUid, "sina-77", "pw-s", result(b = new Box()));
		assertArrayEquals(OK, b.take());
	}
}
