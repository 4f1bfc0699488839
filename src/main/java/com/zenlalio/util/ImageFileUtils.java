/*
 * Helpers for keeping a shown picture: getSavePath picks a file in the public Pictures folder,
 * saveImage writes the bytes there, and shareImage offers the file to other apps through a send
 * chooser.
 */
package com.zenlalio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenlalio.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/** Saving a shown picture to the SD card and sharing it. */
public class ImageFileUtils {

	/** a file in the pictures folder named after the url, or null without an SD card */
	public static String getSavePath(Context context, String url) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// The folder is created if missing, and if that fails no path is returned.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		// The name is the last URL segment without its query. Example: ".../a/b.png?x=1" →
		// "b.png".
		String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		int end = name.indexOf('?');
		if (end != -1) {
			name = name.substring(0, end);
		}
		// A name without an extension is replaced by the URL's non-negative hash plus ".jpg", so
		// the same URL always maps to the same file.
		if (name.isEmpty() || name.indexOf('.') == -1) {
			name = (url == null ? 0 : url.hashCode() & 0x7fffffff) + ".jpg";
		}
		return new File(dir, name).getAbsolutePath();
	}

	public static boolean saveImage(byte[] data, String path) {
		// Nothing is written for missing or empty data or a missing path. Any write error is
		// logged and also gives false.
		if (data == null || data.length == 0 || path == null) {
			return false;
		}
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(data);
			fos.close();
			return true;
		} catch (Exception e) {
			Logger.logException("ImageFileUtils", e);
			return false;
		}
	}

	public static void shareImage(Context context, String chooserTitle, String subject, String text, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The picture is passed as a file URI in EXTRA_STREAM. Subject and text are only added
		// when given.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		Intent chooser = Intent.createChooser(intent, chooserTitle);
		// NEW_TASK lets a non-activity context start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
