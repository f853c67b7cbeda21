// Stand-in for the Qihoo QChat IM SDK's user (com.qihoo.qchat), which can't be had here.
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.livecloud.tools.MD5;

/**
 * A user as the IM service knows them: id, nickname and avatar, with a digest over the three.
 */
public class BizUser implements Parcelable {
    long id;
    String nickname;
    String avatar;

    public BizUser() {
    }

    public BizUser(String avatarUrl, String nickname) {
        this.avatar = avatarUrl;
        this.nickname = nickname;
    }

    protected BizUser(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setUserId(long id) {
        this.id = id;
    }

    /**
     * Takes the other user's id, nickname and avatar.
     */
    public void copy(BizUser user) {
        id = user.id;
        nickname = user.nickname;
        avatar = user.avatar;
    }

    /**
     * The MD5 of id, nickname and avatar, each followed by a separator.
     */
    public String getHash() {
        return MD5.encryptMD5(id + "|" + nickname + "|" + avatar + "|");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
