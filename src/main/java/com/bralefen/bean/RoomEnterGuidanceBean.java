/*
 * Carries a room's invite guide across a Parcel: three strings, then the avatar list flattened
 * inline as a count followed by image and is_anchor pairs. Avatar is not Parcelable, so both
 * directions spell out its two fields by hand and must stay in step.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide a feed item shows to lead into its room: who invites (nickname, image), a line under
 * it, and the avatars of those already in (is_anchor 1: that one is live).
 */
public class RoomEnterGuidanceBean implements Parcelable {
    public String invite_nickname;
    public String small_title;
    public String invite_image;
    public List<Avatar> link_image_avatar;

    public static class Avatar {
        public String image;
        public int is_anchor;
    }

    public RoomEnterGuidanceBean() {
    }

    protected RoomEnterGuidanceBean(Parcel in) {
        invite_nickname = in.readString();
        small_title = in.readString();
        invite_image = in.readString();
        // A count of -1 means the list was null and leaves link_image_avatar null. A count of 0
        // gives an empty list, so null and empty stay distinct.
        int n = in.readInt();
        if (n >= 0) {
            link_image_avatar = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Avatar avatar = new Avatar();
                avatar.image = in.readString();
                avatar.is_anchor = in.readInt();
                link_image_avatar.add(avatar);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invite_nickname);
        dest.writeString(small_title);
        dest.writeString(invite_image);
        if (link_image_avatar == null) {
            // -1 marks a null list for the reader. For two avatars the stream is 2, image1, flag1,
            // image2, flag2.
            dest.writeInt(-1);
        } else {
            dest.writeInt(link_image_avatar.size());
            // Each avatar writes image before is_anchor, the order the reader loop expects.
            for (Avatar avatar : link_image_avatar) {
                dest.writeString(avatar.image);
                dest.writeInt(avatar.is_anchor);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomEnterGuidanceBean> CREATOR = new Creator<RoomEnterGuidanceBean>() {
        @Override
        public RoomEnterGuidanceBean createFromParcel(Parcel in) {
            return new RoomEnterGuidanceBean(in);
        }

        @Override
        public RoomEnterGuidanceBean[] newArray(int size) {
            return new RoomEnterGuidanceBean[size];
        }
    };
}
