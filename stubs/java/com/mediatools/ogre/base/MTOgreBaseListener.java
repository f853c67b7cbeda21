/*
 * Stand-in for the mediatools 3D (Ogre) engine (native, can't be had here): what a layer asks
 * its owner for (gesture or face data by flag) and tells it.
 */
package com.mediatools.ogre.base;

public interface MTOgreBaseListener {
    String onRequireMessage(String msg, int flags);

    int onNotify(int id, int value, String desc);
}
