/*
 * Creates Request objects by reflection, calling the static newInstance(Context, String, Object)
 * of the given Request subclass. getInstance always builds a new object from the URL and body it
 * receives. The map only keeps the first object made for each class name and is not what gets
 * returned.
 */
package com.selrelia.android.usermgr.internet;

import android.content.Context;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class RequestFactory {
	/**给 socket 设置的连接超时**/
	protected static final int SOCKET_CONNECT_TIMEOUT=10000;
	
	private static HashMap<String, Request> mSenders = new HashMap<String, Request>(7);
	
	/**
	 * 通过反射调用 cls 的静态 newInstance(Context, String, Object) 创建请求对象
	 */
	private static Request instantiateSender(Context context, Class cls, String Url, Object messageBody) throws UserMgrException {
		// _sendParamArrayType is declared further down, but static fields are set when the class
		// loads, before this method can run.
		Class partypes[] = _sendParamArrayType;
		Object paramArray[] = new Object[3];
		
		Object o;
		try {
			Class<?> c = Class.forName(cls.getName());
			Method m = c.getMethod("newInstance", partypes);
			paramArray[0] = context;
			paramArray[1] = Url;
			paramArray[2] = messageBody;
			o = m.invoke(null, paramArray);
		} catch (Exception e) {
			throw new UserMgrException("can not instantiate Sender object for ");
		}
		
		// A null result also fails this check, so the method never returns null.
		if (!(o instanceof Request)) {
			throw new UserMgrException(": " + cls.getName() + " create incompatible object");
		}
		return (Request) o;
	}
	
	private static final Class _sendParamArrayType[] = new Class[] { Context.class, String.class, Object.class};
	
	private static Request findSender(Context context, Class cls, String Url, Object messageBody) throws UserMgrException {
		Request sender = instantiateSender(context, cls, Url, messageBody);
			
		return sender;
    }
	
	/**
	 * synchronized serializes access to the shared map across threads.
	 */
	public static synchronized Request getInstance(Context context, Class cls, String Url, Object messageBody) throws UserMgrException{
		Request sender = mSenders.get(cls.getName());
		 if (sender == null) {
			 sender = findSender(context, cls, Url, messageBody);
			 if (sender != null) {
				 mSenders.put(cls.getName(), sender);
			 }
		 } else {
			 sender = instantiateSender(context, cls, Url, messageBody);
		 }
		
		 if (sender == null) {
			 LogUtils.e("RequestFactory", "Unable to locate an applicable Transport for " + cls.getName());
             throw new UserMgrException("Unable to locate an applicable Transport for " + cls.getName());
         }
		 
         return sender;	
	}
}
