/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram.structure;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

import org.json.JSONObject;

/**
 * One item of a card: its type (the template that draws it) and the JSON it came from (extras).
 */
public class BaseCell {
    public String stringType;
    public JSONObject extras = new JSONObject();
    public Card parent;
}
