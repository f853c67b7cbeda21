package com.bralefen.giftnew.manager.authorlist.pk;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean.ContextBean.PkinfoBean;

/**
 * What the PK receiver picker tells the gift panel.
 */
public interface PKGiftAuthorListener {
    /** A side was picked as the receiver; anchor is the room's own anchor. */
    void onAuthorSelected(AuchorBean anchor, PkinfoBean pkInfo);

    void onAuthorUnselected();

    void onShowProfile(ShowProfileBean bean);

    void onFollowAuthor(AuchorBean author);
}
