package com.bralefen.giftnew.manager.authorlist.multipk;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean.ContextBean.PkinfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the multi-PK gift panel picked: one of the PK's anchors, or all of them (send to all).
 */
public class MultipkGiftAuthorSelectData {
    private final String linkRoomId;
    private final List<PkinfoBean> authors;
    private final PkinfoBean selected;
    private final boolean sendAll;
    private final String publicFeatureLevels;

    public MultipkGiftAuthorSelectData(String linkRoomId, List<PkinfoBean> authors, PkinfoBean selected, boolean sendAll, String publicFeatureLevels) {
        this.linkRoomId = linkRoomId;
        this.authors = authors == null ? new ArrayList<>() : authors;
        this.selected = selected;
        this.sendAll = sendAll;
        this.publicFeatureLevels = publicFeatureLevels;
    }

    public String getLinkRoomId() {
        return linkRoomId;
    }

    public boolean isSendAll() {
        return sendAll;
    }

    public String getPublicFeatureLevels() {
        return publicFeatureLevels;
    }

    public PkinfoBean getSelectedPkInfo() {
        return selected;
    }

    public AuchorBean getSelectedAuthor() {
        return selected == null ? null : selected.getAuchorBean();
    }

    /** Every anchor of the PK receives a send-to-all. */
    public int getReceiverCount() {
        return authors.size();
    }

    /** The anchors' uids, comma separated. */
    public String getReceiverUids() {
        List<String> uids = new ArrayList<>();
        for (PkinfoBean author : authors) {
            uids.add(author.getUid());
        }
        return TextUtils.join(",", uids);
    }

    /** The PK's anchors as a JSON array of {uid, liveid}; null when there are none. */
    public String getAuthorArray() {
        if (authors.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (PkinfoBean author : authors) {
            JSONObject item = new JSONObject();
            try {
                item.put("uid", author.getUid());
                item.put("liveid", author.getLiveid());
            } catch (org.json.JSONException e) {
                continue;
            }
            array.put(item);
        }
        return array.toString();
    }
}
