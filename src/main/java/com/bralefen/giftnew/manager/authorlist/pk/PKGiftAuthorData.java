package com.bralefen.giftnew.manager.authorlist.pk;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean.ContextBean.PkinfoBean;

import java.util.List;

/**
 * What the PK receiver picker shows: the PK's two sides, the room's anchor, and the side to pick
 * first (-1: none).
 */
public class PKGiftAuthorData {
    private final List<PkinfoBean> authorList;
    private final AuchorBean author;
    private final int selectedIndex;

    public PKGiftAuthorData(List<PkinfoBean> authorList, AuchorBean author, int selectedIndex) {
        this.authorList = authorList;
        this.author = author;
        this.selectedIndex = selectedIndex;
    }

    public List<PkinfoBean> getAuthorList() {
        return authorList;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
