/*
 * Uploads one local file to INetUserMgrImpl.SERVER_UPLOAD_FILE_WORD as a single
 * multipart/form-data part named "file", then keeps the server's file id and URI in a FileField.
 * getField is only useful after upload returns 0. Until then both fields are "", and a failed
 * upload leaves earlier values in place.
 */
package com.selrelia.android.usermgr.internet;

import android.content.Context;

import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传: multipart/form-data POST 到 INetUserMgrImpl.SERVER_UPLOAD_FILE_WORD,
 * 文件部分名为 "file"; 应答为 JSON {"RtnCode":"0","filedid":"..","fileUri":".."}
 */
public class HttpFileCommunicate {

	/**
	 * Marks the start and end of the one part; the body has no other framing.
	 */
	private static final String BOUNDARY = "----UserMgrUploadBoundary";
	private static final String LINE_END = "\r\n";

	/** 上传结果: 服务器保存的文件id和地址 */
	public static class FileField {
		public String filedid = "";
		public String fileUri = "";
	}

	private Context mContext;
	/**
	 * One FileField per instance, filled again on each successful upload.
	 */
	private FileField mField = new FileField();

	public HttpFileCommunicate(Context context) {
		mContext = context;
	}

	public FileField getField() {
		return mField;
	}

	/**
	 * 上传文件
	 * @return 0 成功, 其他失败
	 */
	public int upload(String path) {
		HttpURLConnection connection = null;
		try {
			File file = new File(path);
			connection = (HttpURLConnection) new URL(INetUserMgrImpl.SERVER_UPLOAD_FILE_WORD).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			// Part header lines, then an empty line (two CRLFs) before the raw file bytes.
			out.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			// A CRLF, then the boundary with a trailing "--", closes the last part.
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			// A non-200 status and a RtnCode other than "0" both return 1. 0 is returned only
			// after both fields are stored.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.e("HttpFileCommunicate", "upload error : " + connection.getResponseCode());
				return 1;
			}
			InputStream response = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = response.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			response.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			// optString gives "" for a missing key, so a reply without RtnCode counts as a
			// failure.
			if (!"0".equals(json.optString("RtnCode"))) {
				return 1;
			}
			mField.filedid = json.optString("filedid");
			mField.fileUri = json.optString("fileUri");
			return 0;
		} catch (Exception e) {
			LogUtils.e("HttpFileCommunicate", "upload error : " + e.getMessage());
			return 1;
		} finally {
			// Runs on every path, including the early returns and exceptions.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
