/*
 * Drives account login, quick registration by SMS channel, three-step registration, password
 * change and logout through the user-manager service, and reports each outcome as a broadcast to
 * this app's own package. Most requests pass a UserMgrCallback whose result is turned into a
 * Handler message code (10 to 29); the handler updates the shared state field and calls
 * broadcastState with a result code for listeners. Login, quick registration and password change
 * also post a delayed message as a timeout, and the callback removes it on arrival, so whichever
 * comes first decides the outcome. One instance lives in a static field: construction registers a
 * receiver and runs syncLogin, and destroy unregisters it and clears the field.
 */
package com.zenlalio.coolcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selrelia.android.usermgr.jar.IUserMgr;
import com.selrelia.android.usermgr.jar.UserMgr;
import com.selrelia.android.usermgr.jar.UserMgrCallback;
import com.zenlalio.log.Logger;
import com.zenlalio.ttservice.CoolCloudInfo;
import com.zenlalio.ttservice.TTService;

import java.util.HashMap;

/**
 * 酷云账号登录/注册辅助类
 * <ul>
 * <li>登录、注册等请求都是异步的, 结果通过广播 com.zenlalio.standalone.coolcloud.StateChanged 发出</li>
 * <li>{@link CoolCloudHelper#getIdentifyingCode(String, boolean)}获取验证码，{@link CoolCloudHelper#register(String, String)}
 * 验证验证码，{@link CoolCloudHelper#setNameAndPswd(String, String, String)}设置邮箱/手机号，昵称和密码</li>
 * <li>{@link CoolCloudHelper#doLogOut()},{@link CoolCloudHelper#logout(Context, LogoutCallback)}都是登出方法</li>
 * </ul>
 * 
 */
public class CoolCloudHelper {
    
    /**
     * Created lazily by getInstance; destroy sets it back to null so the next getInstance builds a
     * fresh helper and runs syncLogin again.
     */
    private static CoolCloudHelper instance = null;
    
    /**
     * The code uses 0, 1, 2 and 4; only 1 makes broadcastState attach cloudInfo, and timeout
     * message 11 acts only while the value is 2 or 4.
     */
    private int state = 0; // 未登录
    /**
     * Filled by checkLogin from the stored user-info map and reused across calls; doLogOut clears
     * it, and setPassword sends no request while it is null.
     */
    private CoolCloudInfo cloudInfo = null;
    private CoolCloudLoginReceiver receiver = null;
    /**
     * Used for user-manager lookups, network checks, receiver registration and broadcasts, and
     * kept for the whole life of the instance.
     */
    private Context context;
    private Handler handler;
    
