/*
 * Sets or clears the user's voice signature. If a path is given, the audio file is uploaded first.
 * A "0229" request then carries the returned file id and the duration, and a server code of 0
 * stores the new voice URI in the saved user data. An empty path skips the upload and stores an
 * empty voice URL instead. Results go to updateUserVoiceListener, with progress 0 on failure and
 * 100 on success. The local audio file is never deleted here.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.usermgr.bean.AlterVoiceSignatureBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpFileCommunicate;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.LogUtils;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 上传声音
 * 
 */
public class UploadUserVoiceOperate extends NetOperate {
	@Override
	public void open(Context context, Object param,
			UserMgringListener listener) {
		Log.v("JOHNDOE","UploadUserVoiceOperate0000");
		// The listener is called without a check, so it must not be null.
		if(context == null || param == null){
			listener.updateUserVoiceListener(new UserMgrException(1130,"1151"), 0);
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String,String> map = (HashMap<String,String>)param;
		String path = map.get("path");
		String second = map.get("second");
		LogUtils.v("JOHNDOE","upload voice ,file path:"+path);
		LoginInfo info = SharedPreferencesUtils.getLoginInfo(context);
		String userId = info.mUserServerId;
		HttpFileCommunicate fileCom = new HttpFileCommunicate(context);
		int result = 0;
		// an empty path clears the voice signature without uploading
		if (TextUtils.isEmpty(path)) {
			result = 0;
		} else {
			result = fileCom.upload(path);
		}
		// Only an attempted upload can leave result nonzero.
		if (result != 0) {
			listener.updateUserVoiceListener(new UserMgrException(1130,"1151"), 0);
			return;
		}
		// A file id is required only when something was actually uploaded.
		if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(fileCom.getField().filedid)) {
			listener.updateUserVoiceListener(new UserMgrException(1130,"1151"), 0);
			return;
		}
		
		//修改语音签名协议
		AlterVoiceSignatureBean voice = new AlterVoiceSignatureBean();

		HashMap<String, Object> header_map = new HashMap<String, Object>();
		header_map.put("UserGid",userId );
		header_map.put("ProtocolCode", "0229");
		header_map.put("Session", info.mSession);

		Header header = ProtocolUtils.getHeader(context, header_map);
		voice.setHeader(header);
		voice.mVoiceUrl = String.valueOf(fileCom.getField().filedid);
		// The duration is passed through as the caller's string, unchecked.
		voice.mSeconds = second;
		LogUtils.v("JOHNDOE","upload voice ,voice url:"+voice.mVoiceUrl);
		voice.mBusinessId = "0001";
		voice.mUserId = userId;

		// A UserMgrException from building or sending the request is passed straight to the
		// listener.
		try {
			Request requestCtrl = RequestFactory.getInstance(context,
					HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD,
					ProtocolUtils.getMessage(context, voice));
			String result_str = requestCtrl.open();
			if(TextUtils.isEmpty(result_str)){
				listener.updateUserVoiceListener(new UserMgrException(1130,"1151"), 0);
				return;
			}
			AlterVoiceSignatureBean response = Message.getInstance().getResponse(result_str, AlterVoiceSignatureBean.class);
			
			if(response == null){
				listener.updateUserVoiceListener(new UserMgrException(1130,"1151"), 0);
				LogUtils.e("janedoe", "response bean is null!");
				return;
			}
			String rtnCode = response.getRtnCode();
			if(TextUtils.isEmpty(rtnCode)){
				listener.updateUserVoiceListener(new UserMgrException(1130,"1151"), 0);
				return;
			}
			// A non-numeric code throws NumberFormatException, which is not caught here.
			int returnCode = Integer.parseInt(rtnCode);
			if(returnCode != 0){
				// The server's return code becomes the error message, separating server refusals
				// from the generic local error.
				listener.updateUserVoiceListener(new UserMgrException(1130,rtnCode), 0);
				
				return;
			}
			UserMgrBean.UserData userBean = SharedPreferencesUtils.getUserData(context);	
			if(userBean!=null){
				// The saved URL follows the same rule as the request: empty when clearing,
				// otherwise the upload's file URI.
				if (TextUtils.isEmpty(path)) {
					userBean.mVoiceUrl = "";
					SharedPreferencesUtils.setUserData(context, userBean);
				} else {
					userBean.mVoiceUrl = fileCom.getField().fileUri;
					SharedPreferencesUtils.setUserData(context, userBean);
				}
			}
			// Success is reported as a UserMgrException with code 0 and progress 100.
			listener.updateUserVoiceListener(new UserMgrException(returnCode,rtnCode), 100);
		} catch (UserMgrException e) {
			listener.updateUserVoiceListener(e, 0);
		}
	}
	
	/**
	 * Writes data to path + fileName, with fileName appended directly, so path needs a trailing
	 * separator. Returns false on an empty argument, null data or any I/O error. A failing close
	 * also returns false, even after a successful write.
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
}
