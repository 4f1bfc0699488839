package com.selrelia.android.usermgr.exception;

/**
 * Carries an int type beside the message. Types mix the negative network constants below with
 * positive values from callers, for example 408 and 1151 from HttpRequest.
 */
public class UserMgrException extends Exception{


	private static final long serialVersionUID = -5676404065969897971L;

	/**无意义的错误**/
	public static final int NO_ERROR				= -1;
	/**此异常通常用于异常参数没有指定的情况**/
	public static final int UNSPECIFIED_EXCEPTION=0;

	/***网络异常***/
	/**协议错误**/
	public static final int CONNECT_ERROR_CLIENTPROTOCOL = -100;
	/**读写错误**/
	public static final int CONNECT_ERROR_IO = -102;
	/**无法找到主机**/
	public static final int CONNECT_ERROR_UNKOWNHOST = -103;
	/**连接错误**/
	public static final int CONNECT_ERROR_SCOKET = -104;
	/**未知错误**/
	public static final int CONNECT_ERROR_UNKOWN = -105;
	/**连接超时**/
	public static final int CONNECT_ERROR_TIMEOUT = -1006;

	/**连接断开**/
	public static final int DISCONNECTED = -1001;
	/**读取数据错误**/
	public static final int READ_DATA_ERROR = -1002;

	/** 异常类型 */
	protected int mExceptionType;

	/**
	 * 构造方法
	 * @param message
	 */
	public UserMgrException(String message) {
		// Message-only constructors set the type to UNSPECIFIED_EXCEPTION (0), not NO_ERROR (-1).
		super(message);
		mExceptionType = UNSPECIFIED_EXCEPTION;
	}

	/**
	 * 构造方法
	 * @param message
	 * @param t
	 */
	public UserMgrException(String message, Throwable t){
		super(message, t);
		mExceptionType = UNSPECIFIED_EXCEPTION;
	}

	/**
	 * 构造方法
	 * @param exceptionType 异常类型
	 */
	public UserMgrException(int exceptionType) {
		// With no message given, getMessage() returns null for exceptions built this way.
		super();
		mExceptionType = exceptionType;
	}

	/**
	 * 构造方法
	 * @param exceptionType 异常类型
	 * @param message
	 */
	public UserMgrException(int exceptionType, String message) {
		super(message);
		mExceptionType = exceptionType;
	}

	/**
	 * 获取异常的类型。
	 * @return 获取异常的类型
	 */
	public int getExceptionType() {
		return mExceptionType;
	}

}