    private CoolCloudHelper(Context context) {
        this.context = context;
        
        // Built without an explicit Looper, so it binds to the looper of the thread running the
        // constructor; every message below, and the state changes it makes, run on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                
                // Maps internal codes to the CoolCloudExtra value: for example 22 from a
                // successful getIdentifyingCode becomes extra 30, while failure codes carry the
                // value that the callback put in arg1.
                switch (msg.what) {
                
                // syncLogin's callback has already set state before posting this; -1 means no
                // extra code is attached.
                case 10: {
                    // syncLogin() result
                    broadcastState(-1, null);
                    break;
                }
                case 11: { // syncLogin()/login() timeout
                    // A timeout that arrives after the attempt settled (state 0 or 1) is ignored,
                    // so it cannot reset a logged-in state to 0.
                    if (state != 4 && state != 2) {
                        break;
                    }
                    // Timeout ends the attempt as not logged in and reports extra 12.
                    state = 0;
                    broadcastState(12, null);
                    break;
                }
                // A successful password login is not taken at face value; syncLogin rereads stored
                // user info to fill cloudInfo and decide the state.
                case 12: { // login() success
                    syncLogin();
                    break;
                }
                // arg1 is 13 or 11, set by login()'s callback from the returned message.
                case 13: { // login() failed
                    state = 0;
                    broadcastState(msg.arg1, null);
                    break;
                }
                // Step one of quick registration succeeded, so step two starts right away.
                case 14: { // quickRegister() success
                    quickLogin();
                    break;
                }
                // Also arrives as the delayed timeout from quickRegister (60s) or quickLogin
                // (90s); each real callback removes the pending 15 first, so a later timeout does
                // not override its result.
                case 15: { // quickRegister()/quickLogin() failed or timeout
                    state = 0;
                    broadcastState(22, null);
                    break;
                }
                // A quick login result whose type is "0" or any value other than "1" or "2" is
                // reported as extra 21, with the phone number as CoolCloudData.
                case 16: // quickLogin()
                case 17: { // quickLogin()
                    state = 0;
                    broadcastState(21, (String) msg.obj);
                    break;
                }
                // Types "1" and "2" count as success only if stored user info can be read;
                // otherwise they fall back to extra 21 like a failure.
                case 18: // quickLogin()
                case 19: { // quickLogin()
                    if (checkLogin(context, null)) {
                        state = 1; // 已登录
                        broadcastState(20, (String) msg.obj);
                        break;
                    }
                    state = 0;
                    broadcastState(21, (String) msg.obj);
                    break;
                }
                // Success of setPassword and of setNameAndPswd both map to extra 50.
                case 20: { // setPassword() success
                    broadcastState(50, null);
                    break;
                }
                case 21: { // setPassword() failed or timeout
                    broadcastState(51, null);
                    break;
                }
                case 22: { // getIdentifyingCode() success
                    broadcastState(30, null);
                    break;
                }
                case 23: { // getIdentifyingCode() failed
                    broadcastState(msg.arg1, null);
                    break;
                }
                case 24: { // register() success
                    broadcastState(40, null);
                    break;
                }
                case 25: { // register() failed
                    broadcastState(msg.arg1, null);
                    break;
                }
                case 26: { // setNameAndPswd() success
                    broadcastState(50, null);
                    break;
                }
                case 27: { // setNameAndPswd() failed
                    broadcastState(msg.arg1, null);
                    break;
                }
                case 28:
                case 29: {
                    broadcastState(msg.arg1, null);
                    break;
                }
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
        
        // 注册酷云登录监听广播
        receiver = new CoolCloudLoginReceiver();
        // The receiver only logs; login results reach this class through UserMgrCallback objects
        // instead.
        IntentFilter filter = new IntentFilter("com.selrelia.android.usermgr.login");
        // Registered on the context passed to the first getInstance call; destroy unregisters it
        // from that same context.
        context.registerReceiver(receiver, filter);
        
        // 读取并校验登录信息
        syncLogin();
    }
    
    /**
     * The context argument is used only while no instance exists; later calls return the existing
     * helper and ignore it.
     */
    public static final CoolCloudHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CoolCloudHelper(context);
        }
        
