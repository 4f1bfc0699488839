/*
 * Builds and reads the XML messages used by the user-management protocol. A shared Message offers
 * getResponse, which creates a MessageEx response class by reflection and lets that class's parse
 * method do the work. getParseResult, available to subclasses, first Base64-decodes and
 * decompresses a reply body: GZipCompress.inflater for type 0, gzip decompression for type 1. It
 * then runs a SAX parser with the given ParseHandlerEx and returns whatever object that handler
 * built. Outgoing data goes the other way through enCode or enCodeGzip, and getHeaderStr writes
 * the stored Header fields into a Header element.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetCompanyUserInfoBean;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.code.GZipCompress;
import com.selrelia.android.usermgr.exception.UserMgrException;

import java.io.ByteArrayInputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class Message {
	protected Header   mHeader;                //消息头
	protected String   mRtnCode;               //返回码
	/**
	 * Encoding selector read and written through getType and setType; the parse paths below take
	 * their own type argument rather than reading this field.
	 */
	private int type = 0;  //1需要gzip

	/**
	 * Shared instance handed out by getInstance, created on first use.
	 */
	private static Message mMessage = null;

	protected Message(){

	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static Message getInstance(){
		if (mMessage == null){
			mMessage = new Message();
		}
		return mMessage;
	}
	
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	/**
	 * Returns an empty string when no header is set. Fields are added in a fixed order and wrapped
	 * in a Header element, with each tag followed by a newline. If addField throws, the trace is
	 * printed and the fields added before the failure are still written out.
	 */
	protected String getHeaderStr(int type) {
	    if (mHeader == null)
	        return "";
	    Element root = new Element();
	    try {
	        root.addField("ProtocolVersion", mHeader.mProtocolVersion);  
	        root.addField("OSVersion", mHeader.mOSVersion);
	        root.addField("DeviceId", mHeader.mDeviceId);
	        root.addField("PacketType", mHeader.mPacketType);
	        root.addField("ProtocolCode", mHeader.mProtocolCode);
	        root.addField("DeviceType", mHeader.mDeviceType);
	        root.addField("DeviceName", mHeader.mDeviceName);
	        root.addField("UserGid", mHeader.mUserGid);
	        root.addField("Session", mHeader.mSession);
	        root.addField("ClientIP", mHeader.mClientIP);
	        root.addField("ClientLan", mHeader.mClientLan);
	        root.addField("RegType", mHeader.mRegType);
	        root.addField("AppVersion", mHeader.mAppVersion);
	    } catch (UserMgrException e) {
	        e.printStackTrace();
	    }
	    
	    String headerString = "<Header>\n" + root.writeToString() + "</Header>\n";
	    return headerString;
	}

	/**
	 * Creates a fresh instance of clazz through its no-argument constructor and lets its parse
	 * method decode message with the given type. Returns null when clazz cannot be instantiated or
	 * accessed, so callers must check the result.
	 */
	public  <T extends MessageEx> T getResponse(String message,int type, Class<T> clazz){
		try {
			T instance = clazz.newInstance();
			return (T)instance.parse(message,type);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the three-argument form, but calls the one-argument parse, so the response class
	 * chooses the decoding.
	 */
	public  <T extends MessageEx> T getResponse(String message, Class<T> clazz){
		try {
			T  instance = clazz.newInstance();
			return (T)instance.parse(message);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes body according to type and feeds the resulting XML to handler. Type 0 applies Base64
	 * then inflater, and type 1 applies Base64 then gzip decompression. Any other type, say 2,
	 * leaves body untouched, so it must already be plain XML. Returns null when stringIsNull
	 * rejects the body before or after decoding, or when parsing raises a SAXException or
	 * CharConversionException.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Message> T  getParseResult(String body,int type, ParseHandlerEx handler){
		T parseResult = null;
		if(!StringUtils.stringIsNull(body)){
			if(type == 0){
				body = deCode(body);
			}

			if(type == 1){
				body = deCodeGzip(body);
			}
			if(!StringUtils.stringIsNull(body)){
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// 不解析外部实体
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// 解析器不支持该特性
				}
				SAXParser parser = null;

				byte[] xmlB = new byte[body.length()*3];
				try {
					// The array allocated above is replaced by the actual UTF-8 encoding of the
					// body.
					xmlB = body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}

				ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlB);
				try {
					parser = factory.newSAXParser();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e1) {
					e1.printStackTrace();
				}
				try {
					// The handler receives the SAX events; its result is read only after parse
					// returns.
					parser.parse(inputStream, handler);
				} catch (CharConversionException e) {
					e.printStackTrace();
					return null;
				} catch (SAXException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					// An IOException is only printed, so the method still goes on to return
					// whatever the handler built.
					e.printStackTrace();
				}finally{
					try {
						// Closing in finally runs on every exit path, including the early null
						// returns above.
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Unchecked cast: the caller's T must match the type the handler builds, or a
				// ClassCastException appears where the caller assigns the result.
				parseResult = (T)handler.getParseResult();
			}
		}
		return parseResult;
	}

	@SuppressWarnings("unchecked")
	protected <T extends Message> T  getParseResult(String body, ParseHandlerEx handler){
		T parseResult = null;
		if(!StringUtils.stringIsNull(body)){
			//base64编码和gzip（直接数据压缩）
			body = deCodeGzip(body);
			if(!StringUtils.stringIsNull(body)){
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// 不解析外部实体
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// 解析器不支持该特性
				}
				SAXParser parser = null;

				byte[] xmlB = new byte[body.length()*3];
				try {
					xmlB = body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}

				ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlB);
				try {
					parser = factory.newSAXParser();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e1) {
					e1.printStackTrace();
				}
				try {
					parser.parse(inputStream, handler);
				} catch (CharConversionException e) {
					e.printStackTrace();
					return null;
				} catch (SAXException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				parseResult = (T)handler.getParseResult();
			}
		}
		return parseResult;
	}

	public void setRtnCode(String rtnCode) {
		this.mRtnCode = rtnCode;
	}

	public String getRtnCode() {
		return mRtnCode;
	}

	public Header getHeader() {
		return mHeader;
	}

	public void setHeader(Header mHeader) {
		this.mHeader = mHeader;

	}
	
	/**
	 * Encoding counterpart of the type 0 decode: the deflater output, turned into Base64 text.
	 */
	protected String enCode(String data) {
		byte[] result = (byte[]) null;
		result = GZipCompress.deflater(data);
		String base64Code = new String(Base64.encodeBase64(result));
		return base64Code;
	}
	
	/**
	 * Encoding counterpart of the type 1 decode: UTF-8 bytes, gzip-compressed, then turned into
	 * Base64 text.
	 */
	protected String enCodeGzip(String data) {
		byte[] result = (byte[]) null;
		try {
			result = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		byte[] afterGzip = (byte[]) null;
		try {
			afterGzip = GZipCompress.compress(result);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String base64Code = new String(Base64.encodeBase64(afterGzip));
		return base64Code;
	}

	/**
	 * Reverses enCode: Base64-decodes the text and lets GZipCompress.inflater produce the string.
	 */
	private String deCode(String data) {
		byte[] descodeBase = (byte[])null;
		descodeBase = Base64.decodeBase64(data.getBytes());
		return GZipCompress.inflater(descodeBase);
	}
	
	/**
	 * Reverses enCodeGzip. If decompression or UTF-8 decoding throws, the trace is printed and an
	 * empty string is returned, which callers then pass through stringIsNull.
	 */
	private String deCodeGzip(String data) {
		byte[] descodeBase = (byte[])null;
		try {
			descodeBase = Base64.decodeBase64(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		String dataString =  "";
		try {
			dataString = new String(GZipCompress.decompress(descodeBase),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataString;
	}

	

	
	/**
	 * Runs the type 1 decoding path of getResponse on a fixed sample body, producing a
	 * GetCompanyUserInfoBean.
	 */
	public static void main(String [] args){
		String body="H4sIAAAAAAAAAGWRSwrCMBRF1+IGTKroKAS0ggp+Cq1OxEFoHhqqjaRV6G5ciNtxH4Y+0kQd5eS+b27YGqpKnICzBQgJhrPE6Frn+rIHUyldctY7xLNJNjlEfXo8ckb+ErZphyTgGTxUDkvpO7TlXk5EXkCdNTcIhlAa4ZQg6CbGWgapdDwcfS2EYez/0zWYjBHkjbhCF8DLrgIzV5IPI0Ycs9SahO/rKL4oKOtlYjWPSCtRdiqy83aqZWOzlPx6MEVfWzlTV1gLU/yY5mVcn+AR63tZ8wG1xS3ZRYXJz774/Xq29U4nuAFxv/4BIgZ8wv8BAAA=";
		GetCompanyUserInfoBean reg = Message.getInstance().getResponse(body,1, GetCompanyUserInfoBean.class);

	}


}
