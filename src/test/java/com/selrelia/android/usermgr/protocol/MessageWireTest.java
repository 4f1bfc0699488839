package com.selrelia.android.usermgr.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selrelia.android.usermgr.bean.GetScoreWayInfoBean;
import com.selrelia.android.usermgr.bean.GetUserScoreInfoBean;
import com.selrelia.android.usermgr.bean.UserBaseInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** The account protocol's wire form: Base64(gzip(XML)) both ways. */
public class MessageWireTest {

    /**
     * The MIME decoder skips line breaks that may be in the Base64 text.
     */
    private static String decode(String wire) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(wire)));
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String encode(String xml) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream must be closed, writing its trailer, before the bytes are read out;
        // otherwise the data is cut short.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void requestEncodesHeaderAndBody() throws Exception {
        GetUserScoreInfoBean bean = new GetUserScoreInfoBean();
        Header header = new Header();
        header.mProtocolCode = "0241";
        header.mSession = "s1";
        bean.setHeader(header);
        bean.mUserId = "u1";
        bean.mBusinessID = "0019";
        bean.mType = "1";

        // Every header element is written in fixed order even when empty, set values are wrapped
        // in CDATA, and each element is on its own line.
        assertEquals("<Message>\n<Header>\n<ProtocolVersion></ProtocolVersion>\n<OSVersion></OSVersion>\n"
                + "<DeviceId></DeviceId>\n<PacketType></PacketType>\n<ProtocolCode><![CDATA[0241]]></ProtocolCode>\n"
                + "<DeviceType></DeviceType>\n<DeviceName></DeviceName>\n<UserGid></UserGid>\n<Session><![CDATA[s1]]></Session>\n"
                + "<ClientIP></ClientIP>\n<ClientLan></ClientLan>\n<RegType></RegType>\n<AppVersion></AppVersion>\n</Header>\n"
                + "<Body>\n<UserID><![CDATA[u1]]></UserID>\n<BusinessID><![CDATA[0019]]></BusinessID>\n<Type><![CDATA[1]]></Type>\n"
                + "</Body>\n</Message>\n", decode(bean.getMessage(0)));
    }

    @Test
    public void responseIsParsedByItsHandler() throws Exception {
        // Values are accepted both plain and in CDATA.
        String xml = "<Message><Header><ProtocolCode><![CDATA[0241]]></ProtocolCode><Session>s9</Session></Header>"
                + "<Body><RtnCode>0</RtnCode><Score>120</Score><Title>新手</Title></Body></Message>";
        GetUserScoreInfoBean ok = Message.getInstance().getResponse(encode(xml), GetUserScoreInfoBean.class);
        assertEquals("0", ok.getRtnCode());
        assertEquals("120", ok.mScore);
        assertEquals("新手", ok.mTitle);
        assertEquals("s9", ok.getHeader().mSession);

        // Rules come as repeated <st> elements with short tags: stn is read into mScoreTransName
        // and cs into mCurrentScore.
        String rules = "<Message><Header></Header><Body><RtnCode>0</RtnCode><BusinessID>0019</BusinessID>"
                + "<st><sn>签到</sn><stn>TTWindow_SignIn</stn><ls>5</ls><if>0</if><in>1</in><cs>0</cs></st>"
                + "<st><sn>分享</sn><stn>TTWindow_Share</stn><ls>10</ls><if>1</if><in>0</in><cs>10</cs></st></Body></Message>";
        GetScoreWayInfoBean way = Message.getInstance().getResponse(encode(rules), GetScoreWayInfoBean.class);
        assertEquals(2, way.mScoreTactic.size());
        assertEquals("TTWindow_SignIn", way.mScoreTactic.get(0).mScoreTransName);
        assertEquals("10", way.mScoreTactic.get(1).mCurrentScore);
    }

    @Test
    public void failureCodeIsReturnedWithoutFields() throws Exception {
        // With a non-zero RtnCode only the code is filled in; the other fields stay null.
        String xml = "<Message><Header></Header><Body><RtnCode>1163</RtnCode></Body></Message>";
        GetUserScoreInfoBean failed = Message.getInstance().getResponse(encode(xml), GetUserScoreInfoBean.class);
        assertEquals("1163", failed.getRtnCode());
        assertNull(failed.mScore);
    }

    @Test
    public void escapedTextIsReadWholeAndABrokenBodyIsNoAnswer() throws Exception {
        // Entities must be decoded and the text kept as one value, not split at each &amp;.
        String xml = "<Message><Header></Header><Body><RtnCode>0</RtnCode><User><UserID>u1</UserID>"
                + "<Mood>晴 &amp; 暖</Mood><IconUrl>http://img.example/u1.png?w=1&amp;h=2</IconUrl></User></Body></Message>";
        UserBaseInfoBean info = Message.getInstance().getResponse(encode(xml), UserBaseInfoBean.class);
        assertEquals("晴 & 暖", info.mUser.mMood);
        assertEquals("http://img.example/u1.png?w=1&h=2", info.mUser.mIconUrl);

        // Cutting before <Mood> leaves the document unclosed; getResponse then returns null rather
        // than a half-filled bean.
        String cut = xml.substring(0, xml.indexOf("<Mood>"));
        assertNull(Message.getInstance().getResponse(encode(cut), UserBaseInfoBean.class));
    }
}
