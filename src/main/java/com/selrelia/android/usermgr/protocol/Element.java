/*
 * Collects Field objects in insertion order and writes them out, one per line, as a block of XML
 * elements.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.exception.UserMgrException;

import java.util.ArrayList;

/**
 * <p>说明：保存一组域，并按行拼接为字符串返回。
 */
public class Element {
    protected ArrayList<Field> mFields = new ArrayList<Field>();

    public Element() {
    }

    public void clear() {
        mFields.clear();
    }

    public void addField(String name, String value)
            throws UserMgrException {
        mFields.add(new Field(name, value));
    }

    /**
     * Appends each field's toString followed by a newline. With no fields the result is the empty
     * string, and no newline is added.
     */
    public String writeToString() {
        if (mFields.size() != 0) {
            StringBuilder writeTo = new StringBuilder();
            for (Field field : mFields) {
                writeTo.append(field.toString());
                writeTo.append("\n");
            }
            return writeTo.toString();
        }
        else {
            return "";
        }
    }
}
