/*
 * Stand-in for the mediatools 3D (Ogre) engine (native, can't be had here): one layer of a 3D
 * scene (gesture recognition, a skeletal gift, cartoon rendering), made from its kind and config
 * and drawn by nothing here.
 */
package com.mediatools.ogre.base;

public class MTOgreBaseLayer {
    private final String type;
    private final String config;
    private final MTOgreBaseListener listener;

    public MTOgreBaseLayer(String type, String config, MTOgreBaseListener listener) {
        this.type = type;
        this.config = config;
        this.listener = listener;
    }


    @Override
    public String toString() {
        return "MTOgreBaseLayer{" + type + ", " + config + "}";
    }
}
