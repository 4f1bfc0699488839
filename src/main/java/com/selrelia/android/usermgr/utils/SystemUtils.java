/*
 * Static helpers for a user-manager app that read device and system facts, check storage, and
 * validate account input. Device facts include OS and app versions, phone identifiers, screen
 * metrics, the IP address and the locale. getPhoneImei is the main identifier path: it returns a
 * value cached in SharedPreferences, otherwise probes two optional telephony classes, and falls
 * back to getDeviceNo, caching whatever it settles on. Every storage check goes through
 * getAvailableSpace, which reports kilobytes compared against MIN_DISK_AVAILABLE_SPACE. The
 * register and change-password state methods are built on judgeUserNameMail and return small
 * integer codes. The only shared mutable state is the static appLanguage and updateFlag, plus the
 * cached identifier.
 */
package com.selrelia.android.usermgr.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources.NotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mediatek.telephony.TelephonyManagerEx;
import com.zenlalio.android.server.systeminterface.SystemManager;
import com.zenlalio.android.telephony.CPTelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds only static members, so callers use the methods directly and never create an instance.
 */
public class SystemUtils {

    /**
     * Tag passed to LogUtils by most methods here, so their log lines can be filtered together.
     */
    private static final String LOG_FILE_NAME = "SystemUtils";
    
    /**
     * Process-wide language setting returned by getLanguageModle. This class never assigns it, so
     * it stays null until some caller sets it.
     */
    public static ConstantUtils.SystemLanguage appLanguage;
    
    /**
     * Number of leading digits isCompatibleVersion keeps or pads a version string to before
     * comparing it with VERSION_CODE.
     */
    private static final int THREE_WEI = 3;
    
    // 协议中携带的版本号
    private static final int VERSION_CODE = 221;
    
    /**
     * Static flag shared by every caller in the process, read and written only through
     * getUpdateFlag and setUpdateFlag.
     */
    public static boolean updateFlag = false;

    /**
     * Storage threshold in kilobytes, because getAvailableSpace divides bytes by 1024: 2048 KB,
     * i.e. 2 MB, is the least free space counted as usable.
     */
    private static final long MIN_DISK_AVAILABLE_SPACE = 1024*2;
    /**
     * Divisor turning the byte count from StatFs into kilobytes.
     */
    private static final int DISK_KILO_BYTE_VALUE = 1024;
    
    //广告所需数据
    public static final String AD_APP_NAME = "Skycast App";                 
    public static final String AD_CLIENT_ID = "AD_CLIENT_ID_PLACEHOLDER"; //google提供数据 
    public static final String AD_CHANNEL_ID = "AD_CHANNEL_ID_PLACEHOLDER";                    //google提供数据   
    public static final String AD_COMPANY_NAME = "Sample Devices Ltd";                   
    
    public static boolean  isCoolpadApp = false;
    
    public static final String AD_KEYWORDS = "weather+news";            

    /**
     * The context argument is ignored; the result is whatever appLanguage currently holds.
     */
    public static ConstantUtils.SystemLanguage getLanguageModle(Context mContext) {
    	return appLanguage;
    }
    
	public static void setUpdateFlag(boolean temp) {
		updateFlag = temp;
	}


	public static boolean getUpdateFlag() {
		return updateFlag;
	}
    
