/*
 * Builds and parses the message that sets properties for a user. A type 0 request writes the
 * header, then the user ID, property type, start and end time and business ID as flat fields.
 * These are followed by one "<Item>" per PropertyItem holding its name and value. A type 1
 * response writes only RtnCode. The body goes inside "<Message>" and is encoded before returning,
 * and parse hands incoming text to a new setPropertyHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.setPropertyHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class setPropertyBean extends  Message  implements Serializable , MessageEx{   

    private static final long serialVersionUID = 1L;
    /**
	 * 用户id
	 */
    public String mUserId;
    /**
     * Sent as "0" unless a caller sets another value.
     */
    public String mPropertyType = "0";
    /**
	 * 时间戳
	 */
    public String mStartTime ;
    public String mEndTime ;
    public String mBusinessId;
    /**
     * Only read for requests; responses write no items even if the list is filled.
     */
    public ArrayList<PropertyItem> mPropertyItems = new ArrayList<PropertyItem>() ;
    

   @Override
   public String getMessage(int type) {
      Element bodyList =  new  Element();
      String header = "";
      if ( type == 0 )
      {
        header = getHeaderStr(type);
      }
      try
      {
         StringBuffer sbItem = new StringBuffer();
         // Types other than 0 or 1 skip both branches, leaving an empty field list and no items.
         if ( type == 0 )
         {
            bodyList.addField("UserID", mUserId);
            bodyList.addField("PropertyType", mPropertyType);            
            bodyList.addField("StartTime", mStartTime);
            bodyList.addField("EndTime", mEndTime);
            bodyList.addField("BusinessID", mBusinessId);
            for ( PropertyItem item : mPropertyItems){
               Element mList = new Element();
               mList.addField("PropertyName",item.mPropertyName);
               mList.addField("PropertyValue",item.mPropertyValue);
               // With two property items, the body is the flat fields followed by two
               // "<Item>\n...</Item>\n" blocks.
               sbItem.append("<Item>\n" +mList.writeToString()+"</Item>\n");
            }
         }
         else if ( type == 1)
         {
            bodyList.addField("RtnCode", mRtnCode);
         }
         String bodyStr = "<Body>\n" +bodyList.writeToString()+sbItem.toString()+"</Body>\n";
         String mBody = "<Message>\n" +header+bodyStr+"</Message>\n";
         // Encoding happens inside the try, so the method returns either the encoded message or
         // null.
         String responStrNLog= enCodeGzip(mBody);
         return responStrNLog;
      
      }catch(UserMgrException e){
         e.printStackTrace();
         // A failed field returns null instead of a partial message.
         return null;
      }
   }

	public String getMessage(int type,int TagGZip) {
		Element bodyList =  new  Element();
		String header = "";
		if ( type == 0 )
		{
			header = getHeaderStr(type);
		}
		try
		{
			StringBuffer sbItem = new StringBuffer();
			if ( type == 0 )
			{
				bodyList.addField("UserID", mUserId);
				bodyList.addField("PropertyType", mPropertyType);
				bodyList.addField("StartTime", mStartTime);
				bodyList.addField("EndTime", mEndTime);
				bodyList.addField("BusinessID", mBusinessId);
				for ( PropertyItem item : mPropertyItems){
					Element mList = new Element();
					mList.addField("PropertyName",item.mPropertyName);
					mList.addField("PropertyValue",item.mPropertyValue);
					sbItem.append("<Item>\n" +mList.writeToString()+"</Item>\n");
				}
			}
			else if ( type == 1)
			{
				bodyList.addField("RtnCode", mRtnCode);
			}
			String bodyStr = "<Body>\n" +bodyList.writeToString()+sbItem.toString()+"</Body>\n";
			String mBody = "<Message>\n" +header+bodyStr+"</Message>\n";
			// TagGZip 0 selects enCode; any other value selects enCodeGzip.
			String responStrNLog= TagGZip == 0?enCode(mBody):enCodeGzip(mBody);
			return responStrNLog;

		}catch(UserMgrException e){
			e.printStackTrace();
			return null;
		}
	}


   @Override
   public setPropertyBean parse(String in) {
      setPropertyHandler handler =  new setPropertyHandler();
      return (setPropertyBean)getParseResult( in,  handler);
   }



  @Override
  public setPropertyBean parse(String in,int TagGZip) {
      setPropertyHandler handler =  new setPropertyHandler();
      // Uses the same handler type as the one-argument parse, with TagGZip passed on to
      // getParseResult.
      return (setPropertyBean)getParseResult( in,TagGZip,  handler);
  }

}
