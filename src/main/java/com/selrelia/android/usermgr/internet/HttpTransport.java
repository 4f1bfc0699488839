/*
 * Sends a request body by HTTP POST and returns the status and reply text in a ResponseBodyBean;
 * setUrl and setMessageBody must be called before open(). postDataToServer checks for a network,
 * reads a protocol code from the decoded body to choose timeouts, opens a direct or proxied
 * connection, writes the still-encoded body and reads the reply. open() swallows IOExceptions on
 * that path and returns null.
 */
package com.selrelia.android.usermgr.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.code.GZipCompress;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.model.INetUserMgrImpl;
import com.selrelia.android.usermgr.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;

public class HttpTransport implements Transport {

	private Context mContext = null;

	public static HashMap<Integer, Integer> sNetFrameworkErrorCode = 
		new HashMap<Integer, Integer>();

	/**
	 * 网络请求的URL
	 */
	private String mUrl = null;
	
	/**
	 * 网络请求的消息段
	 */
	private String mMessageBody = null;
	
	/** Label used in debugging logging. */
	private String mDebugLabel;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param label 标记
	 */
	public HttpTransport(Context context, String label) {
		mContext = context;
		mDebugLabel = label;
	}

	@Override
	public ResponseBodyBean open() throws UserMgrException {
		// Returns null instead of throwing when the URL or context was never set, or when
		// postDataToServer throws an IOException: no network, a status other than 200 or 408, or a
		// connection failure. Runtime exceptions still propagate.
		ResponseBodyBean responseBodyBean = null;
		if(mUrl == null || mContext == null){
			return responseBodyBean;
		}
		try {
			responseBodyBean =  postDataToServer(mMessageBody);
		} catch (IOException e) {
		}
		return responseBodyBean;
	}

	public static final String PROTOCOL_CODE_START = "<ProtocolCode>";

	public static final String PROTOCOL_CODE_END = "</ProtocolCode>";

	/** 协议码前需跳过的字符数 */
	public static final int INT9 = 9;
	
	/** 协议码后需跳过的字符数 */
	public static final int INT3 = 3;


	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public void setMessageBody(Object messageBody) {
		mMessageBody = (String)messageBody;
	}
	
	/**
	 * 判断当前网络
	 *
	 * @return
	 */
	private boolean isConnection() {
		try {
			ConnectivityManager connectionService = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectionService.getActiveNetworkInfo();
			return activeNetInfo.isAvailable();
		} catch (Exception e) {

		}

		return false;
	}
	
