/*
 * Builds and parses the XML exchange for releasing a device from a user. A request carries the
 * user ID, the device ID, the release type and the clear-user-data flag, all as strings, under the
 * header from Message. A reply carries only the return code. Parsing delegates to a new
 * ReleaseDeviceHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ReleaseDeviceHandler;

import java.io.Serializable;

/**
 * 释放设备的请求包和返回包的实体类
 */
public class ReleaseDeviceBean extends Message implements MessageEx, Serializable {

    private static final long serialVersionUID = 1L;

    public String mUserId;
    /*Release Device the deviceid*/
    public String mDeviceId;
    /*Release Device Type.*/
    public String mType;
    /*Whether the user data is to be cleared*/
    public String mIsClearUserdata;
    
    /**
     * Equivalent to getMessage(type, 1): the body is built the same way and then always passed to
     * enCodeGzip. Any type other than 0 or 1 produces a Body with no fields and no header.
     */
    @Override
    public String getMessage(int type) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            // mIsClearUserdata is a String, not a boolean, so whatever text the caller sets is
            // sent unchanged in the IsClearUserdata tag.
            if (type == 0) {
                e.addField("UserID",mUserId);
                e.addField("DeviceId",mDeviceId);
                e.addField("Type",mType);
                e.addField("IsClearUserdata",mIsClearUserdata);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // On UserMgrException the trace is printed and null is returned, so the caller
            // receives no message to send.
            ex.printStackTrace();
            return null;
        }
        
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }

    /**
     * 根据类型获取对应的XML包
     * @param type
     * <p>type = 0    请求包
     * <p>type = 1    应答包
     * @param zip <p>zip = 0 不使用gzip</p> <p>其他值 gzip</p>
     */
    public String getMessage(int type, int zip) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            if (type == 0) {
                e.addField("UserID",mUserId);
                e.addField("DeviceId",mDeviceId);
                e.addField("Type",mType);
                e.addField("IsClearUserdata",mIsClearUserdata);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        // For example, zip = 0 returns the enCode result, and zip = 1 returns the enCodeGzip
        // result.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public ReleaseDeviceBean parse(String xml) {
    	// Each call builds its own handler. The parsed object is cast to ReleaseDeviceBean.
    	ReleaseDeviceHandler handler = new ReleaseDeviceHandler();
        return (ReleaseDeviceBean)getParseResult(xml, handler);
    }

    @Override
    public ReleaseDeviceBean parse(String xml, int fromType) {
    	ReleaseDeviceHandler handler = new ReleaseDeviceHandler();
        return (ReleaseDeviceBean)getParseResult(xml, fromType, handler);
    }   
}
