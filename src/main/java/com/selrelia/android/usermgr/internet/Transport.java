package com.selrelia.android.usermgr.internet;

import com.selrelia.android.usermgr.exception.UserMgrException;

import java.io.File;
import java.util.Map;

/**
 * Holds one URL and one message body, and open() sends them. HttpTransport returns null rather
 * than throwing when the URL is missing or an IOException occurs, so callers must handle a null
 * result.
 */
public interface Transport {
	
	/**
	 * 设置请求的URL地址
	 * @param url 请求的URL地址
	 */
	public void setUrl(String url);	
	
	/**
	 * 设置请求的具体消息
	 * @param messageBody 请求的具体消息
	 */
	public void setMessageBody(Object messageBody);
	
	/**
	 * Signals that the transport should be initialized and opened for the
	 * first time.
	 * 
	 * @throws UserMgrException
	 */
	public ResponseBodyBean open() throws UserMgrException;

	/**
	 * 消息段，在发送消息时，用于Body
	 */
	public static class MessageBody{
		/**
		 * 需要传输的参数
		 */
		public Map<String, String> mParams;
		
		/**
		 * 能指定用户需要传输的文件，以及文件的参数
		 */
		public Map<String, File> mFiles;
		
		/**
		 * 能指定进度接口
		 */
		public UploadCallback mUploadCallback;
	}
	
	/**
	 * 上传进度接口
	 */
	public static interface UploadCallback{
		public void setPrecent(float precent);
		public void setProgress(int progress);
	}
}
