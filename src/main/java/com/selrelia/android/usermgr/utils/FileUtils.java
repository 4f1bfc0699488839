/*
 * Resolves the head-icon directory under external storage, creates it, and publishes its absolute
 * path statically.
 */
package com.selrelia.android.usermgr.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件路径
 */
public class FileUtils {

	/** 用户头像保存目录 */
	public static String SD_USERMGR_HEAD_ICON_PATH;

	/**
	 * 初始化SD卡路径并建立目录
	 */
	public static void initSDPath() {
		// SD_USERMGR_HEAD_ICON_PATH stays null until this runs.
		File dir = new File(Environment.getExternalStorageDirectory(), "usermgr/headicon");
		dir.mkdirs();
		SD_USERMGR_HEAD_ICON_PATH = dir.getAbsolutePath();
	}
}
