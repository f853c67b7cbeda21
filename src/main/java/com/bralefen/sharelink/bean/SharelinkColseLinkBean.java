package com.bralefen.sharelink.bean;

/**
 * Posted when a share-link (cipher) jump leaves the room: a user on the mic closes the link.
 */
public class SharelinkColseLinkBean {
}
