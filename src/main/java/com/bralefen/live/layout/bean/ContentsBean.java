package com.bralefen.live.layout.bean;

import com.bralefen.bean.AuchorBean;

/**
 * One slot of a link-mic layout: its index, type, whether the host holds it, and who streams in
 * it (with the link id that joined them).
 */
public class ContentsBean {
    private int layout_index;
    private int type;
    private boolean host_role;
    private Content content;

    public int getLayout_index() {
        return layout_index;
    }

    public int getType() {
        return type;
    }

    public boolean isHostRole() {
        return host_role;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String sn;
        private String linkid;
        private AuchorBean author;

        public String getSn() {
            return sn;
        }

        public String getLinkid() {
            return linkid;
        }

        public AuchorBean getAuthor() {
            return author;
        }
    }
}
