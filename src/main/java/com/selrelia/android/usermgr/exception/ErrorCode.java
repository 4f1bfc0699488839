/*
 * Collects the result codes of the user-management service as String constants, so callers can
 * compare a reply's code against a named value instead of a literal. SUCCESS_CODE "0" marks
 * success, and most of the other codes are four digits in the 1101–1184 range, grouped loosely
 * under headings. Because they are Strings, leading zeros are part of the value: "0001" and "1"
 * are not equal as Strings.
 */
package com.selrelia.android.usermgr.exception;

/**
 * Holds only static final String fields with constant initializers, so the compiler copies each
 * value into the classes that use it. After a value changes, every user must be recompiled, or it
 * keeps the old text.
 */
public class ErrorCode {
	
	/**
	 * 网络请求错误
	 */
    public static final String USER_REQ_ERROR_CODE              		= "0001";
    
    /** 
     * 服务器 错误码规范
     */
    public static final String SUCCESS_CODE              	  			= "0";

    /**
     * 1173 stands alone before the first group heading, while the other values from 1170 to 1174
     * are declared near the end.
     */
    public static final String USER_NOT_BIND_COMPANY_EMAIL_CODE  		= "1173";
    

    /**
     * 用户注册错误码
     */
    public static final String USER_NAME_REP_CODE              			= "1101";//用户名重复
    /**
     * 1144 sits in the registration group, while its neighbours 1143 and 1145 are declared
     * elsewhere.
     */
    public static final String THIRDACCOUNT_REP_CODE					= "1144";//第三方账号重复
    
    
    /**
     * 用户登录错误码
     */
    public static final String USER_IS_NOT_EXSIT_CODE           = "1102";//登录不存在  或 密码错误
    public static final String USER_HAS_DELETE_CODE            	= "1104";//用户已经逻辑删除
    public static final String USER_NEED_ACTIVITY_CODE          = "1105";//登录 需激活
    public static final String USER_LOGIN_ESN_ERROR_CODE        = "1110";//登录 esn错误
    public static final String USER_HAVE_PASSWORD_CODE			= "1148";	//输入密码判断登录密码是否有效
    public static final String ACCOUNT_NOT_AUTH					= "1143";  //账号未授权
    

    /**
     * 修改用户信息错误码 
     */
    public static final String USER_ALTER_ERROR_CODE            = "1109";//修改信息失败
    public static final String USER_GET_PWD_ERROR_CODE          = "1111";//得到加密密码 失败
    public static final String USER_ALTER_PWD_ERROR_CODE        = "1112";//修改密码错误
    public static final String USER_ALTER_INFO_ERROR_CODE       = "1116";//修改个人信息错误
    public static final String USER_ALTER_PRIVATE_PWD_ERROR_CODE= "1119";//修改私密密码错误
    public static final String USER_ALTER_PROTECT_PWD_ERROR_CODE= "1120";//修改密保错误
    

    /**
     * 找回密码，获取密保问题 错误码
     */
    public static final String NERVER_BIND_PHONE_ERROR_CODE    = "1136";//您尚未绑定天气精灵手机号,若绑定,请重新注册天气精灵并绑定
    public static final String

    OLD_PHONE_NUM_ERROR_CODE    = "1135";//原手机号错误
    public static final String

    INSPECT_CODE_TIME_OUT_CODE  = "1134";//验证码超时
    public static final String

    INSPECT_CODE_ERROR_CODE     = "1133";//验证码错误
    public static final String

    HAVANO_BUSINESS_POWER_ERROR = "1132";//账号为业务权限
    public static final String

    HAVANO_FUNCTION_POWER_ERROR = "1131";//账号为功能权限
    public static final String

    DEVICE_ALREADY_STOPPED      = "1130";//设备已被停用
    public static final String

    USER_LINK_ERROR_CODE        = "1129";//用户连接错误
    public static final String

    ALREADY_FRIEND_ERROR_CODE   = "1128";//已是亲友错误
    public static final String

    DELETE_FUNPOWER_ERROR_CODE  = "1127";//删除功能权限错误
    public static final String

    ADD_FUNPOWER_ERROR_CODE     = "1126";//添加功能权限错误
    public static final String

    SNS_ACCPWD_ERROR_CODE       = "1125";//uid或pwd错误
    public static final String

    USER_ACTIVITYED_CODE        = "1124";//已授权,无需重复激活
    public static final String

    USER_ACTIVITY_AGAIN_ERROR_CODE = "1123";//无需重复激活
    public static final String

    DB_ERROR_CODE               = "1122";//数据库操作失败
    public static final String

    USER_PUSH_ERROR_CODE        = "1121";//获取推送信息错误
    public static final String

    USER_CANCEL_ERROR_CODE      = "1118";//用户取消激活错误
    public static final String

