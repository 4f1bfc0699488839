/*
 * Builds one XML element from a name and a value, wrapping any non-null value in a CDATA section.
 */
package com.selrelia.android.usermgr.protocol;

/**
 * <p>说明：生成域类，方便拼接xml。
 */
public class Field {
    String name;
    String value;

    public Field(String name, String value) {
        this.name = name;
        if (StringUtils.stringIsNull(value)) {
            this.value = "";
        } else {
            // 拆分值中的 "]]>"，避免提前结束 CDATA 段
            this.value = "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
        }
    }

    @Override
    public String toString() {
        String retString = "";
        if (StringUtils.stringIsNull(value)) {
            retString = "<" + name + ">" + "</" + name + ">";
        } else {
            retString = "<" + name + ">" + value + "</" + name + ">";
        }
        return retString;
    }
}
