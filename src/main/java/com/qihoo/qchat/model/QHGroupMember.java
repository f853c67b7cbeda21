/*
 * Represents one user's membership in a group, adding a group id, join time, extra info and a role
 * code to the user record and making it passable through an Android Parcel. getHash turns the
 * parent's hash plus these member fields into a cached MD5 digest, and each member-field setter
 * clears that cache so the next call rebuilds it. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, parent fields first.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo.livecloud.tools.MD5;

public class QHGroupMember extends BizUser {

    /**
     * These flags are not part of getHash and are not written to the parcel, so a member read back
     * from a Parcel has all three false.
     */
    public boolean isAdd = false;
    public boolean isDelete = false;
    public boolean isSelected = false;

    /*
        群成员所属群组标识
     */
    long groupId;

    /*
       群成员加入时间
     */
    long joinTime;

    /*
        群成员扩展字段
     */
    String extInfo;

    /*
        群成员角色：
        0: 普通成员
        1: 群主
        2: 群管理
     */
    int role;

    /**
     * A null or empty value means getHash must rebuild the digest.
     */
    private String mMemberHash;
    /**
     * Not hashed or parcelled; a member built from a Parcel starts with the empty string again.
     */
    public String firstChar = "";


    public QHGroupMember() {
    }

    public String getExtInfo() {
        return extInfo;
    }


    public long getGroupId() {
        return groupId;
    }


    @Override
    public String getHash() {
        // Worked example: parent hash "h", groupId 5, joinTime 100, extInfo null and role 2 give
        // the MD5 input "h51002"; a null extInfo adds nothing rather than the text null.
        if (TextUtils.isEmpty(mMemberHash)) {
            StringBuilder sb = new StringBuilder();
            sb.append(super.getHash());
            sb.append(groupId);
            sb.append(joinTime);
            if (extInfo != null) {
                sb.append(extInfo);
            }
            sb.append(role);
            mMemberHash = MD5.encryptMD5(sb.toString());
        }
        return mMemberHash;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getRole() {
        return role;
    }


    /**
     * Returns the parent's hash alone, leaving out group id, join time, extra info and role.
     */
    public String getUserHash() {
        return super.getHash();
    }


    /**
     * Role codes are 0 for a common member, 1 for the owner checked by isLord, and 2 for an admin;
     * any other value makes all three checks false.
     */
    public boolean isAdmin() {
        return role == 2;
    }


    public boolean isCommonMember() {
        return role == 0;
    }


    public boolean isLord() {
        return role == 1;
    }

    /**
     * Clearing the cached digest keeps getHash in step with the new value; any new setter for a
     * hashed field needs the same step.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        mMemberHash = null;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
        mMemberHash = null;
    }


    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
        mMemberHash = null;
    }


    public void setRole(int role) {
        this.role = role;
        mMemberHash = null;
    }

    @Override
    public String toString() {
        return "{"
                + "userId:" + id
                + ", nickname:" + nickname
                + ", avatarUrl:" + avatar
                + ", groupId:" + groupId
                + ", joinTime:" + joinTime
                + ", extInfo:" + extInfo
                + ", role:" + role
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly: parent fields, then groupId,
        // joinTime, extInfo, role.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.groupId);
        dest.writeLong(this.joinTime);
        dest.writeString(this.extInfo);
        dest.writeInt(this.role);
    }

    /**
     * Role stays at 0 and extInfo at null, so a member built this way counts as a common member
     * until setRole is called.
     */
    public QHGroupMember(long groupId, long user_id, long joinTime) {
        setUserId(user_id);
        this.groupId = groupId;
        this.joinTime = joinTime;
    }

    /**
     * The user fields come from the given user through copy before the group id and join time are
     * set.
     */
    public QHGroupMember(BizUser user, long groupId, long joinTime) {
        copy(user);
        this.groupId = groupId;
        this.joinTime = joinTime;
    }

    /**
     * super(in) consumes the parent's fields first, then the rest are read in writeToParcel's
     * order.
     */
    protected QHGroupMember(Parcel in) {
        super(in);
        this.groupId = in.readLong();
        this.joinTime = in.readLong();
        this.extInfo = in.readString();
        this.role = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QHGroupMember> CREATOR = new Parcelable.Creator<QHGroupMember>() {
        @Override
        public QHGroupMember createFromParcel(Parcel source) {
            return new QHGroupMember(source);
        }

        @Override
        public QHGroupMember[] newArray(int size) {
            return new QHGroupMember[size];
        }
    };
}
