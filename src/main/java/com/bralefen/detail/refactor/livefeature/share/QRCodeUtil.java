package com.bralefen.detail.refactor.livefeature.share;

import android.view.View;
import android.view.ViewStub;

/**
 * Holds what a snapshot share card shows (the picture, the room and who shares it) and the stub
 * of the card's view in the room overlay, inflated when a card is first needed.
 */
public class QRCodeUtil {
    private static final QRCodeUtil INSTANCE = new QRCodeUtil();

    public static QRCodeUtil getInstance() {
        return INSTANCE;
    }

    /** One share card: the snapshot file and the room it shows. */
    public static class QRCodeInfo {
        public final String path;
        public final String roomId;
        public final String relateId;
        public final String uid;
        public final String roomName;
        public final String pkUid;

        public QRCodeInfo(String path, String roomId, String relateId, String uid, String roomName, String pkUid) {
            this.path = path;
            this.roomId = roomId;
            this.relateId = relateId;
            this.uid = uid;
            this.roomName = roomName;
            this.pkUid = pkUid;
        }
    }

    private ViewStub viewStub;
    private View cardView;
    private QRCodeInfo info;

    public void setViewStub(ViewStub stub) {
        this.viewStub = stub;
        this.cardView = null;
    }

    public void setQRCodeInfo(QRCodeInfo info) {
        this.info = info;
    }

    public QRCodeInfo getQRCodeInfo() {
        return info;
    }

    /** The card's view, inflated from the stub on first use; null without a stub. */
    public View getCardView() {
        if (cardView == null && viewStub != null && viewStub.getParent() != null) {
            cardView = viewStub.inflate();
        }
        return cardView;
    }

    /** Forgets the current card (the room changed). */
    public void clear() {
        info = null;
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
    }

    /** Drops the views of a closed room. */
    public void release() {
        clear();
        viewStub = null;
        cardView = null;
    }
}
