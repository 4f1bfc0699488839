/*
 * Static string helpers used by the XML handlers. deleteSpecialChar and deleteEnterChar clean
 * element text, the convert and get methods turn text into numbers with 0 as the fallback, and
 * replaceSpecialChar escapes text for XML. Several methods print to System.out with LOG_FILE_NAME
 * as the prefix.
 */
package com.selrelia.android.usermgr.protocol;

/**
 * 字符串格式工具类
 *
 */
public class StringUtils {
	private final static String LOG_FILE_NAME = "StringUtils";
	
	/**
	 * 比较两个字符串是否相等
	 * @param str1 比较字符串1
	 * @param str2 比较字符串2
	 * @return true ： 两个字符串相等 ； false：两个字符串不相等
	 */
    public static boolean stringIsEqual(String str1, String str2) {
        // Two null strings give false, not true; only two non-null strings with equal content
        // return true.
        boolean bEqual = false;
        if ((null == str1) && (null != str2)) {
            bEqual = false;
        } else if ((null == str2) && (null != str1)) {
            bEqual = false;
        } else if ((null == str2) && (null == str1)) {
            bEqual = false;
        } else if (str1.equals(str2)) {
            bEqual = true;
        }
        return bEqual;
    }
    
 
	/**
	 * 判断字符串是否为空;为空返回true
	 * @param str 要判断的字符串
	 * @return true -- 字符串为空，false -- 字符串不为空
	 */
	public static boolean stringIsNull(String str){        
        if (null == str || str.equals("")) {
           return true;  
        }
        return false;
    }
	
	/**
	 * 判断去掉空格后的字符串是否为空;为空返回true
	 * @param str
	 * @return
	 */
	public static boolean stringTrimSpaceIsNull(String str) {
		if (null == str || str.trim().equals("")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 *  将字符串类型转换为int类型
	 * @param str 要转换的字符串
	 * @return 转换后的 int值
	 */
	public static int convertStringToInt(String str) {
		// Null, "" and unparsable text such as "12a" or "99999999999" (beyond the int range) all
		// yield 0, so a real 0 looks the same as a failure.
		int nInttype = 0;
		if (stringIsNull(str) == true) {
			return 0;
		}
		
		try {
			nInttype = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			System.out.println(LOG_FILE_NAME
					+ Thread.currentThread().getStackTrace()[2].getLineNumber()
					+ "NumberFormatException, str:" + str);
			nInttype = 0;
		}

		return nInttype;
	}
	
	/**
	 * 将字符串转换为float类型
	 * @param str
	 * @return
	 */
	public static float convertStringToFloat(String str) {
		// Same fallback as convertStringToInt: null, "" or bad text give 0.0f, and any result past
		// the empty check is printed.
		float fInttype = 0.0f;
		if (stringIsNull(str) == true) {
			return 0.0f;
		}

		try {
			fInttype = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			System.out
					.println(LOG_FILE_NAME
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber()
							+ "convertStringToFloat NumberFormatException, str:"
							+ str);
			fInttype = 0.0f;
		}

		System.out.println(LOG_FILE_NAME + "convertStringToFloat out:"
				+ fInttype);

		return fInttype;
	}
	
	/**
	 * 去除字段中用于格式的特殊字符
	 * @param str 要去除的字符串
	 * @return 去除特殊字符后的字符串
	 */
    public static String deleteSpecialChar(String str) {
		if (StringUtils.stringIsNull(str)) {
			return "";
		} else {
			// For example, "\t 123\r\n" loses the tab, the \r and the \n to become " 123", and
			// trim then gives "123"; null or "" come back as "".
			return str.replace("\n", "").replace("\t", "").replace("\r", "")
					.trim();
		}
	}
    
    /**
     * Only "\n" is removed, and "\r", tabs and spaces are kept, so "ab\r\n" becomes "ab\r"; null
     * or "" give "".
     */
    public static String deleteEnterChar(String str) {
		if (StringUtils.stringIsNull(str)) {
			return "";
		} else {
			return str.replace("\n", "");
		}
	}
    
    /**
     * 去除字符串首尾的空格
     * @param str
     * @return
     */
	public static String trim(String str) {
		if (StringUtils.stringIsNull(str)) {
			return str;
		} else {
			String out = str.trim();
			System.out.println(LOG_FILE_NAME + "trim out:" + out);
			return out;
		}
	}
	
	/**
	 * 从字符串中获取流量值
	 * @param str
	 * @return
	 */
	public static int getKBValueFromString(String str) {
		String strValue = "";
		if (!stringIsNull(str)) {
			for (int i = 0; i < str.length(); i++) {
				char oneChar = str.charAt(i);

				// Digits and dots are kept in order, so "1.5 MB" gives "1.5", which is cast to 1.
				// "1.2.3" fails to parse and gives 0, and text with no digits gives "" and
				// therefore 0.
				if (oneChar >= '0' && oneChar <= '9' || oneChar == '.') {
					strValue = strValue + oneChar;
				}
			}

			float fKbValue = convertStringToFloat(strValue);

			System.out.println(LOG_FILE_NAME + "getKBValueFromString result:"
					+ fKbValue);
			return (int) fKbValue;
		}

		return 0;
	}

	/**
	 * 从字符串中获取出数字
	 * 
	 * @param string
	 * @return
	 */
	public static int getNumberFromString(String string) {
		String strValue = "";
		if (!stringIsNull(string)) {
			for (int i = 0; i < string.length(); i++) {
				char oneChar = string.charAt(i);

				// Only digits are kept, so "a1-b2" gives 12 and a minus sign is dropped; too many
				// digits overflow int parsing and give 0.
				if (oneChar >= '0' && oneChar <= '9') {
					strValue = strValue + oneChar;
				}
			}

			int nValue = convertStringToInt(strValue);

			System.out.println(LOG_FILE_NAME + "getNumberFromString result:"
					+ nValue);
			return nValue;
		}

		return 0;
	}
	
	/**
	 * 转换xml中的命名实体
	 * 转义空格不需要，因为xml默认会去除空格。
	 */
	public static String replaceSpecialChar(String string) {
		// Unlike deleteSpecialChar, null or "" give null here. For example, a<b & "c" becomes
		// a&lt;b &amp; &quot;c&quot;.
		if (StringUtils.stringIsNull(string)) {
			return null;
		}

		// '&' must be escaped first so the other entities are not escaped twice
		String out = string.replace("&", "&amp;")
						   .replace("<", "&lt;").replace(">", "&gt;")
						   .replace("\'", "&apos;").replace("\"", "&quot;");
		return out;
	}
	
}
