package com.bralefen.bean.feed;

/**
 * A public (party) room a live room is linked with: its id and name.
 */
public class PRoomBean {
    public String prid;
    public String prname;
    /** The live id of the public room. */
    public String liveid;
}
