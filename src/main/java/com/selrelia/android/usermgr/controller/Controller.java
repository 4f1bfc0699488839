/*
 * Process-wide helper that forwards a few user-center operations to INetUserMgrImpl and relays
 * their results to a Result callback. It also downloads a user's head icon on a background thread
 * and records the saved path in the stored user data. It holds the application context, so the
 * singleton does not keep a shorter-lived context alive.
 */
package com.selrelia.android.usermgr.controller;

import android.content.Context;
import android.net.Uri;

import com.selrelia.android.usermgr.client.bean.IUserBindInfo;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.FileUtils;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用户中心内部控制器: 服务和登录操作通过它发起后台请求
 */
public class Controller {

	private static Controller sController;
	private Context mContext;

	private Controller(Context context) {
		// Prefers the application context; a context that returns none is kept as it is.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized Controller getInstance(Context context) {
		if (sController == null) {
			sController = new Controller(context);
		}
		return sController;
	}

	/**
	 * 同步私密密码
	 */
	public void modifyPrivatePassword(String userServerId, String privatePassword, final Result result) {
		INetUserMgrImpl.getInstance(mContext).modifyPrivatePassword(userServerId, privatePassword,
				new UserMgringListener() {
					@Override
					public void modifyPrivatePasswordListener(UserMgrException ume) {
						result.modifyPrivatePasswordCallback(ume);
					}
				});
	}

	/**
	 * 获取用户信息并保存
	 */
	public void getUserInfo(String userServerId, boolean firstGet, final Result result) {
		INetUserMgrImpl.getInstance(mContext).getUserInfo(userServerId, firstGet, new UserMgringListener() {
			@Override
			public void getUserInfoListener(UserMgrException ume) {
				// The 100 passed on is a fixed value and does not depend on the reply.
				result.getUserInfoCallback(ume, 100);
			}
		});
	}

	/**
	 * 获取绑定信息并保存
	 */
	public void getUserBind(String userServerId, final Result result) {
		INetUserMgrImpl.getInstance(mContext).getUserBind(userServerId, new UserMgringListener() {
			@Override
			public void getUserBindListener(IUserBindInfo info, UserMgrException ume) {
			}
		});
	}

	/**
	 * 下载用户头像到头像目录, 并记录在用户资料中
	 */
	public void downLoadUserIcon(final String userServerId, final String iconUrl, final Result result) {
		new Thread() {
			@Override
			public void run() {
				try {
					FileUtils.initSDPath();
					String destFile = FileUtils.SD_USERMGR_HEAD_ICON_PATH + "/" + userServerId + Uri.encode(iconUrl) + ".jpg";
					HttpURLConnection connection = (HttpURLConnection) new URL(iconUrl).openConnection();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(new File(destFile));
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					connection.disconnect();
					// The path is recorded only after the whole file has been written. Any failure
					// is only logged; no result callback runs from this method.
					UserMgrBean.UserData userData = SharedPreferencesUtils.getUserData(mContext);
					if (userData != null) {
						userData.mHeadPicture = destFile;
						SharedPreferencesUtils.setUserData(mContext, userData);
					}
				} catch (Exception e) {
					LogUtils.e("Controller", "downLoadUserIcon error: " + e.getMessage());
				}
			}
		}.start();
	}
}
