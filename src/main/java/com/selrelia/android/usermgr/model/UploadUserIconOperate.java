/*
 * Uploads a local image file to a file server, then sends a "0031" protocol request that points
 * the user's icon at the returned file id. When the server answers with code 0, the image is
 * copied to a name built from the user id and the encoded file URI, the original is deleted, and
 * the saved user data gets the new URLs and local path. Results go to updateUserIconListener, with
 * progress 0 on failure and 100 on success. The source file is deleted after a failed upload,
 * after a UserMgrException, and after a successful copy; on other failures it stays.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.ModUserIconBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpFileCommunicate;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.FileUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 上传用户图标
 * 
 */
public class UploadUserIconOperate extends NetOperate {
	@Override
	public void open(Context context, Object param,
			UserMgringListener listener) {
		// Shared by the two cleanup paths that delete the source image.
		File file;
		// The listener is called without a check, so it must not be null.
		if(context == null || param == null){
			listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);		
			return;
		}
		// param must be a String holding the image path; any other type throws ClassCastException.
		String path = (String)param;
		LoginInfo info = SharedPreferencesUtils.getLoginInfo(context);
		String userId = info.mUserServerId;

		HttpFileCommunicate fileCom = new HttpFileCommunicate(context);
		// A nonzero result means the upload failed, so the local image is discarded before the
		// error is reported.
		int result = fileCom.upload(path);
		if (result != 0) {
			 file = new File(path);
			 if(file.exists()){
					file.delete();
			 }
			listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);		
			return;
		}
		// Without a file id the icon request has nothing to reference; the local file is kept in
		// this case.
		if (TextUtils.isEmpty(fileCom.getField().filedid)) {
			listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);		
			return;
		}
		
		//修改头像协议
		ModUserIconBean icon = new ModUserIconBean();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("UserGid",userId );
		map.put("ProtocolCode", "0031");
		map.put("Session", info.mSession);

		Header header = ProtocolUtils.getHeader(context, map);
		icon.setHeader(header);
		// The icon URL field carries the server file id, not the file URI.
		icon.mIconUrl = String.valueOf(fileCom.getField().filedid);
		icon.mUserId = userId;
		icon.mFileType = "0";
		
		// Building or sending the request can throw UserMgrException, which is handled at the end
		// of the method.
		try {
			Request requestCtrl = RequestFactory.getInstance(context,
					HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, icon));
			String result_str = requestCtrl.open();
			if(TextUtils.isEmpty(result_str)){
				listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);
				return;
			}
			 
			ModUserIconBean modUserIcon = Message.getInstance().getResponse(result_str, ModUserIconBean.class);
			if(modUserIcon == null){
				listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);
				return;
			}
			String rtnCode = modUserIcon.getRtnCode();
			if(TextUtils.isEmpty(rtnCode)){
				listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);
				return;
			}
			// A non-numeric code throws NumberFormatException, which is not caught here and
			// reaches the caller without a listener call.
			int returnCode = Integer.parseInt(rtnCode);
			if(returnCode != 0){
				// The server's own return code becomes the error message, so the caller can tell
				// server errors from the generic local one.
				listener.updateUserIconListener(new UserMgrException(1130,rtnCode), 0);
				return;
			}
			
			String filepath = null;
			//重命名文件
			File headPictureFile =  new File(path);
			// Without mounted external storage, the renamed copy goes into the source file's own
			// directory; otherwise it goes into the FileUtils icon directory, which initSDPath
			// sets up first.
			if (!android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				filepath = path.substring(0,path.lastIndexOf("/"));
			}else{
				FileUtils.initSDPath();
				filepath = FileUtils.SD_USERMGR_HEAD_ICON_PATH;
			}
			String uri =fileCom.getField().fileUri;
			String destFile = filepath+"/"+userId + Uri.encode(uri) +".jpg";
			File desfile = new File(destFile);
			// Overwrite is on, so an earlier copy under the same name is replaced.
			boolean copyResult = copy(headPictureFile,desfile,true);
			if(!copyResult){
				listener.updateUserIconListener(new UserMgrException(1130,"1151"), 0);
				return;
			}
			
			// The original is removed only after a successful copy, so a failed copy leaves the
			// image in place.
			if(headPictureFile.exists()){
				headPictureFile.delete();
			}
			
			UserMgrBean.UserData userBean = SharedPreferencesUtils.getUserData(context);	
			if(userBean!=null){
				// The saved record keeps three values: the server's icon URL from the response,
				// the upload's file URI as the large icon, and the local copy's path.
				userBean.mIconUrl = modUserIcon.mIconUrl;
				userBean.mIconUrlBig = fileCom.getField().fileUri;
				userBean.mHeadPicture = destFile;
				SharedPreferencesUtils.setUserData(context,userBean);
			}
			// Success is also reported as a UserMgrException, carrying code 0 and progress 100.
			listener.updateUserIconListener(new UserMgrException(returnCode,rtnCode), 100);
		} catch (UserMgrException e) {
			file = new File(path);
			if(file.exists()){
				file.delete();
			}
			listener.updateUserIconListener(e, 0);
		}
	}
	

	/**
	 * Writes data to path + fileName. Because fileName is appended directly, path needs a trailing
	 * separator for the file to land inside that directory. Returns false on an empty argument,
	 * null data or any I/O error. A failing close also returns false, even after the write
	 * succeeded.
	 */
	private boolean writeFile(String path, String fileName ,byte[] data){
		if(TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName))
			return false;
		if(data == null)
			return false;
		
		FileOutputStream fos = null;
		try {
			File dir = new File(path);
			if(!dir.exists()){
				dir.mkdirs();
			}
			fos = new FileOutputStream(path + fileName);
			fos.write(data);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Compresses the bitmap in memory as JPEG at quality 100; returns null for a null bitmap.
	 */
	private byte[] changeBitmapToByte(Bitmap bitmap){
		if(bitmap == null)
			return null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] photoBytes = bos.toByteArray();
		return  photoBytes;
	}
	
	/**
	 * Copies source to dest in 4096-byte chunks, creating the parent directories first. If dest
	 * already exists and overwriting is off, it returns true without copying. Any open, read,
	 * write or close error makes it return false.
	 */
	private boolean copy(File source, File dest, boolean isOverWriteFile) {
		boolean result = false;
		if (dest.exists() && isOverWriteFile == false) {
			return true;
		}
		File dir = new File(dest.getParent());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(source));
			if(!dest.exists()){
				try {
					// A failed create is only logged; opening the output stream below then decides
					// whether the copy fails.
					dest.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			out = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] buffer = new byte[4096];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			try {
				if (out != null){
					out.close();
				}
				if (in != null){
					in.close();
				}
			} catch (IOException e) {
				// A close failure turns the result false even after every byte was written.
				result = false;
				e.printStackTrace(System.out);
			}
		}
		return result;
	}
}