	/**
	 * 向服务器报文
	 * @param data
	 * @return
	 * @throws IOException
	 */
	private ResponseBodyBean postDataToServer(String data) throws IOException {
		// isConnection() also returns false when there is no active network, because the exception
		// that follows is caught there.
		if(!isConnection()){
			LogUtils.e("HttpTransport", "post data error : net not connectiong");
			throw new IOException("post data error : net not connectiong");
		}
		ResponseBodyBean responseBodyBean = new ResponseBodyBean();
		URL postUrl = new URL(mUrl);
		if (postUrl.getProtocol().equalsIgnoreCase("https")) {
			UserMgrSSLContext sslContext = new UserMgrSSLContext();
			sslContext.initHttps();
		}
		HttpURLConnection connection = getURLConnection(postUrl);
		// The body is decoded as Base64 of gzip data only to inspect it; the original encoded
		// string is what gets sent. A body that fails to decode yields "" and therefore gets the
		// 30-second timeouts.
		String srcData = deCodeGzip(data);
		String procCode = "";
		if (!TextUtils.isEmpty(srcData)) {
			// The code is the tag content without its first 9 and last 3 characters: content
			// "abcdefghi0605xyz" yields "0605". If either tag is missing, indexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException, which open() does not catch.
			procCode = srcData.substring(srcData.indexOf(PROTOCOL_CODE_START)
					+ PROTOCOL_CODE_START.length() + INT9,
					srcData.indexOf(PROTOCOL_CODE_END)
							- INT3);
			LogUtils.i("thz", "pro   code : " + procCode);
		}
		
		connection.setDoInput(true); // 允许连接提交信息
		connection.setDoOutput(true); // 打开用户输入输出流，用于向远程主机提交数据

		// Protocol "0605" gets 8-second connect and read timeouts; every other request, including
		// one with no readable code, gets 30 seconds.
		if (!TextUtils.isEmpty(procCode) && "0605".equals(procCode)) {
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
		} else {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
		}

		connection.setUseCaches(false); // 是否使用缓存
		connection.setRequestMethod("POST"); // 设定请求方式，post或者get

		byte[] dataBytes = data.getBytes("UTF-8");


		connection.setRequestProperty("Content-length", "" + dataBytes.length);
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Charset", "UTF-8");

		OutputStream outputStream = connection.getOutputStream();
		outputStream.write(dataBytes);
		outputStream.close(); // 请求写入流

		// getResponseCode() sends the request and waits for the status. Only 200 and 408 produce a
		// bean; any other status throws.
		int status = connection.getResponseCode();
		
		responseBodyBean.setErrCode(status);
		if(HttpStatus.SC_OK == status){
			responseBodyBean.setErrCode(0);
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(),"UTF-8"));
			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				// readLine() drops line terminators and append("") adds nothing, so a multi-line
				// reply comes back joined with no separators.
				buffer.append(tmp).append("");
			}
			reader.close();
			responseBodyBean.setMsgBody(buffer.toString());
			connection.disconnect();
		}else if (HttpStatus.SC_REQUEST_TIMEOUT == status){
			responseBodyBean.setErrCode(status);
		}else{
            connection.disconnect();
			LogUtils.e("HttpTransport", "post data error : "+status);
            throw new IOException("post data error : "+status);
		}
		return responseBodyBean;
	}
	
	/**
	 * 验证服务器地址是否可访问
	 * @param inputURL
	 * 	输入的URL
	 * @return
	 * 	返回访问的URL
 	 */
	private String getValidAddress(String inputURL) throws MalformedURLException {
		// Returns the input unchanged when its host resolves, and
		// INetUserMgrImpl.SERVER_URL_KEY_WORD when resolution fails with UnknownHostException. A
		// malformed URL throws.
		String requestURL = inputURL;
		try{
			URL tmp = new URL(inputURL);
			InetAddress nets[] = InetAddress.getAllByName(tmp.getHost());
		} catch (UnknownHostException e) {
			requestURL=INetUserMgrImpl.SERVER_URL_KEY_WORD;
		}
		return requestURL;
	}

	
	/**
	 * 返回一个HttpUrlConnection
	 * @param postUrl
	 * 	http://url
	 * @return
	 * 	返回一个HttpUrlConnection
	 * @throws IOException
	 */
	private HttpURLConnection getURLConnection(URL postUrl) throws IOException {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


		HttpURLConnection urlConnection = null;
		if(networkInfo == null){
			urlConnection = (HttpURLConnection)postUrl.openConnection();
			return urlConnection;
		}

		HttpHost proxy = null;
		// A proxy is used only on a mobile network whose extra info is not "CTWAP" and whose
		// system default proxy host is set.
		if (networkInfo.getTypeName().toUpperCase().contains("MOBILE")&&
				!"CTWAP".equalsIgnoreCase(networkInfo.getExtraInfo()))
		{
			String host = Proxy.getDefaultHost();
			if (host == null) {
				// 默认网络
			} else {
				int port = Proxy.getDefaultPort();
				proxy = new HttpHost(host, port);
				// WAP网络
			}
		} else {
			// NET网络
		}
		if (proxy != null) {
			URL url = new URL(proxy.toURI() + postUrl.getFile());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("X-Online-Host", postUrl.getHost());
		}else{
			urlConnection = (HttpURLConnection) postUrl.openConnection();
		}
		return urlConnection;
	}

	/**
	 * A failure to decode or decompress is printed and yields "". A null argument throws
	 * NullPointerException from getBytes, because the first try catches only
	 * UnsupportedEncodingException.
	 */
	private String deCodeGzip(String sss) {
		byte[] base64Data = null;
		try {
			base64Data = Base64.decodeBase64(sss.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String xmlStr = "";
		try {
			xmlStr = new String(GZipCompress.decompress(base64Data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlStr;
	}

}
