package com.bralefen.giftnew.manager.authorlist.multipk;

/**
 * The receiver picker of a multi-anchor PK. Its members name the PK's anchors in gift reports.
 */
public class MultipkGiftAuthorViewManager {

    /** One anchor of the PK: the uid and the live it streams. */
    public static class PKMember {
        public String uid;
        public String liveid;

        public PKMember(String uid, String liveid) {
            this.uid = uid;
            this.liveid = liveid;
        }
    }
}
