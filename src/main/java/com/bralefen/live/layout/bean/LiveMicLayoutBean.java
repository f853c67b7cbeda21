package com.bralefen.live.layout.bean;

import android.text.TextUtils;

import com.bralefen.bean.feed.PRoomBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * A room's link-mic layout: the layout mode, the slots, and (when the room is linked into a public
 * room) that room's info in extra.
 */
public class LiveMicLayoutBean extends BaseBean {
    private int layout_mode;
    private List<ContentsBean> contents;
    private PRoomBean extra;

    public int getLayout_mode() {
        return layout_mode;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public PRoomBean getExtra() {
        return extra;
    }

    /**
     * The link id of the slot the user streams in, or "" when the user holds no slot.
     */
    public String getLinkidByUserId(String uid) {
        if (contents != null && !TextUtils.isEmpty(uid)) {
            for (ContentsBean slot : contents) {
                ContentsBean.Content content = slot.getContent();
                if (content != null && content.getAuthor() != null && uid.equals(content.getAuthor().getUid())) {
                    return content.getLinkid() == null ? "" : content.getLinkid();
                }
            }
        }
        return "";
    }

    public boolean isLinkidExist(String linkId) {
        if (contents != null && !TextUtils.isEmpty(linkId)) {
            for (ContentsBean slot : contents) {
                if (slot.getContent() != null && linkId.equals(slot.getContent().getLinkid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
