package com.bralefen.imchat.bean;

/**
 * One private message: who sent it to whom, its type (6: a gift), its content, and its state
 * (status 0 while sending, 1 once the server accepted it).
 */
public class MessageBean implements Cloneable {
    private String messageid;
    private String sender;
    private String receiver;
    private int type;
    private String content;
    private String url2;
    private String desc;
    private int status;
    private boolean repeatGift;

    public MessageBean(String messageid, String sender, String receiver, int type, String content, String desc) {
        this.messageid = messageid;
        this.sender = sender;
        this.receiver = receiver;
        this.type = type;
        this.content = content;
        this.desc = desc;
    }

    public String getMessageid() {
        return messageid;
    }

    public String getUrl2() {
        return url2;
    }

    /** The text the server gave back for a sent gift. */
    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** A gift sent again in one round (combo). */
    public boolean isrepeatGift() {
        return repeatGift;
    }

    @Override
    public MessageBean clone() {
        try {
            return (MessageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
