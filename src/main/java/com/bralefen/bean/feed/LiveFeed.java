package com.bralefen.bean.feed;

import android.os.Parcel;

import com.bralefen.bean.PrivacyInfo;
import com.bralefen.bean.Relay;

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
