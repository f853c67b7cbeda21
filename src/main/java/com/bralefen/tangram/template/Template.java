package com.bralefen.tangram.template;

/**
 * One template of a Tangram page: the item type it draws and its compiled data, which the
 * page's VirtualView ViewManager loads.
 */
public class Template {
    private final String type;
    private final byte[] data;

    public Template(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
