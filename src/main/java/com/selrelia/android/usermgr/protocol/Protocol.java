/*
 * Thin wrapper that passes request building by type and reply parsing straight to the MessageEx
 * given at construction.
 */
package com.selrelia.android.usermgr.protocol;

public class Protocol {
    MessageEx mMessageEx = null;
    
    public Protocol(MessageEx me) {
        mMessageEx = me;
    }
    
    public String getMessage(int type) {
        return mMessageEx.getMessage(type);
    }
    
    public <T extends Message> T getParseResult(String data) {
        return mMessageEx.parse(data);
    }
}
