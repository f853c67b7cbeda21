package com.bralefen.bean.feed;

import android.os.Parcel;

import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.Relay;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A live room in a feed list.
 */
public class LiveFeed extends BaseFocusFeed {

    public LiveFeed() {
        this.type = TYPE_LIVE;
    }

    protected LiveFeed(Parcel in, int type) {
        super(in, type);
        publicroom = in.readString();
        trace = in.readString();
        sn = in.readString();
        String channel = in.readString();
        String usign = in.readString();
        relay = channel == null && usign == null ? null : new Relay(channel, usign);
        isPRoom = in.readByte() == 1;
        partyRoom = in.readByte() == 1;
        game = in.readByte() == 1;
        prLayout = in.readByte() == 1;
        is_flow_card = in.readByte() == 1;
        positionInList = in.readInt();
        faceU = in.readByte() == 1;
        special = in.readByte() == 1;
        support3DGift = in.readByte() == 1;
        supportVirtualGift = in.readByte() == 1;
        watchingRender = in.readByte() == 1;
        share_redpacket_info = JSONUtils.fromJson(RenqiRedPacketInfo.class, in.readString());
    }

    /**
     * After the base fields, in the order the Parcel constructor reads them. The invite marks and
     * the paused state stay with this copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(publicroom);
        dest.writeString(trace);
        dest.writeString(sn);
        dest.writeString(relay != null ? relay.channel : null);
        dest.writeString(relay != null ? relay.getUsign() : null);
        dest.writeByte((byte) (isPRoom ? 1 : 0));
        dest.writeByte((byte) (partyRoom ? 1 : 0));
        dest.writeByte((byte) (game ? 1 : 0));
        dest.writeByte((byte) (prLayout ? 1 : 0));
        dest.writeByte((byte) (is_flow_card ? 1 : 0));
        dest.writeInt(positionInList);
        dest.writeByte((byte) (faceU ? 1 : 0));
        dest.writeByte((byte) (special ? 1 : 0));
        dest.writeByte((byte) (support3DGift ? 1 : 0));
        dest.writeByte((byte) (supportVirtualGift ? 1 : 0));
        dest.writeByte((byte) (watchingRender ? 1 : 0));
        dest.writeString(share_redpacket_info != null ? JSONUtils.toJson(share_redpacket_info) : null);
    }

    /**
     * Reads what writeToParcel writes: the type first, then the rest.
     */
    public static final Creator<LiveFeed> CREATOR = new Creator<LiveFeed>() {
        @Override
        public LiveFeed createFromParcel(Parcel in) {
            return new LiveFeed(in, in.readInt());
        }

        @Override
        public LiveFeed[] newArray(int size) {
            return new LiveFeed[size];
        }
    };

    /**
     * data is the list item; the post's own fields sit in its "feed" object.
     */
    public static LiveFeed fromJSON(JSONObject data) {
        LiveFeed result = new LiveFeed();
        JSONObject feed = data.optJSONObject("feed");
        result.parseJSON(data, feed != null ? feed : new JSONObject());
        return result;
    }

    /**
     * The voice room the live is in, if any, and how it reached the list (traffic type).
     */
    public String publicroom;
    public String trace;

    /**
     * The stream: its name (sn) and where it is relayed; a room shown inside a public (party)
     * room carries that room in publicroominfo; privacy_info is set for a private room.
     */
    private String sn;
    public Relay relay;
    public boolean isPRoom;
    public PRoomBean publicroominfo;
    public PrivacyInfo privacy_info;
    public boolean is_flow_card;
    public int positionInList = -1;
    private boolean partyRoom;
    private boolean game;
    private boolean prLayout;
    private boolean paused;
    private boolean fromInvite;
    private int inviteType;
    private long serverSt;
    /** The room plays with the FaceU effect engine. */
    private boolean faceU;
    private boolean special;
    private boolean support3DGift;
    private boolean supportVirtualGift;
    /** Gift effects are rendered into the picture while watching. */
    private boolean watchingRender;
    /** The share (renqi) red packet the room offers; null when none. */
    public RenqiRedPacketInfo share_redpacket_info;

    public boolean isFaceU() {
        return faceU;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isSupport3DGift() {
        return support3DGift;
    }

    public boolean isSupportVirtualGift() {
        return supportVirtualGift;
    }

    public boolean isWatchingRender() {
        return watchingRender;
    }

    public boolean hasShareRedpacket() {
        return share_redpacket_info != null;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isPartyRoom() {
        return partyRoom;
    }

    public boolean isGame() {
        return game;
    }

    /**
     * Whether the room uses the public-room (multi-seat) layout.
     */
    public boolean isPRLayout() {
        return prLayout;
    }

    /**
     * Whether the feed carries the server's time stamp ("server_st", seconds) from when it was
     * served; a feed rebuilt from a parcel has none.
     */
    public boolean isServerStValid() {
        return serverSt > 0;
    }

    public boolean isPrivacy() {
        return privacy_info != null;
    }

    /**
     * The anchor paused the stream (chat 33/34).
     */
    public boolean isPaused() {
        return paused;
    }

    public void setPause(Boolean paused) {
        this.paused = paused != null && paused;
    }

    public boolean isFromInvite() {
        return fromInvite;
    }

    public void setFromInvite(boolean fromInvite) {
        this.fromInvite = fromInvite;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    @Override
    protected void parseSubJSON(JSONObject data, JSONObject feed) {
        publicroom = feed.has("publicroom") ? feed.optString("publicroom") : null;
        trace = feed.optString("trace");
        sn = feed.optString("sn", null);
        JSONObject relayJson = feed.optJSONObject("relay");
        if (relayJson != null) {
            relay = new Relay(relayJson.optString("channel"), relayJson.optString("usign"));
        }
        isPRoom = feed.optBoolean("is_proom");
        partyRoom = feed.optBoolean("party_room");
        game = feed.optBoolean("game");
        prLayout = feed.optBoolean("pr_layout");
        is_flow_card = feed.optBoolean("is_flow_card");
        serverSt = feed.optLong("server_st");
        faceU = feed.optBoolean("faceu");
        special = feed.optBoolean("special");
        support3DGift = feed.optBoolean("support_3d_gift");
        supportVirtualGift = feed.optBoolean("support_virtual_gift");
        watchingRender = feed.optBoolean("watching_render");
        JSONObject redPacket = feed.optJSONObject("share_redpacket_info");
        share_redpacket_info = redPacket != null ? JSONUtils.fromJson(RenqiRedPacketInfo.class, redPacket.toString()) : null;
        JSONObject proom = feed.optJSONObject("publicroominfo");
        if (proom != null) {
            publicroominfo = new PRoomBean();
            publicroominfo.prid = proom.optString("prid");
            publicroominfo.prname = proom.optString("prname");
        }
        JSONObject privacy = feed.optJSONObject("privacy_info");
        if (privacy != null) {
            privacy_info = new PrivacyInfo(privacy.optBoolean("authorized"));
        }
    }
}
