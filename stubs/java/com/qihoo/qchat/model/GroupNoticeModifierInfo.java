// Stand-in for the Qihoo QChat IM SDK's group-notice author info (com.qihoo.qchat), which can't be
// had here.
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who last changed a group's notice and when (modTime, in seconds).
 */
public class GroupNoticeModifierInfo implements Parcelable {
    public String avatar;
    public String nickname;
    public long modTime;

    public GroupNoticeModifierInfo() {
    }

    protected GroupNoticeModifierInfo(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        modTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeLong(modTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupNoticeModifierInfo> CREATOR = new Creator<GroupNoticeModifierInfo>() {
        @Override
        public GroupNoticeModifierInfo createFromParcel(Parcel in) {
            return new GroupNoticeModifierInfo(in);
        }

        @Override
        public GroupNoticeModifierInfo[] newArray(int size) {
            return new GroupNoticeModifierInfo[size];
        }
    };
}
