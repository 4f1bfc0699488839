/*
 * Fills a ScoreProcessBean from an XML score response. On each recognised end tag, endElement
 * copies the text in the inherited buffer sb, cleaned by deleteSpecialChar, into one bean field
 * and empties sb. Tag names are compared case-sensitively, so sw and cs must be lower case while
 * the others start with a capital.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.ScoreProcessBean;

import org.xml.sax.SAXException;

public class ScoreProcessHandler extends ParseHandlerEx {
	private ScoreProcessBean mBean;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mBean = new ScoreProcessBean();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if(qName.equals("sw")){
			// The tags sw and cs fill mScoreWay and mCurrentScore; like every field here, the
			// values stay strings with no number parsing.
			mBean.mScoreWay = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("BusinessID")){
			mBean.mBusinessID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			
		} else if(qName.equals("Type")){
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		} else if(qName.equals("AddScore")){
			mBean.mAddScore = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		} else if(qName.equals("cs")){
			mBean.mCurrentScore = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		} else if(qName.equals("Title")){
			mBean.mTitle = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);			  
		}  
	}

	/**
	 * Returns the bean from the latest startDocument, or null before any document is parsed.
	 */
	@Override
	protected ScoreProcessBean getParseResult() {
		return mBean;
	}

}