    DELETE_USER_ERROR_CODE      = "1117";//无法删除帐号
    /**
     * Apart from "0" and "0001", 9999 is the only value here that is not of the form 11xx.
     */
    public static final String

    BUSINESS_CODE_ERROR_CODE    = "9999";//业务权限错误
    public static final String

    USER_ACTIVITY_ERROR_CODE    = "1115";
    public static final String

    FIND_PHONENUMBER_NOTEXIT_CODE = "1139";//好友不存在
    public static final String

    PRIVATE_PASSWORD_NOTNULL_CODE = "1140";//邮箱验证码、私密密码、验证码错误
    public static final String

    PRIVATE_PASSWORD_NULL_CODE = "1141";//私密验证码为空
    public static final String

    USER_ACTIVITY_HAS_CODE      = "1114";
    public static final String

    USER_GET_INFO_ERROR_CODE    = "1113";
    public static final String

    ALREADY_BIND_ERROR_CODE     = "1137";//已经绑定
    public static final String

    ONLY_ONE_ACCOUNT_NAME_CODE 	= "1142";//无用户名
    public static final String

    USER_REG_ERROR_CODE         = "1108";
    public static final String

    USER_COMMON_ERROR_CODE      = "1107";
    public static final String

    USER_REG_LIMIT_CODE         = "1106";
    /**
     * No constant here holds 1151, which HttpRequest.open uses as both the exception type and the
     * message for failed transport replies, so that value has no name in this class.
     */
    public static final String

    USER_ONEKEY_ACTIVATE_CODE = "1150";

    /**
     * 1103 is declared far from 1102 and 1104 in the login group; the headings do not gather every
     * code of an operation, so look codes up by value.
     */
    public static final String

    LOGIN_ERROR_CODE         = "1103";

    public static final String

    OTHER_ACCOUNT_UNACTIVATE_CODE = "1145";  //账号被激活

    public static final String

    NO_ACTIVATE_UNBIND_CODE = "1147";         						 //账号未被激活
    public static final String

    DEVICE_NOLAW_CODE = "1146";          //账号越权访问其他机器
    public static final String

    USER_NOT_SET_PASSWORD_CODE = "1149";          //用户未设置密码
    public static final String

    NICKNAME_HAS_SENSWORD_CODE = "1182";          //昵称含有敏感词
    public static final String

    USER_DEVICEID_ERROR_CODE = "1170";          //网络请求错误
    public static final String

    USER_BAIDU_TOKEN_LOSE_CODE = "1165";          //百度提醒的Token已经过期
    public static final String

    USER_KUPAN_TOKEN_LOSE_CODE = "1164";        //酷盘提醒的Token已经过期
    public static final String

    MOOD_HAS_SENSWORD_CODE = "1183";          //心情含有敏感词
    public static final String

    DELETE_HAS_ADMIN_CODE = "1184";          //管理员不能删除群
    public static final String

    USER_HAS_FREEZING_CODE = "1161";          //用户已冻结
    public static final String

    USER_HAS_SET_PROTECTED_CODE = "1160";          //用户已设置保护或者密保邮箱等
    public static final String

    USER_HAS_FORBIDDEN_CODE = "1158";          //用户已封停
    public static final String

    USER_ACTIVATE_HAVE_NICKNAME_CODE = "1157";          //用户已经激活
    public static final String

    USER_NOT_SEND_SMS_CODE = "1156";          //用户没有发送短信
    public static final String

    USER_ERROR_FILE_PATH_CODE = "1171";          //文件路径错误
    public static final String

    USER_NOT_HAS_THE_DEVICEID_CODE = "1167";          //用户没有设备
    public static final String

    USER_NOT_HAS_THE_BAIDU_TOKEN_CODE = "1166";          //用户没有百度Token
    public static final String

    USER_ERROR_VERSION_CODE = "1172";          //版本号超过范围
    public static final String

    USER_SESSION_LOSE_CODE = "1163";          //会话已经过期
    public static final String

    USER_NOT_ADMIN_CODE = "1181";          //用户不是管理员
    public static final String

    LIMIT_HIRH_SCORE_CODE = "1178";          //总积分超过上限
    public static final String

    USER_NOT_HAS_LABELNAME_CODE = "1169";          //用户没有注释
    public static final String

    NOT_HAS_COMPANY_CODE = "1176";          //未添加企业
    public static final String

    ONE_TIMES_SCORE_CODE = "1179";          //已经获得过次数上限的积分
    public static final String

    NOT_HAS_SCORE_CODE = "1175";          //环号码超最大值
    public static final String

    NOT_HAS_BUSINESSID_CODE = "1180";          //无BusinessID
    public static final String

    NOT_HAS_USE_SMSNUM_CODE = "1174";          //无用户SMS次数
    public static final String

    NOT_HAS_SCOREWAY_CODE = "1177";          //无获取积分的方式
}
