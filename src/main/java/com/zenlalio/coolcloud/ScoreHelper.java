/*
 * Reports a numbered score behaviour to a service interface. Each public method fixes one type
 * number and delegates to one private helper, which returns the service's own answer or false when
 * the service is null or a RemoteException is thrown; the caller passes the service in, and
 * nothing is stored between calls.
 */
package com.zenlalio.coolcloud;

import android.os.RemoteException;

import com.zenlalio.log.Logger;
import com.zenlalio.ttservice.TTServiceInterface;

/**
 * 向TTService上传积分行为
 */
public class ScoreHelper {
    
    /**
     * A null service is logged with the behaviour number and never called; a RemoteException is
     * logged and also gives false, so false does not tell the caller which case happened.
     */
    private static boolean setScoreToService(TTServiceInterface mTTService, int type) {
        boolean result = false;
        
        if (mTTService == null) {
            Logger.error("ScoreHelper", "setScoreToService(), ITTService is null! behaviour=" + type);
        } else {
            try {
                result = mTTService.setScore(type);
            } catch (RemoteException e) {
                Logger.logException("ScoreHelper", e);
            }
        }
        
        return result;
    }
    
    /**
     * 上传积分行为类型12
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour12(TTServiceInterface mTTService) {
        // Each method below follows this pattern and differs only in the number it passes; e.g.
        // scoreBehaviour6 with a null service logs the error and returns false.
        return setScoreToService(mTTService, 12);
    }
    
    /**
     * 上传积分行为类型6
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour6(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 6);
    }
    
    /**
     * 上传积分行为类型10
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour10(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 10);
    }
    
    /**
     * 上传积分行为类型9
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour9(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 9);
    }
    
    /**
     * 上传积分行为类型8
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour8(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 8);
    }
    
    /**
     * 上传积分行为类型5
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour5(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 5);
    }
    
    /**
     * 上传积分行为类型11
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour11(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 11);
    }
    
    /**
     * 上传积分行为类型1
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour1(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 1);
    }
    
    /**
     * 上传积分行为类型3
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour3(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 3);
    }
    
    /**
     * 上传积分行为类型13
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour13(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 13);
    }
    
    /**
     * 上传积分行为类型7
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour7(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 7);
    }
    
    /**
     * 上传积分行为类型14
     * 
     * @return 是否设置成功,如果返回false则表示失败
     */
    public static boolean scoreBehaviour14(TTServiceInterface mTTService) {
        return setScoreToService(mTTService, 14);
    }
}
