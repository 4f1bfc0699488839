/*
 * Builds and parses the push-inspect message, which checks whether user IDs can receive pushes.
 * Both getMessage overloads walk mItems and wrap each item's fields in an "<Item>" block placed
 * after a flat field list. They put the result inside "<Body>" and "<Message>" and then encode the
 * text. Type 0 builds the request with a header, and type 1 builds the response with RtnCode and
 * no header. The parse overloads hand incoming text to a new UsermgrInspectHandler through the
 * inherited getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UsermgrInspectHandler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校验用户ID是否可以用于消息推送的 PUSH_INSPECT
 *
 */
public class UsermgrPushInspectBean  extends Message implements MessageEx,Serializable{
   private static final long serialVersionUID = 1L;
   /**
    * Both directions use this list: requests read each item's user ID and device type, and
    * responses read its user ID and session list.
    */
   public ArrayList<Item> mItems = new ArrayList<Item>() ;

   /**
    * 获取 对方发送给我消息字符串
    * type 0：请求 1：响应
    */
   @Override
   public String getMessage(int type) {
     String bodyStr ="";
     String header="";
     // Only requests carry the header string; responses and any other type start with an empty
     // one.
     if ( type == 0)
     {
       header = getHeaderStr(type);
     }
     try
     {
      // Holds the flat fields that come before the items; for requests it stays empty but is still
      // written into the body.
      Element itemList =  new  Element();
      StringBuffer sbItem = new StringBuffer();
      if ( type == 0 )
      {
         for ( Item item : mItems) {
            Element itemObj = new Element();
            itemObj.addField("UserID", item.mUserID);
            itemObj.addField("DeviceType", item.mDeviceType);
           
            sbItem.append("<Item>\n" + itemObj.writeToString()+"</Item>\n");
         }
      }else if ( type ==1 )
        {        
          itemList.addField("RtnCode", mRtnCode);
          for ( Item item : mItems) {
             Element itemObj = new Element();
             itemObj.addField("UserID", item.mUserID);
             // Each session becomes its own repeated Session field, so an item with two sessions
             // writes Session twice.
             for ( String s : item.mSessions ) {           
                itemObj.addField("Session", s);
             }
              sbItem.append("<Item>\n" + itemObj.writeToString()+"</Item>\n");
          }
        }
      // With two request items this gives "<Body>\n", the empty list's output, two
      // "<Item>\n...</Item>\n" blocks, then "</Body>\n"; a type other than 0 or 1 gets no items at
      // all.
      bodyStr = "<Body>\n" + itemList.writeToString()+sbItem.toString()+"</Body>\n";
        
     }catch(UserMgrException e){
        e.printStackTrace();
        // A field failure yields null rather than a partial message, so callers must check for it.
        return null;
     }  
     String responStrNLog= "<Message>\n" +header+bodyStr+"</Message>\n";
     String mes = enCodeGzip(responStrNLog);
     return mes;
   }

   /**
    * 获取 对方发送给我消息字符串
    * type 0：请求 1：响应
    */
   public String getMessage(int type,int TagGZip) {
     String bodyStr ="";
     String header="";
     if ( type == 0)
     {
       header = getHeaderStr(type);
     }
     try
     {
      Element itemList =  new  Element();
      StringBuffer sbItem = new StringBuffer();
      if ( type == 0 )
      {
         for ( Item item : mItems) {
            Element itemObj = new Element();
            itemObj.addField("UserID", item.mUserID);
            itemObj.addField("DeviceType", item.mDeviceType);
           
            sbItem.append("<Item>\n" + itemObj.writeToString()+"</Item>\n");
         }
      }else if ( type ==1 )
        {        
          itemList.addField("RtnCode", mRtnCode);
          for ( Item item : mItems) {
             Element itemObj = new Element();
             itemObj.addField("UserID", item.mUserID);
             for ( String s : item.mSessions ) {           
                itemObj.addField("Session", s);
             }
              sbItem.append("<Item>\n" + itemObj.writeToString()+"</Item>\n");
          }
        }
      bodyStr = "<Body>\n" + itemList.writeToString()+sbItem.toString()+"</Body>\n";
        
     }catch(UserMgrException e){
        e.printStackTrace();
        return null;
     }  
     String responStrNLog= "<Message>\n" +header+bodyStr+"</Message>\n";
     // Builds the same text as the one-argument overload; TagGZip 0 selects enCode and any other
     // value selects enCodeGzip, which the one-argument form always uses.
     String mes = TagGZip == 0?enCode(responStrNLog):enCodeGzip(responStrNLog);
     return mes;
   }

    @Override
   public UsermgrPushInspectBean parse(String in) {
      UsermgrInspectHandler mh = new UsermgrInspectHandler();
      // A new handler is made on each call, and the parsed result is cast to this class.
      return (UsermgrPushInspectBean)getParseResult(in, mh);
   }

  	@Override
  	public UsermgrPushInspectBean parse(String in,int TagGZip) {
      UsermgrInspectHandler mh = new UsermgrInspectHandler();
      return (UsermgrPushInspectBean)getParseResult(in,TagGZip, mh);
	}

}