        return instance;
    }
    
    /**
     * Receives the user manager's logout result and message unchanged from logout().
     */
    public interface LogoutCallback {
        void onLogout(boolean result, String message);
    }
    
    private class CoolCloudLoginReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("CoolCloudHelper", "CoolCloudLoginReceiver.onReceive()");
        }
    }
    
    public void destroy() {
        Logger.debug("CoolCloudHelper", "destroy()");
        // receiver is nulled after unregistering, so a second destroy does not unregister again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        
        instance = null;
    }
    
    public int getState() {
        return state;
    }
    
    public CoolCloudInfo getCloudInfo() {
        return cloudInfo;
    }
    
    /**
     * Settles the state in three ways: a stored user-info map goes to checkLogin; no map but an
     * existing device account triggers a login with that account and a 60s wait in state 4;
     * otherwise state is 0. If the user manager is unavailable nothing changes and nothing is
     * broadcast.
     */
    private void syncLogin() {
        IUserMgr iusrmgr = UserMgr.getUserMgr(context);
        if (iusrmgr == null) {
            Logger.error("CoolCloudHelper", "syncLogin(), getUserMgr return null!");
        } else {
            HashMap<String, String> userInfo = iusrmgr.getUserInfoFromPrefrence();
            if (userInfo == null) {
                Logger.debug("CoolCloudHelper", "getUserInfo return null!");
                
                boolean coolyunLogined = iusrmgr.isCYUserExisted(context);
                if (coolyunLogined) {
                    
                    String businessId = "0019";
                    // The callback sets state itself, posts 10 so the broadcast runs on the
                    // handler's thread, and removes the pending 60s timeout.
                    boolean cansync = iusrmgr.LoginByCyAccount(businessId, new UserMgrCallback() {
                        @Override
                        public void actionKyhLogin(String message) {
                            Logger.debug("CoolCloudHelper", "UserMgr.actionKyhLogin(), message=" + message);
                            // An empty message or "0" leads to checkLogin, which still needs
                            // readable stored info; any other message leaves state 0.
                            if (TextUtils.isEmpty(message) || message.equals("0")) {
                                if (checkLogin(context, null)) {
                                    state = 1; // 已登录
                                } else {
                                    state = 0; // 未登录
                                }
                            } else {
                                state = 0; // 未登录
                            }
                            
                            handler.sendEmptyMessage(10);
                            handler.removeMessages(11);
                            
                            super.actionKyhLogin(message);
                        }
                    });
                    // Only an accepted request enters the waiting state and arms the timeout; a
                    // refused one settles at 0 at once.
                    if (cansync) {
                        state = 4; // 等待酷云账号登录结果
                        handler.sendEmptyMessageDelayed(11, 60000); // 60s
                    } else {
                        state = 0; // 未登录
                    }
                } else {
                    state = 0; // 未登录
                }
            } else {
                if (checkLogin(context, userInfo)) {
                    state = 1; // 已登录
                } else {
                    state = 0; // 未登录
                }
            }
            
            // Runs in every branch once the user manager exists, including the waiting case, so
            // listeners see state 4 immediately and the final state later through message 10.
            broadcastState(-1, null);
        }
    }
    
    /**
     * Reads stored user info when none is passed, copies nine fields into cloudInfo and reports
     * logged in whenever a map is present, without checking its values. When no map is found it
     * returns false and leaves any earlier cloudInfo untouched.
     */
    private boolean checkLogin(Context context, HashMap<String, String> userInfo) {
        boolean isLogined = false;
        
        if (userInfo == null) {
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            if (iusrmgr == null) {
                Logger.error("CoolCloudHelper", "checkLogin(), getUserMgr return null!");
                return false;
            }
            
            userInfo = iusrmgr.getUserInfoFromPrefrence();
        }
        
        if (userInfo != null) {
            
            // cloudInfo is created once and then overwritten field by field on later checks.
            if (cloudInfo == null) {
                cloudInfo = new CoolCloudInfo();
            }
            
            // A missing key yields a null field; for example a map holding only "userid" leaves
            // userName and session null yet still counts as logged in.
            cloudInfo.userName = userInfo.get("name");
            cloudInfo.nickName = userInfo.get("cynickname");
            cloudInfo.mood = userInfo.get("mood");
            cloudInfo.session = userInfo.get("session");
            cloudInfo.serverId = userInfo.get("serverid");
            cloudInfo.userId = userInfo.get("userid");
            cloudInfo.photoUrl = userInfo.get("iconurl");
            cloudInfo.bindTel = userInfo.get("bindTel");
            cloudInfo.bindTelState = userInfo.get("bindTelState");
            
            isLogined = true;
            Logger.debug("CoolCloudHelper", "CheckLogin(), Logined! mUserID=" + cloudInfo.userId
                    + ",mUserNiceName=" + cloudInfo.nickName
                    + ",mUserName=" + cloudInfo.userName
                    + ",mUserPhotoUrl=" + cloudInfo.photoUrl);
        } else {
            Logger.debug("CoolCloudHelper", "getUserInfo() return null!");
        }
        
        return isLogined;
    }
    
    /**
     * 广播状态改变
     * 
     * @param error
     *            附加代码,值小于0表示不附加
     * @param data
     *            额外数据,没有为null
     */
    private void broadcastState(int error, String data) {
        Intent intent = new Intent("com.zenlalio.standalone.coolcloud.StateChanged");
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        
        intent.putExtra("CoolCloudState", state);
        if (state == 1) {
            intent.putExtra("CoolCloudInfo", cloudInfo);
        }
        // Any value from 0 up is attached, so 0 is a valid extra; callers pass -1 to attach none.
        if (error > -1) {
            intent.putExtra("CoolCloudExtra", error);
        }
        if (data != null) {
            intent.putExtra("CoolCloudData", data);
        }
        
        context.sendBroadcast(intent);
    }
    
    /**
     * 酷云账号登录
     * 
     * @param account
     *            账号
     * @param pswd
     *            密码
     */
    public boolean login(String account, String pswd) {
        // true only means the request was started; the outcome arrives later as a broadcast.
        boolean isCalled = false;
        
        Logger.debug("CoolCloudHelper", "login(), account=" + account + ",pswd=***");
        IUserMgr iusrmgr = UserMgr.getUserMgr(context);
        if (iusrmgr == null) {
            Logger.error("CoolCloudHelper", "login(), getUserMgr return null!");
        } else {
            // Without a network connection no request is sent, state is unchanged and false is
            // returned.
            if (TTService.isNetworkConnected(context)) {
                String businessId = "0019";
                
                // The callback cancels the 60s timeout, then posts 12 on success or 13 with arg1
                // 13 for message "1102" and 11 for any other message; e.g. message "500" gives
                // state 0 and extra 11.
                iusrmgr.loginUserImBack(businessId, account, pswd, new UserMgrCallback() {
                    @Override
                    public void actionLoginUserBack(String message, boolean isStop, boolean result) {
                        Logger.debug("CoolCloudHelper", "actionLoginUserBack(), isStop=" + isStop
                                + ",result=" + result + ",message=" + message);
                        
                        if (handler != null) {
                            handler.removeMessages(11);
                            if (result) {
                                handler.sendEmptyMessage(12);
                            } else {
                                Message msg = handler.obtainMessage(13);
                                if ("1102".equals(message)) {
                                    msg.arg1 = 13;
                                } else {
                                    msg.arg1 = 11;
                                }
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
                
                // State and timeout are set after the request call returns.
                state = 2; // 等待登录结果
                handler.sendEmptyMessageDelayed(11, 60000); // 60s
                
                isCalled = true;
            }
        }
        
        return isCalled;
    }
    
    /**
     * 检测SIM卡是否可用
     * 
     * @return true 可用
     */
    private boolean isSimReady() {
        // Any exception while reading the SIM state, such as a null telephony service, is logged
        // and treated as not ready.
        boolean isReady = false;
        try {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == telManager.getSimState()) {
                isReady = true;
            }
        } catch (Exception e) {
            Logger.logException("CoolCloudHelper", e);
        }
        
        return isReady;
    }
    
    /**
     * 获取手机当前短信通道号码, 快速注册的第一步
     * 
     * @return true 已发起请求
     */
    public boolean quickRegister() {
        boolean isCalled = false;
        
        // With no ready SIM nothing is sent, false is returned and no broadcast follows.
        if (!isSimReady()) {
            
        } else {
            Logger.debug("CoolCloudHelper", "quickRegister(), call UserMgr.getSmsChannelNum()");
            
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            // The callback removes the pending 60s timeout, then posts 14 on success to start
            // quickLogin, or 15 which reports extra 22.
            iusrmgr.getSmsChannelNum(new UserMgrCallback() {
                @Override
                public void actionGetSmsChannleResult(String message, boolean result) {
                    super.actionGetSmsChannleResult(message, result);
                    Logger.debug("CoolCloudHelper", "actionGetSmsChannleResult, message=" + message
                            + ",result=" + result);
                    
                    if (handler != null) {
                        handler.removeMessages(15);                        
                        if (result) {
                            handler.sendEmptyMessage(14);
                        } else {
                            handler.sendEmptyMessage(15);
                        }
                    }
                }
            });
            
            handler.sendEmptyMessageDelayed(15, 60000); // 60s
            
            isCalled = true;
        }
        
        return isCalled;
    }
    
    /**
     * 快速注册的第二步, 在获取短信通道号码成功后调用
     */
    private boolean quickLogin() {
        boolean isCalled = false;
        
        Logger.debug("CoolCloudHelper", "quickLogin()");
        // Runs from handler case 14, which ignores the return value; without network the
        // quick-registration flow stops here with no broadcast.
        if (!TTService.isNetworkConnected(context)) {
            
        } else {
            String businessId = "0019";
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            iusrmgr.quickLogin(businessId, new UserMgrCallback() {
                @Override
                public void acitonQuickLoginResult(String type, String code, String phone,
                        boolean result) {
                    Logger.debug("CoolCloudHelper", "acitonQuickLoginResult(),type=" + type + ";code="
                            + code + ";result=" + result + ";phone=" + phone);
                    
                    if (handler != null) {
                        handler.removeMessages(15);
                        
                        if (result) {
                            // Type selects the message: "0" gives 17, "1" gives 18, "2" gives 19,
                            // anything else stays 16; e.g. type "1" with a readable stored
                            // user-info map gives state 1, extra 20 and the phone number.
                            int what = 16;
                            if (type.equals("0")) {
                                what = 17;
                            } else if (type.equals("1")) {
                                what = 18;
                            } else if (type.equals("2")) {
                                what = 19;
                            }
                            // The phone number travels as msg.obj and becomes CoolCloudData in the
                            // broadcast.
                            Message msg = handler.obtainMessage(what, phone);
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(15);
                        }
                    }
                    
                    super.acitonQuickLoginResult(type, code, phone, result);
                }
            });
            
            // The second step gets a 90s timeout, which reports extra 22 through message 15 like a
            // step-one failure.
            handler.sendEmptyMessageDelayed(15, 90000); // 90s
            
            isCalled = true;
        }
        
        return isCalled;
    }
    
    /**
     * 获取验证码, 注册方式的第一步
     * 
     * @param account
     *            账户 手机/邮箱
     * @param isEmail
     *            true邮箱注册 false手机号注册
     */
    public boolean getIdentifyingCode(String account, boolean isEmail) {
        boolean isCalled = false;
        
        Logger.debug("CoolCloudHelper", "getIdentifyingCode(), account=" + account + ", isEmail = " + isEmail);
        if (!TTService.isNetworkConnected(context)) {
            
        } else {
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            String smsText = isEmail ? "" : "验证码";
            // Unlike login, no timeout is armed here, so a broadcast follows only when the
            // callback arrives.
            iusrmgr.emailRegister(account, smsText, new UserMgrCallback() {
                @Override
                public void actionEmailRegisterResult(String message, boolean result) {
                    Logger.debug("CoolCloudHelper", "actionEmailRegisterResult(), message=" + message
                            + ",result=" + result);
                    
                    if (handler != null) {
                        if (result) {
                            handler.sendEmptyMessage(22); // getIdentifyingCode() success
                        } else {
                            // Failure messages map to extra codes; e.g. "1101" gives 32, "1151"
                            // gives 1, and any unlisted message gives 34.
                            Message msg = handler.obtainMessage(23);
                            if ("1128".equals(message)) {
                                msg.arg1 = 31;
                            } else if ("1101".equals(message)) {
                                msg.arg1 = 32;
                            } else if ("1102".equals(message)) {
                                msg.arg1 = 33;
                            } else if ("1151".equals(message)) {
                                msg.arg1 = 1;
                            } else if ("1148".equals(message)) {
                                msg.arg1 = 35;
                            } else {
                                msg.arg1 = 34;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                    
                    super.actionEmailRegisterResult(message, result);
                }
            });
            
            isCalled = true;
        }
        
        return isCalled;
    }
    
    /**
     * 验证验证码,注册方式的第二步
     * 
     * @param account
     *            账户 手机/邮箱
     * @param code
     *            验证码
     */
    public boolean register(String account, String code) {
        boolean isCalled = false;
        
        Logger.debug("CoolCloudHelper", "register(), account=" + account + ", code=" + code);
        if (!TTService.isNetworkConnected(context)) {
            
        } else {
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            // As with getIdentifyingCode, no timeout is armed; success reports extra 40.
            iusrmgr.emailRegisterValidate(code, account, new UserMgrCallback() {
                @Override
                public void actionEmailRegisterValidateResult(String message, boolean result) {
                    Logger.debug("CoolCloudHelper", "actionEmailRegisterValidateResult(), message="
                            + message + ", result=" + result);
                    
                    if (handler != null) {
                        if (result) {
                            handler.sendEmptyMessage(24);
                        } else {
                            // e.g. "1134" gives extra 42, "1151" gives 1, and any unlisted message
                            // gives 43.
                            Message msg = handler.obtainMessage(25);
                            if ("1133".equals(message)) {
                                msg.arg1 = 41;
                            } else if ("1134".equals(message)) {
                                msg.arg1 = 42;
                            } else if ("1114".equals(message)) {
                                msg.arg1 = 44;
                            } else if ("1151".equals(message)) {
                                msg.arg1 = 1;
                            } else {
                                msg.arg1 = 43;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                    
                    super.actionEmailRegisterValidateResult(message, result);
                }
            });
            
            isCalled = true;
        }
        
        return isCalled;
    }
    
    /**
     * 设置邮箱/手机号,昵称与密码,注册方式的第三步
     * 
     * @param account
     *            邮箱/手机号
     * @param niceName
     *            昵称
     * @param pswd
     *            密码
     */
    public boolean setNameAndPswd(String account, String niceName, String pswd) {
        boolean isCalled = false;
        
        Logger.debug("CoolCloudHelper", "setNameAndPswd(), account=" + account + ", niceName=" + niceName + ", pswd=***");
        // Any null or empty argument returns false without contacting the user manager.
        if (account == null || account.isEmpty() || niceName == null || niceName.isEmpty()
                || pswd == null || pswd.isEmpty()) {
            
        } else {
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            iusrmgr.emailRegisterSetAccount(niceName, pswd, account, new UserMgrCallback() {
                @Override
                public void actionEmailRegisterDoneResult(String message, boolean result) {
                    Logger.debug("CoolCloudHelper", "actionEmailRegisterDoneResult(), message=" + message
                            + ", result=" + result);
                    
                    if (handler != null) {
                        if (result) {
                            handler.sendEmptyMessage(26);
                        } else {
                            // "1157" gives extra 52, "1151" gives 1, anything else 51; success
                            // (26) reports 50.
                            Message msg = handler.obtainMessage(27);
                            if ("1157".equals(message)) {
                                msg.arg1 = 52;
                            } else if ("1151".equals(message)) {
                                msg.arg1 = 1;
                            } else {
                                msg.arg1 = 51;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                    
                    super.actionEmailRegisterDoneResult(message, result);
                }
            });
            
            isCalled = true;
        }
        
        return isCalled;
    }
    
    /**
     * (登录情况下)更改密码
     * 
     * @param pswd
     *            密码
     */
    public boolean setPassword(String pswd) {
        boolean isCalled = false;
        
        // Needs cloudInfo from an earlier successful checkLogin, whose serverId identifies the
        // account; the new password itself is not checked here.
        if (!TTService.isNetworkConnected(context) || cloudInfo == null) {
            
        } else {
            IUserMgr iusrmgr = UserMgr.getUserMgr(context);
            // The callback cancels the 60s timeout; a failure and a timeout both report extra 51.
            iusrmgr.setPassword(cloudInfo.serverId, pswd, new UserMgrCallback() {
                @Override
                public void actionSetPasswordResult(String code, boolean result) {
                    Logger.debug("CoolCloudHelper", "actionSetPasswordResult(), code="
                            + code + ",result=" + result);
                    
                    if (handler != null) {
                        handler.removeMessages(21);
                        if (result) {
                            handler.sendEmptyMessage(20); // setPassword() success
                        } else {
                            handler.sendEmptyMessage(21); // setPassword() fail
                        }
                    }
                }
            });
            
            handler.sendEmptyMessageDelayed(21, 60000); // 60s
            
            isCalled = true;
        }
        
        return isCalled;
    }
    
    /**
     * 注销酷云账号登录
     */
    public static final boolean logout(Context context, LogoutCallback callback) {
        // Works without an instance and leaves state and cloudInfo alone; the LogoutCallback is
        // called directly from the user-manager callback, not through the handler. doLogOut clears
        // local state separately.
        boolean isCalled = false;
        
        IUserMgr iusrmgr = UserMgr.getUserMgr(context);
        if (iusrmgr == null) {
            Logger.error("CoolCloudHelper", "logout(), getUserMgr return null!");
        } else {
            iusrmgr.userLogOut("0019", new UserMgrCallback() {
                @Override
                public void actionLogOut(boolean result, String message) {
                    super.actionLogOut(result, message);
                    Logger.debug("CoolCloudHelper", "actionLogOut(), result=" + result
                            + ",message=" + message);
                    if (callback != null) {
                        callback.onLogout(result, message);
                    }
                }
            });
            isCalled = true;
        }
        
        return isCalled;
    }
    
    public final boolean doLogOut() {
        boolean isCalled = false;
        // Only clears local state and notifies listeners, without calling the user manager; in any
        // state other than 1, such as 2 or 4, it does nothing and returns false.
        if (state == 1) {
            Logger.debug("CoolCloudHelper", "doLogOut()");
            state = 0;
            cloudInfo = null;
            broadcastState(-1, null);
            isCalled = true;
        }
        
        return isCalled;
    }
}
