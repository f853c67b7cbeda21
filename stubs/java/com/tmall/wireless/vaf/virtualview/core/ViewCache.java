/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview.core;

/**
 * What one built template shares: the item JSON bound to it.
 */
public class ViewCache {
    private Object componentData;

    public void setComponentData(Object data) {
        componentData = data;
    }

    public Object getComponentData() {
        return componentData;
    }
}