	/**
     * judge network 
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkActive(Context context) {
        // True only when the system reports an active network. A non-null NetworkInfo counts as
        // active even if it is not yet connected.
        boolean isNetworkConnected = true;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            isNetworkConnected = true;
        } else {
            isNetworkConnected = false;
        }
        return isNetworkConnected;
    }
	
	

    /**
     * get core system version
     * 
     * @return
     */
    public static String getCoreVer() {
        // Build.VERSION.RELEASE is the user-visible OS version string; a null or blank-style value
        // (as StringUtils judges it) becomes "" so callers never get null.
        String strCorVer = android.os.Build.VERSION.RELEASE;
        if (StringUtils.stringIsNull(strCorVer)) {
            strCorVer = "";
        }
        LogUtils.i(LOG_FILE_NAME, "getCoreVer:" + strCorVer);
        return strCorVer;
    }
    
    
    /**
     * 获取手机系统内app版本
     */
    public static String getAPPVer(Context context){
    	// Unlike getSoftwareVer, this does not normalise the result: a package whose versionName
    	// is null yields null here, and a lookup failure yields "".
    	PackageManager pm = context.getPackageManager();
    	PackageInfo cyUpgradePackageInfo = null;
		try {
			cyUpgradePackageInfo = pm.getPackageInfo(
					    context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String app = "";
		if (null != cyUpgradePackageInfo) {
			app = cyUpgradePackageInfo.versionName;
		}
        return app;
    }	

    /**
     * 判断是否有足够存储空间
     * 
     * @param context
     * @return
     */
    public static boolean availableSpace(Context context) {
        // Ignores the context and checks internal data storage, not the SD card, against the 2 MB
        // threshold.
        return SystemUtils.isDataAvailable();
    }

   
    /**
     * soft ware version
     * 
     * @param context
     * @return
     */
    public static String getSoftwareVer(Context context) {
        // Stays "" if the package lookup fails, and any null versionName is turned into "" below,
        // so the result is never null.
        String strCorVer = "";
        try {
            PackageManager packManager = context.getPackageManager();
            PackageInfo packInfo = packManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            strCorVer = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (StringUtils.stringIsNull(strCorVer)) {
            strCorVer = "";
        }
        LogUtils.i(LOG_FILE_NAME, "getSoftwareVer:" + strCorVer);
        return strCorVer;
    }

    /**
     * device type
     * 
     * @return
     */
    public static String getDeviceType() {
        // Fixed value; this class never reports any other device type.
        String strCorVer = "mobile";
        return strCorVer;
    }

    /**
     * get device name
     * 
     * @return
     */
    public static String getDeviceName() {
        // Build.MODEL is the device model name; null is turned into "" before logging and
        // returning.
        String strCorVer = android.os.Build.MODEL;
        if (StringUtils.stringIsNull(strCorVer)) {
            strCorVer = "";
        }
        LogUtils.i(LOG_FILE_NAME, "getMobileType:" + strCorVer);
        return strCorVer;
    }
    
    /**
     * get devide imei no
     * 
     * @param context
     * @return
     */
    private static final String ALL_ZERO = "000000000000000";
    /**
     * Builds an identifier from the telephony device id followed by "-" and the ALL_ZERO constant.
     * If the id is missing, empty or made only of zeros, it uses a fixed prefix plus the current
     * date and time instead. That replacement changes on every call, which is why getPhoneImei
     * stores the result it gets from here.
     */
    public static String getDeviceNo(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String strDeviceNo = "";
        String devNo = "";
        try {
        	strDeviceNo = telephoneManager.getDeviceId();
        	// A null device id would produce the text "null" here, but the check below sees the
        	// empty strDeviceNo and replaces devNo anyway.
        	devNo = telephoneManager.getDeviceId() + "-" + ALL_ZERO;
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        // isAllZero rejects an id that is present but blank in practice, such as one made only of
        // zeros.
        if (TextUtils.isEmpty(strDeviceNo) || isAllZero(strDeviceNo)) {
            devNo = "coolyun" + FileLogAdapter.getCurrentDateAndTimeEX() + "-" + ALL_ZERO;
        }
        LogUtils.i(LOG_FILE_NAME, "getDeviceNo devNo:" + devNo);
        return devNo;
    }
    
    /**
     * get devide imei no
     * 
     * @param context
     * @return
     */
    public static String getDeviceImei(Context context) {
        // Returns the raw telephony device id. It can be null or "" if the call fails, because no
        // fallback is applied.
        TelephonyManager telephoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String strDeviceNo = "";
        try {
        	strDeviceNo = telephoneManager.getDeviceId();
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        LogUtils.i(LOG_FILE_NAME, "getDeviceNo devNo:" + strDeviceNo);
        return strDeviceNo;
    }
    
    /**
     * get devide imei no
     *
     * @param context
     * @return
     */
    public static String getPhoneImei(Context context) {
        // Joins the two slot identifiers in the combined result, giving a result shaped like
        // "<first>-<second>".
        String phoneImeiFlag = "-";
        // A previously stored value wins, so after the first successful call the identifier stays
        // the same across app runs.
        String phoneImei = SharedPreferencesUtils.getExtend1(context);
        if (!TextUtils.isEmpty(phoneImei)) {
            LogUtils.d("UserMgr", "getPhoneImei : "+phoneImei);
            return phoneImei;
        }
        // 0 means neither optional telephony class was found, 1 the first class is present, and 2
        // only the second class is present.
        int phoneModel = 0;
        try {
            // Evaluating the class literal can itself fail with NoClassDefFoundError when the
            // class is not on the device, so both that error and ClassNotFoundException are
            // handled below.
            Class.forName(CPTelephonyManager.class.getName());
            phoneModel = 1;
        } catch (ClassNotFoundException e) {
            // The first class is missing, so try the second. If that also fails, use getDeviceNo
            // and store its result before returning.
            try {
                Class.forName(TelephonyManagerEx.class.getName());
                phoneModel = 2;
            } catch (Throwable throwable) {
                phoneImei = getDeviceNo(context);
                SharedPreferencesUtils.setExtend1(context, phoneImei);
                return phoneImei;
            }
        } catch (NoClassDefFoundError e) {
            try {
                Class.forName(TelephonyManagerEx.class.getName());
                phoneModel = 2;
            } catch (ClassNotFoundException error) {
                phoneImei = getDeviceNo(context);
                SharedPreferencesUtils.setExtend1(context, phoneImei);
                return phoneImei;
            } catch (Throwable throwable) {
                phoneImei = getDeviceNo(context);
                SharedPreferencesUtils.setExtend1(context, phoneImei);
                return phoneImei;
            }
        }
        // Stays "" if every lookup below throws, which sends control to the getDeviceNo fallback
        // after the outer catch.
        String strDeviceNo = "";
        try {
            String meidString = "";
            String imeiString = "";
            // With the first class, ids are read by slot numbers 1 and 2. If that API is absent at
            // run time, the code falls back to the second class, which numbers slots 0 and 1.
            if (1 == phoneModel) {
                try {
                    CPTelephonyManager cpTelephonyManager2 = CPTelephonyManager
                            .getDefault();
                    meidString = cpTelephonyManager2.getDualDeviceId(1);
                    imeiString = cpTelephonyManager2.getDualDeviceId(2);
                } catch (NoSuchMethodError | NoClassDefFoundError | Exception e) {
                    // fall back to the MediaTek telephony API
                    TelephonyManagerEx cpTelephonyManager2 = TelephonyManagerEx.getDefault();
                    meidString = cpTelephonyManager2.getDeviceId(0);
                    imeiString = cpTelephonyManager2.getDeviceId(1);
                }
            } else if (2 == phoneModel) {
                try {
                    // The catch repeats the same two calls once. If they throw again, the error
                    // reaches the outer catch and strDeviceNo stays "".
                    TelephonyManagerEx cpTelephonyManager2 = TelephonyManagerEx.getDefault();
                    meidString = cpTelephonyManager2.getDeviceId(0);
                    imeiString = cpTelephonyManager2.getDeviceId(1);
                } catch (NoSuchMethodError | NoClassDefFoundError | Exception e) {
                    // retry once
                    TelephonyManagerEx cpTelephonyManager2 = TelephonyManagerEx.getDefault();
                    meidString = cpTelephonyManager2.getDeviceId(0);
                    imeiString = cpTelephonyManager2.getDeviceId(1);
                }
            }
            // A missing id is replaced with ALL_ZERO so the all-zero test below treats missing and
            // zeroed ids the same way.
            if (StringUtils.stringIsNull(meidString)) {
                meidString = ALL_ZERO;
            }
            if (StringUtils.stringIsNull(imeiString)) {
                imeiString = ALL_ZERO;
            }
            // Only when both ids are unusable does the result become empty. Otherwise one zeroed
            // id still appears in the result, e.g. "<meid>-" followed by ALL_ZERO.
            if (isAllZero(imeiString) && isAllZero(meidString)) {
                strDeviceNo = "";
            } else {
                strDeviceNo = meidString + phoneImeiFlag + imeiString;
            }
        } catch (Throwable throwable) {
        }
        // Falls back when both ids were unusable or the lookup threw.
        if (TextUtils.isEmpty(strDeviceNo)) {
            strDeviceNo = getDeviceNo(context);
        }
        LogUtils.d("UserMgr", "getPhoneImei : "+strDeviceNo);
        // Stores the result even when it came from the date-based fallback, so later calls return
        // that same value instead of a new timestamp.
        SharedPreferencesUtils.setExtend1(context, strDeviceNo);
        return strDeviceNo;
    }
    
    /**
     * Returns true only for a non-empty string made entirely of '0'. The anchored pattern needs at
     * least one zero, so "" and null give false. For example, "000" gives true and "0a0" gives
     * false.
     */
    public static boolean isAllZero(String content) {
        if (content == null) {
            return false;  
        }
        String mode = "^(0)+$";  
        Pattern pattern = Pattern.compile(mode);  
        Matcher matcher = pattern.matcher(content);  
        return matcher.find();
	}

	/**
     * get device language
     * 
     * @return
     */
    public static String getClientlan() {
    	// Produces tags such as "en-US". When the default locale has no country, the result ends
    	// with "-", e.g. "en-".
    	Locale  local = Locale.getDefault();
        String  language1 =  local.getLanguage() + "-" + local.getCountry();
        return language1;
    }

    /**
     * get screen dimensions
     * 
     * @param context
     * @return
     */
    public static String getDeviceDimension(Context context) {
        // Smaller side first, so the result does not depend on orientation: a 1920x1080 landscape
        // display and a 1080x1920 portrait one both give "1080*1920". A null context gives "".
        String strDimension;
        if (null == context) {
            strDimension = "";
            LogUtils.e(LOG_FILE_NAME, "getDeviceDimension context == null");
        } else {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            @SuppressWarnings("deprecation")
			int width = display.getWidth();
            @SuppressWarnings("deprecation")
			int height = display.getHeight();
            if (width < height) {
                strDimension = width + "*" + height;
            } else {
                strDimension = height + "*" + width;
            }
            LogUtils.i(LOG_FILE_NAME, "getDeviceDimension strDimension:"
                    + strDimension);
        }
        return strDimension;
    }

    /**
     * get deveice density
     * 
     * @param context
     * @return
     */
    public static float getDeviceDensity(Context context) {
        float value;
        if (null == context) {
            // With a null context this returns 1, the baseline density, so isDeviceQVGA then
            // reports false.
            value = 1;
            LogUtils.e(LOG_FILE_NAME, "getDeviceDensity context == null");
        } else {
            value = context.getResources().getDisplayMetrics().density;
            LogUtils.v(LOG_FILE_NAME, "getDeviceDensity value:" + value);
        }
        return value;
    }

    /**
     * judge is QVGA
     * 
     * @param context
     * @return
     */
    public static boolean isDeviceQVGA(Context context) {
        // A density below 1 means a low-density screen, e.g. 0.75 gives true while 1.0 and above
        // give false.
        boolean result = false;
        float desity = getDeviceDensity(context);
        result = (desity < 1);
        return result;
    }

    /**
     * get deveice density int
     * 
     * @param context
     * @return
     */
    public static int getDeviceDensityInt(Context context) {
        int value;
        if (null == context) {
            // With a null context this falls back to DisplayMetrics.DENSITY_DEFAULT, the platform
            // baseline dpi.
            value = DisplayMetrics.DENSITY_DEFAULT;
            LogUtils.e(LOG_FILE_NAME, "getDeviceDensityInt context == null");
        } else {
            value = context.getResources().getDisplayMetrics().densityDpi;
            LogUtils.v(LOG_FILE_NAME, "getDeviceDensityInt value:" + value);
        }
        return value;
    }

    

    /**
     * get ip
     * 
     * @return
     */
    public static String getClientIp() {
        // Walks every interface and address and keeps the last non-loopback address seen, which
        // may be IPv6 depending on enumeration order. A null enumeration raises
        // NullPointerException, which is caught and leaves "".
        String clientIP = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        clientIP = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            clientIP = "";
        }
        if (StringUtils.stringIsNull(clientIP)) {
            clientIP = "";
        }
        LogUtils.i(LOG_FILE_NAME, "getClientIp clientIP:" + clientIP);
        return clientIP;
    }
    
    /**
     * Always returns "cn". The locale lookup on the next line does not affect the result.
     */
    public static String getLanguage() {
    	
        Locale.getDefault().getLanguage();
        String language = "cn";
        
        LogUtils.i(LOG_FILE_NAME, "getLanguage language:" + language);
        return language;
    }


    /**
     * get device width
     * 
     * @param context
     * @return
     */
    public static int getDeviceWidth(Context context) {
        // Raw width of the default display in pixels for its current orientation, or 0 with a null
        // context.
        int width;
        if (null == context) {
            width = 0;
            LogUtils.e(LOG_FILE_NAME, "getDeviceWidth context == null");
        } else {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            @SuppressWarnings("deprecation")
			int w = display.getWidth();
            width = w;
            LogUtils.i(LOG_FILE_NAME, "getDeviceWidth width:" + width);
        }
        return width;
    }

    /**
     * get device height
     * 
     * @param context
     * @return
     */
    public static int getDeviceHeight(Context context) {
        // Raw height of the default display in pixels for its current orientation, or 0 with a
        // null context.
        int height;
        if (null == context) {
            height = 0;
            LogUtils.e(LOG_FILE_NAME, "getDeviceHeight context == null");
        } else {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            @SuppressWarnings("deprecation")
            int h = display.getHeight();
            height = h;
            
            LogUtils.i(LOG_FILE_NAME, "getDeviceHeight height:" + height);
        }
        return height;
    }

    /**
     * judge is got SD
     * 
     * @return
     */
    public static boolean isSDExist() {
        // True only when external storage is mounted and has at least 2048 KB free. An unmounted
        // card reports 0 and gives false.
        if (SystemUtils.getSDCardAvailableSpace() >= MIN_DISK_AVAILABLE_SPACE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDataAvailable() {
        // Same 2048 KB threshold, applied to the internal data partition.
        if (SystemUtils.getDataAvailableSpace() >= MIN_DISK_AVAILABLE_SPACE) {
            return true;
        } else {
            return false;
        }
    }

    public static long getDataAvailableSpace() {
        // Fixed internal app-data path measured with StatFs.
        String dataStr = "/data/data";
        return getAvailableSpace(dataStr);
    }

    public static long getSDCardAvailableSpace() {
        // 读取设备存储空间
        long result = 0;
        // External storage that is not mounted (removed, shared or read-only) leaves the result at
        // 0 without touching StatFs.
        String sdcardAvailableSpace = Environment.getExternalStorageState();
        if (sdcardAvailableSpace.equals(Environment.MEDIA_MOUNTED)) {
            // 取得sdcard文件路径
            File pathFile = android.os.Environment.getExternalStorageDirectory();
            if (pathFile != null) {
                result = getAvailableSpace(pathFile.getPath());
            }
        }
        return result;
    }
    
    public static long getUDISKAvailableSpace() {
        // 读取设备存储空间
        long result = 0;
        // Fixed mount point passed straight to StatFs; no mounted-state check is made first.
        String pathFile = "/udisk";
        result = getAvailableSpace(pathFile);
        return result;
    }
    
    public static String getSDCardPath() {
        // Returns "" unless external storage is mounted, so callers must handle an empty path.
        String path = "";
        // 读取设备存储空间
        String sdcardAvailableSpace = Environment.getExternalStorageState();
        if (sdcardAvailableSpace.equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = android.os.Environment.getExternalStorageDirectory();
            if (pathFile != null) { 
                path = pathFile.getPath();
            }
        }
        return path;
    }
    

    /**
     * get availabled size
     * 
     * @param pathString
     * @return
     */
    private static long getAvailableSpace(String pathString) {
        // Free space in KB is block size times available blocks divided by 1024, e.g. 4096-byte
        // blocks with 1000 free give 4096*1000/1024 = 4000 KB. The product is taken in long, so
        // large partitions do not overflow int.
        StatFs statfs = new StatFs(pathString);
        long blockSize = statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        long result = blockSize * availableBlocks / DISK_KILO_BYTE_VALUE;
        LogUtils.i(LOG_FILE_NAME, "getAvailableSpace blockSize:" + blockSize
                + " availableBlocks:" + availableBlocks);
        LogUtils.i(LOG_FILE_NAME, "getAvailableSpace result:" + result);
        return result;
    }


    /**
     * get dimension value
     * 
     * @param context
     * @return
     */
    public static int getDimenInt(Context context, int resID) {
        // Returns 0 with a null context or an unknown resource id. The float dimension is
        // truncated toward zero, so 12.7 px becomes 12.
        int result = 0;
        if (null == context) {
            LogUtils.e(LOG_FILE_NAME, "getDimenInt context == null");
        } else {
            try {
                result = ((Float) context.getResources().getDimension(resID))
                        .intValue();
            } catch (NotFoundException e) {
                e.printStackTrace();
                return result;
            }
            LogUtils.v(LOG_FILE_NAME, "getDimenInt result:" + result);
        }
        return result;
    }

    /**
     * get top host class name
     * 
     * @param context
     * @return {Activity.class.getName()}
     */
    public static String getTaskTopActivityClassName(Context context) {
        String className = "";
        if (null == context) {
        } else {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (null != mActivityManager) {
                // Reads the component at the top of the most recent task, as reported by the
                // system for this caller, and returns its class name. With a null context the
                // result stays "".
                ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
                className = cn.getClassName();
            }
            LogUtils.v(LOG_FILE_NAME, "getTaskTopActivityClassName className:"
                    + className);
        }
        return className;
    }

    /**
     * judge compatible version
     * 
     * @param version
     * @return
     */
    public static boolean isCompatibleVersion(String version) {
        // Removes dots, then pads with zeros or cuts to three digits and compares with
        // VERSION_CODE. For example, "2.2.1" becomes 221 (true), "3" becomes 300 (false) and
        // "2.21.5" becomes 221 (true). Non-numeric input fails to parse and returns false.
        boolean flag = false;
        version = version.replace(".", "");
        if (version.length() < THREE_WEI) {
            while (version.length() < THREE_WEI) {
                version = version + "0";
            }
        } else {
            version = version.substring(0, THREE_WEI);
        }
        try {
            if (Integer.parseInt(version) <= VERSION_CODE) {
                flag = true;
            }
        } catch (Exception e) {
            LogUtils.e("Conversion error", "has doccured!");
        }
        return flag;
    }

    /**
     * show error dialog
     * 
     * @param id
     *            {@value} id
     * @param context
     */
    public static void showErrorDialog(final int id, final Context mContext) {
    }

    /**
     * judge user name
     * 
     * @param validateStr
     * @param style
     *            {@value} style = 0 name style = 1 password style = 2 cell
     * @return
     */
    @SuppressWarnings("unused")
	public static boolean judgeUserNameMail(String validateStr, int style) {
        // Returns false for null or empty input. The style selects the pattern: 0 for an
        // email-shaped name, 1 for letters and digits only, 2 for digits only.
        boolean result = false;
        if (validateStr == null || "".equals(validateStr)) {
            return result;
        }
        String mode = "";
        String charMode = "[\u4e00-\u9fa5]";
        if (style == 0) {
            int position = validateStr.indexOf('@');
            if (position == 1) {
                mode = "^[a-z0-9A-Z]+\\@[a-z0-9A-Z]+[.]{1}[a-z0-9A-Z]+\\w*[.]*\\w*[a-zA-Z]+$";
            } else {
                mode = "^[a-z0-9A-Z]+[-+._a-z0-9A-Z]*[a-z0-9A-Z]+\\@[a-z0-9A-Z]+[.]{1}[a-z0-9A-Z]+\\w*[.]*\\w*[a-zA-Z]+$";
            }
        } else if (style == 1) {
            mode = "^[a-z0-9A-Z]*$";
        } else if (style == 2) {
            mode = "^[0-9]*$";
        }
        try {
            Pattern pattern = Pattern.compile(mode);
            if (!StringUtils.stringIsNull(charMode)) {
                Pattern patternChar = Pattern.compile(charMode);
                // Any single character in the CJK ideograph range U+4E00 to U+9FA5 rejects the
                // input, whatever the style.
                for(int i = 0; i < validateStr.length(); i++) {
                	Matcher matcherChar = patternChar.matcher(String.valueOf(validateStr.charAt(i)));
                	boolean resultChar = matcherChar.find();
                	if (resultChar) {
                		return false;
                	}
                }
            }
            Matcher matcher = pattern.matcher(validateStr);
            result = matcher.find();
        } catch (PatternSyntaxException e) {

        }
        

        return result;
    }

    
    /**
     * get user name state
     * 
     * @param userName
     * @param userPassword
     * @param userConPassword
     * @return
     */
    public static int getUserRegisterState(String userName,
            String userPassword, String userConPassword) {
        // Codes are checked in order, and the first failure wins. 1 means a blank field, 2 means
        // the confirmation is outside 6 to 16 characters, 3 means the name is over 64 characters,
        // 4 means the name is not email-shaped, 5 means a password is not purely letters and
        // digits, 6 means the two passwords differ, and 0 means all checks passed.
        int state = 0;
        if (StringUtils.stringTrimSpaceIsNull(userName)
                || StringUtils.stringTrimSpaceIsNull(userConPassword)
                || StringUtils.stringTrimSpaceIsNull(userPassword)) {
            state = 1;
        } else if (userConPassword.length() < 6
                || userConPassword.length() > 16) {
            state = 2;
        } else if (userName.length() > 64) {
            state = 3;
        } else if (!SystemUtils.judgeUserNameMail(userName, 0)) {
            state = 4;
        } else if (!(SystemUtils.judgeUserNameMail(userPassword, 1) && SystemUtils
                .judgeUserNameMail(userConPassword, 1))) {
            state = 5;
        } else if (!StringUtils.stringIsEqual(userConPassword, userPassword)) {
            state = 6;
        }
        return state;
    }

    /**
     * judge user name is legal
     * 
     * @param name
     *            {@value} the name not space and at most 64 and match the mail
     *            style
     * @return
     */
    public static boolean judgeUserNameIsLegal(String name) {
        // A null name is reported as legal, because only non-null names are checked for blankness,
        // length over 64 and email shape.
        boolean result = true;
        if (name != null) {
            if ("".equals(name.trim())) {
                result = false;
            } else if (name.length() > 64) {
                result = false;
            } else if (!SystemUtils.judgeUserNameMail(name, 0)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * judge user password is legal
     * 
     * @param password
     *            {@value} the is not space, 6 to 16 long and only letters
     *            and digits
     * @return
     */
    public static boolean judgeUserPasswordIsLegal(String password) {
        // A null password is reported as legal. Otherwise it must be non-blank, 6 to 16 characters
        // long, and only letters and digits.
        boolean result = true;
        if (password != null) {
            if ("".equals(password.trim())) {
                result = false;
            } else if (password.length() > 16 || password.length() < 6) {
                result = false;
            } else if (!SystemUtils.judgeUserNameMail(password, 1)) {
                result = false;
            }
        }
        return result;
    }

    
    /**
     * get change password state
     * 
     * @param oldPasswor
     * @param newPassword
     * @param newPasswordCon
     * @return
     */
    public static int getChangePasswordState(String oldPasswor,
            String newPassword, String newPasswordCon) {
        // Codes are checked in order. 1 means a blank field, 2 means the old password is outside 6
        // to 16 characters, 3 means the new one is, 4 means any of the three contains a
        // non-alphanumeric character, 5 means the new password and its confirmation differ, and 0
        // means success.
        int state;
        if (StringUtils.stringTrimSpaceIsNull(oldPasswor)
                || StringUtils.stringTrimSpaceIsNull(newPassword)
                || StringUtils.stringTrimSpaceIsNull(newPasswordCon)) {
            state = 1;
        } else if (oldPasswor.length() < 6 || oldPasswor.length() > 16) {
            state = 2;
        } else if (newPassword.length() < 6 || newPassword.length() > 16) {
            state = 3;
        } else if (!(SystemUtils.judgeUserNameMail(oldPasswor, 1)
                && SystemUtils.judgeUserNameMail(newPassword, 1) && SystemUtils
                .judgeUserNameMail(newPasswordCon, 1))) {
            state = 4;
        } else if (!StringUtils.stringIsEqual(newPassword, newPasswordCon)) {
            state = 5;
        } else {
            state = 0;
        }
        return state;
    }
    
    public static String getPhonePrivatePassword(Context context) {
        return getPrivatePasswrod(context);
    }

    /**
     * Asks the system interface SystemManager for the stored private password. The class is probed
     * first, and every error from creating it or calling it is swallowed, so the result is ""
     * whenever the lookup is unavailable.
     */
    public static String getPrivatePasswrod(Context context) {
        boolean flag = true;
        try {
            Class.forName("com.zenlalio.android.server.systeminterface.SystemManager");
        } catch (LinkageError e) {
            flag = false;
        } catch (ClassNotFoundException e) {
            flag = false;
        }
        String strPrivatePassword = "";
        if (flag) {
            try {
                SystemManager sm = new SystemManager(context);
                strPrivatePassword = sm.getPrivatePassword();
            } catch (Throwable e) {
            }
        } else {
            try {
                SystemManager sm = new SystemManager(context);
                strPrivatePassword = sm.getPrivatePassword();
            } catch (NoSuchMethodError e) {
            } catch (Throwable e) {
            }
        }
        return strPrivatePassword;
    }
   
    public static boolean judgeCellLegal(String phone) {
        // Accepts 11-digit numbers: "1", one of the listed second and third digit pairs, then
        // eight digits. For example, "13812345678" matches. The anchors make find() a whole-string
        // match, and a null phone throws.
        String mode = "^((13[0-9])|(14[5,7])|(15[0-9])|(18[0-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(mode);
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }
    
    /**
     * 讲字符串转换成流
     * 
     * @param src
     * @return
     */
    public static InputStream getInputStreamFromString(String src) {
        // Null or empty input returns null rather than an empty stream. Other input is encoded as
        // UTF-8 bytes.
        InputStream inputStream = null;
    	if(TextUtils.isEmpty(src)) {
    		return inputStream;
    	}
    	
        try {
        	inputStream = new ByteArrayInputStream(src.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
    
    /** A value as it may stand in a stored XML attribute (the <sns> list). */
    public static String xmlAttr(String value) {
        // String.valueOf turns a null argument into the text "null" before it is escaped, so the
        // result is never null.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public static void sendLoginBrodCast(Context context,String data1,String data2) {
		// A null context makes this a no-op. Otherwise an implicit broadcast with the login action
		// carries both values as the extras "data1" and "data2".
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction("com.selrelia.android.usermgr.apk.login");
			intent.putExtra("data1", data1);
			intent.putExtra("data2", data2);
			context.sendBroadcast(intent);
		}
    }
    
    public static boolean isNetWorkConnect(Context context){
		// Returns false when there is no active network, because the null NetworkInfo throws here
		// and the catch keeps the default.
		boolean netstate = false;
		try{
			ConnectivityManager connectivity = 
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
			netstate = activeNetInfo.isAvailable();
		}catch(Exception ex){
			
		}
		return netstate;
	}
}
