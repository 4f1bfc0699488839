/*
 * Persists the user centre's login state, profile, bindings, device list and single settings in
 * one private SharedPreferences file. Bean objects are flattened by reflection: each public String
 * field becomes a key made of a prefix plus the field name. putFields writes those keys and
 * getFields reads them back, so renaming a bean field changes its key and strands stored values.
 * Single settings go through getString, which defaults to "", and setString, which removes the key
 * on null. Public bean and device-list methods synchronize on the class; getPreferenceLoginSession
 * does so through getLoginInfo.
 */
package com.selrelia.android.usermgr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrelia.android.usermgr.provider.UserMgrBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 用户中心登录状态及用户数据的存储 (SharedPreferences)
 */
public class SharedPreferencesUtils {

	/**
	 * Every key below lives in this one file. Prefixed keys are joined with a field name, e.g.
	 * login_ plus mSession gives login_mSession.
	 */
	private static final String PREFERENCE_FILE_NAME = "usermgr";
	private static final String KEY_LOGIN = "login_";
	private static final String KEY_USER = "user_";
	/**
	 * getUserData returns null unless this flag is true, whatever user_ keys exist.
	 */
	private static final String KEY_USER_SAVED = "user_saved";
	private static final String KEY_BIND = "bind_";
	private static final String KEY_DEVICE = "device_";
	/**
	 * Device entries sit under device_<index>_<field>, e.g. device_0_mEsn, and this count says how
	 * many indexes to read.
	 */
	private static final String KEY_DEVICE_COUNT = "device_count";
	private static final String KEY_SNS_ACCOUNT = "sns_account";
	private static final String KEY_SNS_JID = "sns_jid";
	private static final String KEY_IS_NEW_USER = "is_new_user";
	private static final String KEY_PRIVATE_PASSWORD = "private_password";
	private static final String KEY_QUICK_LOGIN_TYPE = "quick_login_type";
	private static final String KEY_SMS_CHANNEL = "sms_channel_address";
	private static final String KEY_URL = "server_url";
	private static final String KEY_REGISTER_TYPE = "user_register_type";
	private static final String KEY_EXTEND1 = "extend1";
	private static final String KEY_APP_VERSION = "app_version_info";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 将对象的公有String字段以 prefix+字段名 写入; obj为null时清除 */
	private static void putFields(SharedPreferences.Editor editor, String prefix, Class<?> cls, Object obj) {
		// getFields lists public fields, inherited ones included. Fields of any other type are
		// skipped and never stored.
		for (Field f : cls.getFields()) {
			if (f.getType() != String.class) {
				continue;
			}
			try {
				// A null obj, or a null field value, removes the key. Passing null therefore
				// clears every String field under the prefix.
				String value = obj == null ? null : (String) f.get(obj);
				if (value == null) {
					editor.remove(prefix + f.getName());
				} else {
					editor.putString(prefix + f.getName(), value);
				}
			} catch (IllegalAccessException e) {
				LogUtils.e("SharedPreferencesUtils", e.getMessage());
			}
		}
	}

	/**
	 * Creates an instance through the public no-arg constructor, then sets each public String
	 * field from the prefix plus the field name, using defValue for absent keys. Other fields keep
	 * their constructor values. Any exception, such as a missing accessible constructor, is logged
	 * and gives null rather than a partial object.
	 */
	private static <T> T getFields(SharedPreferences sp, String prefix, Class<T> cls, String defValue) {
		try {
			T obj = cls.newInstance();
			for (Field f : cls.getFields()) {
				if (f.getType() == String.class) {
					f.set(obj, sp.getString(prefix + f.getName(), defValue));
				}
			}
			return obj;
		} catch (Exception e) {
			LogUtils.e("SharedPreferencesUtils", e.getMessage());
			return null;
		}
	}

	private static String getString(Context context, String key) {
		// Absent keys read as "", so callers cannot tell unset from set-to-empty.
		return getPrefs(context).getString(key, "");
	}

	private static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	/** 登录信息; 未登录时各字段为"" */
	public static synchronized LoginInfo getLoginInfo(Context context) {
		// With "" as the default, a never-saved or cleared login gives a LoginInfo whose fields
		// are all empty strings, not null.
		return getFields(getPrefs(context), KEY_LOGIN, LoginInfo.class, "");
	}

