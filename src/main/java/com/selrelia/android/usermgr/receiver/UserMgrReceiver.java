/*
 * Listens for connectivity changes and push notifications and turns each one into work for
 * UserMgrService, an INFO_MODIFY broadcast, or both. Each path runs on a new thread started from
 * onReceive. A connectivity change starts the service's private-password check only while the
 * screen is on and a stored session exists. A push of type USERMANAGE is matched on its content
 * string. Depending on the case, it starts the service with the same or a renamed service type,
 * sends the broadcast, or does both.
 */
package com.selrelia.android.usermgr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.selrelia.android.usermgr.service.UserMgrService;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.StringUtils;

/**
 * 用户中心接收器
 */
public class UserMgrReceiver extends BroadcastReceiver {
	/**
	 * Does nothing for a null intent or for any action other than the two handled below.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {

		String action;
		if (intent != null) {
			action = intent.getAction();
			LogUtils.i("thz", "intent action :" + intent.getAction());
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
				new Thread() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						// With the screen off the change is only logged, so no password check runs
						// until a later connectivity event finds the screen on.
						if (pm.isScreenOn()) {
							LogUtils.d("thz", "screen is on");
							LoginInfo loginInfo = SharedPreferencesUtils
									.getPreferenceLoginSession(context);
							// The session comes from getPreferenceLoginSession, not getLoginInfo
							// as in the push path, and a missing or empty session skips starting
							// the service.
							if (loginInfo != null
									&& !TextUtils.isEmpty(loginInfo.mSession)) {
								Intent it = new Intent(context,
										UserMgrService.class);
								it.putExtra("serviceType",
										"com.selrelia.android.usermgr.modifyprivatepassword");
								context.startService(it);
							}
						} else {
							LogUtils.d("thz", "screen is off");
						}
					}

				}.start();

			} else if("org.coolpadpn.client.PUSH_NOTIFICATION.3.0".equals(action)){
				new Thread() {
					@Override
					public void run() {
						// These extras are read inside the thread through the captured final
						// intent; a type other than USERMANAGE, including null, matches nothing
						// and the thread ends.
						String type = intent.getStringExtra("NOTIFICATION_MESSAGETYPE");
						String subType = intent.getStringExtra("NOTIFICATION_CONTENT");
						if("USERMANAGE".equals(type)){//用户中心
							// Empty defaults make the broadcast still carry data1 and data3 when
							// no login info is stored.
							String userId = "";
							String serverId = "";
							LoginInfo loginInfo = SharedPreferencesUtils.getLoginInfo(context);
							if (loginInfo != null) {
								userId = loginInfo.mUserId;
								serverId = loginInfo.mUserServerId;
							}
							// One intent is built up front and reused; the content string can
							// equal at most one of the values below, so only one type extra is
							// ever set on it.
							Intent i = new Intent("com.selrelia.android.usermgr.INFO_MODIFY");
							i.putExtra("data1", userId);
							i.putExtra("data3", serverId);
							LogUtils.i("thz", "intent messageType :" + type);
							LogUtils.i("thz", "intent content :" + subType);
							//设置密码
							if("USERSETPASSWORD".equals(subType)){
								// Some cases start the service before the broadcast and others
								// after it; both calls are asynchronous, so broadcast receivers
								// can't rely on the service having finished.
								sendIntentForService(context,subType);
								i.putExtra("type", "password_set_push");
								context.sendBroadcast(i);
							}

								// 修改密码成功
								if ("UPDATEPASSWORD".equals(subType)) {
									i.putExtra("type", "password_modify_push");
									context.sendBroadcast(i);
								}
					
								// 激活成功
								if ("USERACTIVITY".equals(subType)) {
									sendIntentForService(context,subType);
									i.putExtra("type", "activity_modify");
									context.sendBroadcast(i);
								}
					
								// 修改信息
								if ("UPDATEUSERINFO".equals(subType)) {
									sendIntentForService(context,subType);
								}
					
								if ("USERPOPEDOMMODIF".equals(subType)) {
									sendIntentForService(context,subType);
								}
					
								// 停用试用期
								if ("USERTRYOUTSTOP".equals(subType)) {
									i.putExtra("type", "tryout_stop_modify");
									context.sendBroadcast(i);
									sendIntentForService(context,subType);
								}
					
								// 设备停用成功
								if ("USERDEVICESTOP".equals(subType)) {
									i.putExtra("type", "device_stop_modify");
									i.putExtra("data1", userId);
									context.sendBroadcast(i);
								}
					
								// 解除邮箱或者手机号绑定
								if ("USERUNBINDACCOUNT".equals(subType)) {
									// The service uses its own names for some cases, so this push
									// is forwarded as unbind_info rather than as its content
									// string.
									sendIntentForService(context,"unbind_info");
								}
					
								// 更新用户头像push
								if ("UPDATEUSERIMAGE".equals(subType)) {
									sendIntentForService(context,"modify_head_icon");
									i.putExtra("type", "modify_head_icon");
									context.sendBroadcast(i);
								}
					
								// 绑定邮箱激活成功
								if ("USERACCOUNTACTIVATE".equals(subType)) {
									sendIntentForService(context,"bind_email_phone_active");
								}
					
								// 绑定手机号或者邮箱之后需要更新的内容
								if ("USERBINDACCOUNT".equals(subType)) {
									sendIntentForService(context,"add_bind_info");
								}

								// USERUNBINDPHONE 上次解绑成功
								if ("USERUNBINDPHONE".equals(subType)) {
									i.putExtra("type", "unbind_device");
									i.putExtra("data1", userId);
									context.sendBroadcast(i);
								}
								if ("USERUSERUNBINDPHONEANCLEARDATA".equals(subType)) {
									// 清除绑定成功之后，解绑信息
									i.putExtra("type", "unbind_clear_device");
									i.putExtra("data1", userId);
									context.sendBroadcast(i);
									sendIntentForService(context,"unbind_clear_device");
								}
					
								// USERLOGINOUTPUSH 不清楚绑定数据
								if ("USERLOGINOUTPUSH".equals(subType)) {
									i.putExtra("type", "unbind_not_clear_device");
									i.putExtra("data1", userId);
									context.sendBroadcast(i);
									sendIntentForService(context,"unbind_not_clear_device");
								}
								// USERUPDATEPUSH
								if ("USERUPDATEPUSH".equals(subType)) {
									i.putExtra("type", "fresh_bind_device");
									i.putExtra("data1", userId);
									context.sendBroadcast(i);
								}
								// USERDELETEBINDPUSH
								if ("USERDELETEBINDPUSH".equals(subType)) {
									i.putExtra("type", "unbind_info_logout");
									i.putExtra("data1", userId);
									context.sendBroadcast(i);
									sendIntentForService(context,"unbind_info_logout");
								}
					
								// USERTHIRDACCOUNTUPDATA
								if ("USERTHIRDACCOUNTUPDATA".equals(subType)) {
									// 解绑第三方或者绑定第三方成功之后，应答客户端
									sendIntentForService(context,"user_third_account");
								}
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Starts UserMgrService with the given serviceType extra, and skips the call when context is
	 * null or the name fails StringUtils.stringIsNull.
	 */
	private void sendIntentForService(Context context,String name) {
		if (!StringUtils.stringIsNull(name) && context != null) {
			Intent intent = new Intent(context, UserMgrService.class);
			intent.putExtra("serviceType", name);
			context.startService(intent);
		}
	}
}