	public static LoginInfo getPreferenceLoginSession(Context context) {
		return getLoginInfo(context);
	}

	/** 保存登录信息; 空的LoginInfo或null表示登出 */
	public static synchronized boolean setPreferenceLoginSession(Context context, LoginInfo loginInfo) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// A null loginInfo removes every login_ key. A LoginInfo of empty strings stores empty
		// strings, which read back the same way.
		putFields(editor, KEY_LOGIN, LoginInfo.class, loginInfo);
		return editor.commit();
	}

	/** 用户资料; 没有时返回null */
	public static synchronized UserMgrBean.UserData getUserData(Context context) {
		SharedPreferences sp = getPrefs(context);
		if (!sp.getBoolean(KEY_USER_SAVED, false)) {
			return null;
		}
		// The default here is null, unlike the login and bind reads, so a key missing from a saved
		// profile reads back as null.
		return getFields(sp, KEY_USER, UserMgrBean.UserData.class, null);
	}

	/** 保存用户资料; null清除 */
	public static synchronized boolean setUserData(Context context, UserMgrBean.UserData userData) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		putFields(editor, KEY_USER, UserMgrBean.UserData.class, userData);
		// The flag is written in the same commit as the fields, so after a successful commit the
		// flag and the fields agree.
		editor.putBoolean(KEY_USER_SAVED, userData != null);
		return editor.commit();
	}

	/** 绑定信息(手机、邮箱、企业) */
	public static synchronized UserMgrBean.BindInfo getBindInfo(Context context) {
		return getFields(getPrefs(context), KEY_BIND, UserMgrBean.BindInfo.class, "");
	}

	public static synchronized void setBindInfo(Context context, UserMgrBean.BindInfo bindInfo) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		putFields(editor, KEY_BIND, UserMgrBean.BindInfo.class, bindInfo);
		editor.commit();
	}

	private static void setBindPart(Context context, String nameKey, String name, String stateKey, String state) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// Null is stored as "" instead of removing the key. getBindInfo reads "" for a missing key
		// too, so both read the same.
		editor.putString(KEY_BIND + nameKey, name == null ? "" : name);
		editor.putString(KEY_BIND + stateKey, state == null ? "" : state);
		editor.commit();
	}

	/** 只保存绑定手机部分; null清除 */
	public static synchronized void setBindCell(Context context, UserMgrBean.BindInfo bindInfo) {
		// These key names match BindInfo's field names, so getBindInfo picks the values up.
		// Renaming those fields would break the link.
		setBindPart(context, "mUserBindTel", bindInfo == null ? null : bindInfo.mUserBindTel,
				"mBindTelState", bindInfo == null ? null : bindInfo.mBindTelState);
	}

	/** 只保存绑定邮箱部分; null清除 */
	public static synchronized void setBindEmail(Context context, UserMgrBean.BindInfo bindInfo) {
		setBindPart(context, "mUserBindEmail", bindInfo == null ? null : bindInfo.mUserBindEmail,
				"mBindEmailState", bindInfo == null ? null : bindInfo.mBindEmailState);
	}

	/** 只保存绑定企业部分; null清除 */
	public static synchronized void setBindCompany(Context context, UserMgrBean.BindInfo bindInfo) {
		setBindPart(context, "mUserBindCompany", bindInfo == null ? null : bindInfo.mUserBindCompany,
				"mBindCompanyState", bindInfo == null ? null : bindInfo.mBindCompanyState);
	}

	public static synchronized ArrayList<UserMgrBean.BindDevice> getBindDevices(Context context) {
		SharedPreferences sp = getPrefs(context);
		ArrayList<UserMgrBean.BindDevice> devices = new ArrayList<UserMgrBean.BindDevice>();
		// A missing or zero count gives an empty list, not null.
		int count = sp.getInt(KEY_DEVICE_COUNT, 0);
		for (int i = 0; i < count; i++) {
			devices.add(getFields(sp, KEY_DEVICE + i + "_", UserMgrBean.BindDevice.class, ""));
		}
		return devices;
	}

	/** 保存绑定设备列表; null清除 */
	public static synchronized void setBindDevices(Context context, ArrayList<UserMgrBean.BindDevice> devices) {
		SharedPreferences sp = getPrefs(context);
		SharedPreferences.Editor editor = sp.edit();
		// Old entries are removed first so that a shorter list leaves no stale keys past the new
		// count. For example, with 3 stored and 1 new, indexes 0 to 2 are removed and then index 0
		// is rewritten; the later put on the same key wins.
		int old = sp.getInt(KEY_DEVICE_COUNT, 0);
		for (int i = 0; i < old; i++) {
			putFields(editor, KEY_DEVICE + i + "_", UserMgrBean.BindDevice.class, null);
		}
		int count = devices == null ? 0 : devices.size();
		for (int i = 0; i < count; i++) {
			putFields(editor, KEY_DEVICE + i + "_", UserMgrBean.BindDevice.class, devices.get(i));
		}
		editor.putInt(KEY_DEVICE_COUNT, count);
		editor.commit();
	}

	/** 删除一个绑定设备(按ESN匹配) */
	public static synchronized void removeBindDevice(Context context, UserMgrBean.BindDevice device) {
		if (device == null) {
			return;
		}
		// Reads, filters and rewrites the whole list. The nested calls lock the same class, so the
		// reentrant lock lets them run.
		ArrayList<UserMgrBean.BindDevice> devices = getBindDevices(context);
		// Walks backward so that removing index i does not shift the entries still to be checked.
		// Every entry with a matching ESN is removed, not just the first. Entries with a null mEsn
		// are kept, and a null device.mEsn matches nothing.
		for (int i = devices.size() - 1; i >= 0; i--) {
			if (devices.get(i).mEsn != null && devices.get(i).mEsn.equals(device.mEsn)) {
				devices.remove(i);
			}
		}
		setBindDevices(context, devices);
	}

	public static String getBindSnsAccount(Context context) {
		return getString(context, KEY_SNS_ACCOUNT);
	}

	public static void setBindSnsAccount(Context context, String snsAccount) {
		setString(context, KEY_SNS_ACCOUNT, snsAccount);
	}

	public static void setSNSJid(Context context, String jid) {
		setString(context, KEY_SNS_JID, jid);
	}

	public static void setIsNewUser(Context context, String isNewUser) {
		setString(context, KEY_IS_NEW_USER, isNewUser);
	}

	public static String getPrivatePassword(Context context) {
		return getString(context, KEY_PRIVATE_PASSWORD);
	}

	public static void setPrivatePassword(Context context, String privatePassword) {
		setString(context, KEY_PRIVATE_PASSWORD, privatePassword);
	}

	public static String getQuickLoginType(Context context) {
		return getString(context, KEY_QUICK_LOGIN_TYPE);
	}

	/** "0" 账号登录, "1"/"2" 短信快速登录, "" 登出 */
	public static void setQuickLoginType(Context context, String type) {
		setString(context, KEY_QUICK_LOGIN_TYPE, type);
	}

	/** 清除新浪账户信息(绑定的第三方账户) */
	public static void clearSinaInfo(Context context) {
		// Only the SNS account key is cleared. The jid key written by setSNSJid is left as it is.
		setString(context, KEY_SNS_ACCOUNT, null);
	}

	public static String getSmsChannleAddress(Context context) {
		return getString(context, KEY_SMS_CHANNEL);
	}

	public static void setSmsChannleAddress(Context context, String address) {
		setString(context, KEY_SMS_CHANNEL, address);
	}

	public static String getURL(Context context) {
		return getString(context, KEY_URL);
	}

	public static void setURL(Context context, String url) {
		setString(context, KEY_URL, url);
	}

	public static void setUserRegisterType(Context context, String type) {
		setString(context, KEY_REGISTER_TYPE, type);
	}

	/** 缓存的设备IMEI */
	public static String getExtend1(Context context) {
		return getString(context, KEY_EXTEND1);
	}

	public static void setExtend1(Context context, String value) {
		setString(context, KEY_EXTEND1, value);
	}

	public static void setAppVersionInfo(Context context, String version) {
		setString(context, KEY_APP_VERSION, version);
	}
}
