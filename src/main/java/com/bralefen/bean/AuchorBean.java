/*
 * Holds one user's profile data, parsed from server JSON (two fields take their keys from Gson
 * @SerializedName) and passed between Android components as a Parcelable. Identity comes from
 * getUid, which prefers uid and falls back to userid; equals and hashCode both use it. Many
 * accessors pick fallbacks among overlapping fields, such as the avatar sizes, realname versus
 * nickname, and credentials versus signature. The equipment accessors read the ProomStateGetter
 * singleton at call time and choose a *_voice entry or a regular one, so the same bean can answer
 * differently as that state changes. writeToParcel and the Parcel constructor must list the fields
 * in the same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.equipments.activity.TitleCardBean;
import com.bralefen.bean.feed.IStoreData;
import com.bralefen.bean.feed.ServerData;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.proom.ProomStateGetter;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Gets storeData from IStoreData and its parcel plumbing from BaseBean, whose data is written and
 * read before this class's fields. The Parcel constructor and writeToParcel are the full round
 * trip; clone copies only the fields it assigns one by one.
 */
public class AuchorBean extends BaseBean implements IStoreData {
    //注意更新clone,writeToParcel
    public static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Compared against MedalBean.kind in getTuHaoMedal to pick the medal whose medal string is
     * parsed as an int.
     */
    public static final String TUHAO_MEDAL_TOKEN = "tuhao";

    /**
     * Not written by writeToParcel or copied by clone, so a parceled or cloned bean has null here.
     */
    public GiftWallMiniCardBean gift_wall;

    /**
     * Absent from writeToParcel, the Parcel constructor and clone, so it comes back false after
     * either path.
     */
    public boolean isInvite;

    /**
     * The first field written after BaseBean's data and the first read back. clone does not copy
     * it, so a clone starts at false.
     */
    public boolean isAtRoom = false;

    /**
     * getUid prefers this field whenever it is non-empty, so equals and hashCode depend on it
     * first. getDisplayUidOrUid reads it directly, without the userid fallback.
     */
    public String uid;//新接口

    /**
     * Written and read near the end of the parcel, after last_live_text, not beside uid.
     */
    public String fake_uid;

    /**
     * 贡献值
     */
    public long contribute_score;
    /**
     * 贡献排名
     */
    public long contribute_rank;

    /**
     * id
     */
    public String userid;//老接口

    /**
     * Carried as a single string through the parcel and clone; nothing here splits it.
     */
    public String receverUids;

    public String public_feature_levels;

    /**
     * Written as one byte after public_feature_levels; the constructor must read it at the same
     * point.
     */
    public boolean quanmaiType = false;

    /**
     * getVerifiedName and getVerifiedNameSubString fall back to this, with '\n' removed, when
     * verifiedinfo has no realname.
     */
    public String nickname;

    /**
     * 头像小图
     */
    public String avatar;
    /**
     * 头像max
     */
    public String avatar_m;
    /**
     * 头像large
     */
    public String avatar_l;
    /**
     * 头像origin
     */
    public String avatar_o;

    /**
     * 地点
     */
    public String location;
    /**
     * 是否已关注
     */
    public boolean followed;
    /**
     * 是否是粉丝
     */
    public boolean isfaned;

    /**
     * getVerifiedDes returns this only when verifiedinfo is null or its credentials are empty.
     */
    public String signature;

    /**
     * M or F
     */
    public String gender;
    /**
     * 星座
     */
    public String astro;

    /**
     * yyyy-MM-dd
     */
    public String birthday;

    /**
     * 动态
     */
    public int feeds;
    /**
     * 直播个数
     */
    public int lives;
    /**
     * 被观看的个数
     */
    public int watches;
    /**
     * the sum praised by others;
     */
    public long praises;
    /**
     * 关注的人
     */
    public int followings;
    /**
     * 关注本人者的总数量
     */
    public int followers;
    /**
     * 是否被close
     */
    public boolean blocked;
    /**
     * 是否是认证用户
     */
    public boolean verified;
    /**
     * Drives getVerifiedType, isOfficial, getVerifiedName, getVerifiedDes, getVerifiedLabel and
     * isExistLable. Every one of them treats null as "no verification data" and returns its
     * default. clone shares this reference.
     */
    public VerifiedBean verifiedinfo;
    /**
     * 是否是游客
     */
    public boolean isYouke;

    /**
     * 全服务的排名情况， 注意并不是一级直播间的排名
     */
    public long rank;

    /**
     * 花椒等级(老接口)
     */
    @SerializedName("yohoo_level")
    public int level;
    /**
     * 花椒名称(老接口)
     */
    @SerializedName("yohoo_level_name")
    public String levelName;
    /**
     * 花椒经验值(老接口)
     */
    public long exp;


    /**
     * 是否接收私信(老接口)
     */
    public boolean notice;

    /**
     * 两个勋章（老接口）
     */
    public List<MedalBean> medal;
    /**
     * 得分墙的详情
     */
    public List<WallDetail> wallDetail;
    /**
     * minigames的入口
     */
    public List<MiniGame> minigames;

    /**
     * 为true的时候  表示用户被禁言
     */
    public boolean forbidden;

    /**
     * Parceled and printed by toString but not copied by clone.
     */
    public String fieldControlType;

    //personal中需要的字段
    public long living;

    /**
     * The value 2 is the only one tested: isStudentVerified is true for it, and getVerifiedType
     * switches to its student branch.
     */
    public int vs_status;
    public String vs_realname;
    public String vs_school;
    /**
     * isShowSchool is false only for exactly "N" (case-sensitive); null, "" and "n" all count as
     * show.
     */
    public String option_student;//是否显示
    /**
     * Starts false and is parceled, but clone leaves the copy at false.
     */
    public boolean isCheck = false;

    /**
     * Stored as an int and carried through the parcel; nothing in this class reads it.
     */
    public int issuperstart;

    /**
     * Parceled with its class loader. Not copied by clone.
     */
    public PersonFeed feed;

    /**
     * Parceled with its class loader. Not copied by clone.
     */
    public Tags tags;

    /**
     * authorlevel/authorexp and charmlevel/charmexp are written as int/long pairs, in that order.
     * The reader must use the matching readInt/readLong.
     */
    public int authorlevel;

    public long authorexp;

    public int charmlevel;

    public long charmexp;

    /**
     * Written as one byte, between charmexp and show_live_guide.
     */
    public boolean charm_linked;

    /**
     * An int, not a boolean, though read like a flag elsewhere; it is parceled with writeInt.
     */
    public int show_live_guide;

    /**
     * 是否显示游戏中心入口
     */
    public boolean show_game_center;

    /**
     * 得分信息
     */
    public ScoreInfo score_info;

    /**
     * 新用户
     */
    public boolean newbiew;
    /**
     * Parceled as a byte but not copied by clone, so a clone starts unselected.
     */
    public boolean selected;

    /**
     * 距离
     */
    public String distance;

    /**
     * 是否在线
     */
    public int online;
    /**
     * Written and read between online and online_duration; it does not appear in toString.
     */
    public String online_text;

    /**
     * Kept as text as received; nothing here parses it.
     */
    public String online_duration;

    /**
     * 服务端传来的数据
     */
    public ServerData mServerData;

    /**
     * Parceled but not copied by clone.
     */
    public boolean isNewNoble;

    /**
     * 系列特权
     */
    public EquipmentsBean equipments;

    /**
     * Parceled and copied by clone as a shared String reference.
     */
    public String appname;

    /**
     * 载具开关是否打开
     */
    public boolean vehicle_enable;

    /**
     * 用户可读的账号
     */
    public String display_uid;

    /**
     * 用户所在直播间的房间号。
     * 字段不存在的时候用户没有开播
     */
    public int live_id;
    /**
     * 主播排名，字段不存在或为空的时候用户为普通用户。
     */
    public String rrank;

    /**
     * isMysteryOnline and getNobleId read it and treat null as false or null. clone does not copy
     * it.
     */
    public NobleBean noble;

    /**
     * 主播骑士数据
     */
    public KnightBean spanKnight;

    /**
     * 隐身特权
     */
    public HiddenPrivilegeBean hidden_privilege;

    /**
     * Parceled as one byte after hidden_privilege.
     */
    public boolean is_hide;

    /**
     * 作品数量
     */
    public String works;

    /**
     * 最后一次登陆时间
     */
    public long lasttime;

    /**
     * 角色图标
     */
    public String role_icon;

    /**
     * 签名样式，true为红色样式，false是默认样式
     */
    public boolean signature_style;

    /**
     * Parceled right after signature_style. Not copied by clone.
     */
    public String border_style;


    /**
     * 俱乐部
     */
    public ClubBean club;

    /**
     * Parceled with KnightInfo's class loader. Not copied by clone.
     */
    public KnightInfo knight;

    /**
     * 神秘人上线
     */
    public boolean show_mystery_online;

    /**
     * clone copies the reference, so the copy and the source share one list and changes through
     * either show in both. It is parceled with writeStringList.
     */
    public List<String> list_id;

    /**
     * Shared by reference in clone, like list_id, and parceled as a string list.
     */
    public List<String> wall;

    /**
     * 冠名
     */
    public boolean isNaming;
    /**
     * Starts as "" rather than null. The parcel carries whatever it holds, so a bean built from a
     * parcel gets the sender's value.
     */
    public String namingImage = "";

    /**
     * Written with writeInt after namingImage, and read at the same point.
     */
    public int feature_level;

    /**
     * Returned as-is by getChannelVerifyText, with no fallback for null.
     */
    public String channel_verify_text;//非音频主播认证字段

    /**
     * Returned as-is by getTalentVerifyIcon.
     */
    public String talent_verify_icon;//音频主播认证icon，图片链接

    /**
     * Parceled between talent_verify_icon and make_friend_verify_icon.
     */
    public String make_friend_verify_text;

    /**
     * 如果没有图片链接按照正常颜色显示
     */
    public String make_friend_verify_icon;

    /**
     * 家族
     */
    public FanClubInfo fan_club;

    /**
     * 骑士团
     */
    public KnightGroupInfo knight_info;

    /**
     * Parceled between knight_info and last_live_text.
     */
    public LevelIconInfo level_icon;

    /**
     * Copied by clone and parceled right before fake_uid.
     */
    public String last_live_text;//在线时间

    /**
     * 不同类型的身份等级集合
     */
    public LevelPics levelPics;
    /**
     * 俱乐部信息
     */
    public Clubinfo clubinfo;

    /**
     * 语音签名
     */
    public VoiceSignatureBean voiceSignature;

    /**
     * IP地区
     */
    public String ip_province;

    /**
     * 花椒贡献值(粉丝贡献值)信息是否隐藏
     */
    public boolean hidden_yohoo_fans_contributes_rank;

    /**
     * APP跳转提示
     */
    public AppHintBean yohoo_app_hint;

    /**
     * Produced only by getGenderTyle from the gender string.
     */
    public enum GENDER_TYPE {
        /**
         * UNKNOWN covers null, empty and any value other than F or M.
         */
        MALE, FEMALE, UNKNOWN
    }

    /**
     * Used by clone to start a fresh instance; the field initializers (isAtRoom, quanmaiType and
     * isCheck set to false, namingImage set to "") apply before clone assigns anything.
     */
    public AuchorBean() {
    }

    /**
     * The IStoreData hook; it keeps the given ServerData reference as is.
     */
    @Override
    public void storeData(ServerData serverData) {
        // The stored object is later parceled with ServerData's class loader and printed by
        // toString.
        mServerData = serverData;
    }

    /**
     * Two beans are equal when getUid matches, whatever their other fields hold. For example, a
     * bean with uid "" and userid "42" equals one with uid "42". Two beans with no id in either
     * field are also equal, because TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof AuchorBean)) {
            return false;
        }
        // Compares the resolved ids from getUid, not the raw uid fields, so the userid fallback
        // takes part on both sides.
        return TextUtils.equals(getUid(), ((AuchorBean) o).getUid());
    }

    /**
     * Stays consistent with equals because both are derived from getUid. A bean whose uid and
     * userid are both missing hashes to 0, the same bucket as any other id-less bean.
     */
    @Override
    public int hashCode() {
        String id = getUid();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Lists most fields for logging. It prints the references of nested beans and lists, so their
     * own toString decides how they look.
     */
    @Override
    public String toString() {
        return "AuchorBean{" +
                "isAtRoom=" + isAtRoom +
                ", uid='" + uid + '\'' +
                ", fake_uid='" + fake_uid + '\'' +
                ", contribute_score='" + contribute_score + '\'' +
                ", contribute_rank='" + contribute_rank + '\'' +
                ", userid='" + userid + '\'' +
                ", receverUids='" + receverUids + '\'' +
                ", quanmaiType=" + quanmaiType +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatar_m='" + avatar_m + '\'' +
                ", avatar_l='" + avatar_l + '\'' +
                ", avatar_o='" + avatar_o + '\'' +
                ", location='" + location + '\'' +
                ", followed=" + followed +
                ", isfaned=" + isfaned +
                ", signature='" + signature + '\'' +
                ", gender='" + gender + '\'' +
                ", astro='" + astro + '\'' +
                ", birthday='" + birthday + '\'' +
                ", feeds=" + feeds +
                ", lives=" + lives +
                ", watches=" + watches +
                ", praises=" + praises +
                ", followings=" + followings +
                ", followers=" + followers +
                ", blocked=" + blocked +
                ", verified=" + verified +
                ", verifiedinfo=" + verifiedinfo +
                ", isYouke=" + isYouke +
                ", rank=" + rank +
                ", level=" + level +
                ", levelName=" + levelName +
                ", exp=" + exp +
                ", notice=" + notice +
                ", medal=" + medal +
                ", forbidden=" + forbidden +
                ", fieldControlType='" + fieldControlType + '\'' +
                ", living=" + living +
                ", vs_status=" + vs_status +
                ", vs_realname='" + vs_realname + '\'' +
                ", vs_school='" + vs_school + '\'' +
                ", option_student='" + option_student + '\'' +
                ", isCheck=" + isCheck +
                ", issuperstart=" + issuperstart +
                ", feed=" + feed +
                ", tags=" + tags +
                ", authorlevel=" + authorlevel +
                ", authorexp=" + authorexp +
                ", charmlevel=" + charmlevel +
                ", charmexp=" + charmexp +
                ", charm_linked=" + charm_linked +
                ", show_live_guide=" + show_live_guide +
                ", show_game_center=" + show_game_center +
                ", score_info=" + score_info +
                ", newbiew=" + newbiew +
                ", selected=" + selected +
                ", distance='" + distance + '\'' +
                ", online=" + online +
                ", online_duration='" + online_duration + '\'' +
                ", mServerData=" + mServerData +
                ", isNewNoble=" + isNewNoble +
                ", equipments=" + equipments +
                ", appname=" + appname +
                ", vehicle_enable=" + vehicle_enable +
                ", display_uid='" + display_uid + '\'' +
                ", live_id='" + live_id + '\'' +
                ", rrank='" + rrank + '\'' +
                ", noble=" + noble +
                ", spanKnight=" + spanKnight +
                ", hidden_privilege=" + hidden_privilege +
                ", is_hide=" + is_hide +
                ", works='" + works + '\'' +
                ", lasttime=" + lasttime +
                ", role_icon='" + role_icon + '\'' +
                ", signature_style=" + signature_style +
                ", border_style='" + border_style + '\'' +
                ", club=" + club +
                ", knight=" + knight +
                ", show_mystery_online=" + show_mystery_online +
                ", list_id=" + list_id + '\'' +
                ", wall=" + wall + '\'' +
                ", last_live_text=" + last_live_text + '\'' +
                ", ip_province=" + ip_province + '\'' +
                ", hidden_yohoo_fans_contributes_rank=" + hidden_yohoo_fans_contributes_rank + '\'' +
                ", yohoo_app_hint=" + yohoo_app_hint + '\'' +
                '}';
    }

    /**
     * Never returns null: a null or empty display_uid both yield "".
     */
    public String getDisplayUid() {
        if (!TextUtils.isEmpty(display_uid)) {
            return display_uid;
        } else {
            return "";
        }
    }

    /**
     * Falls back to the raw uid field, not getUid, so userid is never consulted and the result can
     * be null. For example, display_uid "" with uid null gives null even when userid is set.
     */
    public String getDisplayUidOrUid() {
        if (!TextUtils.isEmpty(display_uid)) {
            return display_uid;
        } else {
            return uid;
        }
    }

    public String getAstro() {
        return astro;
    }

    /**
     * 两种uid接口统一转换用它就行
     *
     * @return
     */
    public String getUid() {
        // An empty uid counts as missing, the same as null. So uid "" with userid "7" yields "7",
        // and when both are missing the result is userid's value, which may be null.
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        } else {
            return userid;
        }
    }

    /**
     * Scans medal in list order and returns the first entry whose kind is "tuhao" and whose medal
     * string parses as an int. If parsing throws, the exception is caught and logged and the loop
     * moves on. For example, [{tuhao,"abc"},{tuhao,"3"}] yields 3. A null list, an empty list or
     * no match yields 0.
     */
    public int getTuHaoMedal() {
        if (medal != null && medal.size() > 0) {
            for (MedalBean bean : medal) {
                try {
                    // A null entry in the list throws here, inside the try, so it is skipped like
                    // an unparseable one.
                    if (TextUtils.equals(bean.kind, AuchorBean.TUHAO_MEDAL_TOKEN)) {
                        return Integer.parseInt(bean.medal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * avatar_m为空时返回avatar
     *
     * @return
     */
    public String getAvatarM() {
        // Only one step of fallback, so if avatar is also empty, an empty or null value is
        // returned.
        return TextUtils.isEmpty(avatar_m) ? avatar : avatar_m;
    }

    /**
     * 依次尝试avatar_m、avatar、avatar_l
     *
     * @return
     */
    public String tryGetAvatarM() {
        // avatar_l is returned even when it too is empty, so callers can still get null or "".
        if (!TextUtils.isEmpty(avatar_m)) {
            return avatar_m;
        } else if (!TextUtils.isEmpty(avatar)) {
            return avatar;
        } else {
            return avatar_l;
        }
    }

    /**
     * Falls back straight to avatar, skipping avatar_m.
     */
    public String getAvatarL() {
        return TextUtils.isEmpty(avatar_l) ? avatar : avatar_l;
    }

    /**
     * Same single fallback to avatar as getAvatarL.
     */
    public String getAvatarO() {
        return TextUtils.isEmpty(avatar_o) ? avatar : avatar_o;
    }

    /**
     * 入场
     *
     * @return
     */
    public boolean isEnterEquipmentEnable() {
        // In the in-Proom state it checks approach_voice, otherwise approach. In both cases the
        // entry counts only with a non-empty id. A missing equipments or activity gives false.
        if (equipments != null && equipments.activity != null) {
            if (ProomStateGetter.getInstance().isInProom()) {
                return equipments.activity.approach_voice != null && !TextUtils.isEmpty(equipments.activity.approach_voice.id);
            } else {
                return equipments.activity.approach != null && !TextUtils.isEmpty(equipments.activity.approach.id);
            }
        }
        return false;
    }

    /**
     * 座驾
     *
     * @return
     */
    public boolean isMountEquipmentEnable() {
        // Needs vehicle_enable true and a mounts_voice entry with a non-empty id. It reads
        // mounts_voice whatever ProomStateGetter reports.
        if (vehicle_enable && equipments != null && equipments.activity != null && equipments.activity.mounts_voice != null && !TextUtils
                .isEmpty(equipments.activity.mounts_voice.id)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Short-circuits: isEnterEquipmentEnable runs only when the mount check is false.
     */
    public boolean isMountEnterEquipmentEnable() {
        return isMountEquipmentEnable() || isEnterEquipmentEnable();
    }

    /**
     * Returns the entry that isEnterEquipmentEnable tests, chosen by the same room state. Its id
     * is not checked here, so pair the two calls if an empty id matters.
     */
    public ActivityItemBean getEnterExtra() {
        if (equipments != null && equipments.activity != null) {
            if (ProomStateGetter.getInstance().isInProom()) {
                return equipments.activity.approach_voice;
            } else {
                return equipments.activity.approach;
            }
        }
        return null;
    }

    /**
     * In the in-Proom state it returns mounts_voice, otherwise mounts. A null equipments or
     * activity yields null.
     */
    public ActivityItemBean getMountEnterExtra() {
        if (equipments != null && equipments.activity != null) {
            if (ProomStateGetter.getInstance().isInProom()) {
                return equipments.activity.mounts_voice;
            } else {
                return equipments.activity.mounts;
            }
        }
        return null;
    }

    /**
     * Null when equipments, activity or the chosen entry is missing. A present entry returns its
     * url as stored, which may itself be null or empty.
     */
    public String getChatBgUrl() {
        if (equipments != null && equipments.activity != null) {
            if (ProomStateGetter.getInstance().isInProom()) {
                ActivityItemBean itemBean = equipments.activity.chatbg_voice;
                if (itemBean != null) {
                    return itemBean.url;
                }
            } else {
                ActivityItemBean itemBean = equipments.activity.chatbg;
                if (itemBean != null) {
                    return itemBean.url;
                }
            }
        }
        return null;
    }

    /**
     * Same selection as getChatBgUrl: minicard_voice in the in-Proom state, minicard otherwise,
     * then the entry's url.
     */
    public String getMiniCardUrl() {
        if (equipments != null && equipments.activity != null) {
            if (ProomStateGetter.getInstance().isInProom()) {
                ActivityItemBean itemBean = equipments.activity.minicard_voice;
                if (itemBean != null) {
                    return itemBean.url;
                }
            } else {
                ActivityItemBean itemBean = equipments.activity.minicard;
                if (itemBean != null) {
                    return itemBean.url;
                }
            }
        }
        return null;
    }

    /**
     * Returns title_voice only when ProomStateGetter.getInstance().isInProom() is true and that entry has a url. In
     * the other state this is always null, even when title is set.
     */
    public TitleCardBean getTitleCardBean() {
        // isTitleCardValid reads the room state again. When both calls see the in-Proom state it
        // has tested title_voice, the same entry returned on the next line, so a non-null result
        // always has a url.
        if (ProomStateGetter.getInstance().isInProom() && isTitleCardValid()) {
            return equipments.activity.title_voice;
        } else {
            return null;
        }
    }

    /**
     * No room-state check at all: title_voice is returned whenever it has a non-empty url.
     */
    public TitleCardBean getTitleMsgCardBean() {
        if (isTitleCardValidNew()) {
            return equipments.activity.title_voice;
        } else {
            return null;
        }
    }

    /**
     * Checks title_voice under ProomStateGetter.getInstance().isInProom() and title otherwise. An entry only counts
     * when its url is non-empty.
     */
    public boolean isTitleCardValid() {
        // The chain of null checks stops at the first missing link, so a bean without equipments
        // is simply invalid rather than throwing.
        if (ProomStateGetter.getInstance().isInProom()) {
            return equipments != null && equipments.activity != null && equipments.activity.title_voice != null && !TextUtils.isEmpty(equipments
                    .activity.title_voice.url);
        } else {
            return equipments != null && equipments.activity != null && equipments.activity.title != null && !TextUtils.isEmpty(equipments
                    .activity.title.url);
        }
    }

    /**
     * Tests title_voice with a non-empty url, exactly as isTitleCardValidNew does, and does not
     * read ProomStateGetter.
     */
    public boolean isTitleCardValidOutProom() {
        return equipments != null && equipments.activity != null && equipments.activity.title_voice != null && !TextUtils.isEmpty(equipments
                .activity.title_voice.url);
    }

    /**
     * Used by getTitleMsgCardBean. It is true only when title_voice exists with a non-empty url.
     */
    public boolean isTitleCardValidNew() {
        return equipments != null && equipments.activity != null && equipments.activity.title_voice != null && !TextUtils.isEmpty(equipments
                .activity.title_voice.url);
    }

    /**
     * Case-sensitive against "N", so a missing option_student means the school is shown.
     */
    public boolean isShowSchool() {
        return !TextUtils.equals(option_student, "N");
    }

    public boolean isStudentVerified() {
        // Only the value 2 counts; any other vs_status, including 0 from a missing field, is
        // false.
        return vs_status == 2;
    }

    /**
     * When vs_status is 2, a positive verifiedinfo.type wins; otherwise the method returns 10.
     * When vs_status is not 2, it returns verifiedinfo.type, or 0 if verifiedinfo is null.
     * Examples: (2, type 3) gives 3, (2, type 0) gives 10, and (1, type 0) gives 0.
     */
    public int getVerifiedType() {
        if (vs_status == 2) {
            if (verifiedinfo != null && verifiedinfo.type > 0) {
                return verifiedinfo.type;
            }
            return 10;
        } else {
            return verifiedinfo != null ? verifiedinfo.type : 0;
        }
    }

    /**
     * A missing verifiedinfo means not official.
     */
    public boolean isOfficial() {
        if (verifiedinfo != null) {
            return verifiedinfo.official;
        } else {
            return false;
        }
    }

    public String getVerifiedName() {
        // Starts as "" so the result is never null, even when both realname and nickname are
        // empty.
        String name = "";
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
            // Only '\n' is removed: "A\nB" becomes "AB", while '\r' and other whitespace stay.
            name = verifiedinfo.realname.replace("\n", "");
        } else if (!TextUtils.isEmpty(nickname)) {
            name = nickname.replace("\n", "");
        }
        return name;
    }

    /**
     * Picks the name as getVerifiedName does, then cuts it to length chars plus "..." when longer.
     * For example, length 4 and "abcdefg" give "abcd...", and "abc" stays "abc". length must not
     * be negative, or substring throws. The cut counts UTF-16 units, so it can split a surrogate
     * pair.
     */
    public String getVerifiedNameSubString(int length) {
        String name = "";
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
            name = verifiedinfo.realname.replace("\n", "");
        } else if (!TextUtils.isEmpty(nickname)) {
            name = nickname.replace("\n", "");
        }
        if (name.length() > length) {
            name = name.substring(0, length) + "...";
        }
        return name;
    }

    /**
     * Returns credentials when non-empty, else signature when non-empty, else "". It never returns
     * null.
     */
    public String getVerifiedDes() {
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.credentials)) {
            return verifiedinfo.credentials;
        } else if (!TextUtils.isEmpty(signature)) {
            return signature;
        }
        return "";
    }

    public String getFirstRowDes() {
        // String.split drops trailing empty strings, so "\n" gives an empty array; the length
        // check then returns "". A leading newline, as in "\nb", yields "" as the first row, and
        // "a\nb" yields "a".
        String[] lists = getVerifiedDes().split("\\n");
        if (lists != null && lists.length > 0)
            return lists[0];
        return "";
    }

    public GENDER_TYPE getGenderTyle() {
        // Case-insensitive, so "f" and "F" both give FEMALE; null matches neither and falls to
        // UNKNOWN.
        if ("F".equalsIgnoreCase(gender)) {
            return GENDER_TYPE.FEMALE;
        } else if ("M".equalsIgnoreCase(gender)) {
            return GENDER_TYPE.MALE;
        } else {
            return GENDER_TYPE.UNKNOWN;
        }
    }

    public String getVerifiedLabel() {
        // Returns the first label as stored, which can be null or empty if the list holds such a
        // value. A null or empty list gives "".
        if (verifiedinfo != null && verifiedinfo.label != null && verifiedinfo.label.size() > 0) {
            return verifiedinfo.label.get(0);

        }
        return "";
    }

    /**
     * True only when the first label is non-empty; later labels are never looked at.
     */
    public boolean isExistLable() {
        if (verifiedinfo != null && verifiedinfo.label != null && verifiedinfo.label.size() > 0) {
            return !TextUtils.isEmpty(verifiedinfo.label.get(0));
        }
        return false;
    }

    /**
     * A null noble counts as not mystery online.
     */
    public boolean isMysteryOnline() {
        return noble != null && noble.mystery_online;
    }

    /**
     * Null when noble is missing; otherwise noble.id as stored, which may also be null.
     */
    public String getNobleId() {
        if (noble == null) {
            return null;
        }
        return noble.id;
    }

    /**
     * True for any non-empty role_icon; the string is not checked further.
     */
    public boolean isProomRoleIncoValid() {
        return !TextUtils.isEmpty(role_icon);
    }

    public String getChannelVerifyText() {
        return channel_verify_text;
    }

    public String getTalentVerifyIcon() {
        return talent_verify_icon;
    }

    public String getMakeFriendVerifyIcon() {
        return make_friend_verify_icon;
    }

    public String getFakeUid() {
        return fake_uid;
    }

    /**
     * Returns null, not "", when score_info or its icon is missing or empty.
     */
    public String getScoreInfoIcon() {
        if (score_info != null && !TextUtils.isEmpty(score_info.icon)) {
            return score_info.icon;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean writes its data first, and the Parcel constructor calls super(in) first to read
        // it back. Every line after this has a matching read at the same position, and reordering
        // one side shifts every later read.
        super.writeToParcel(dest, flags);
        // Booleans travel as one byte, 1 or 0, and come back with readByte() != 0.
        dest.writeByte(this.isAtRoom ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeLong(this.contribute_score);
        dest.writeLong(this.contribute_rank);
        dest.writeString(this.userid);
        dest.writeString(this.receverUids);
        dest.writeString(this.public_feature_levels);
        dest.writeByte(this.quanmaiType ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.avatar_m);
        dest.writeString(this.avatar_l);
        dest.writeString(this.avatar_o);
        dest.writeString(this.location);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isfaned ? (byte) 1 : (byte) 0);
        dest.writeString(this.signature);
        dest.writeString(this.gender);
        dest.writeString(this.astro);
        dest.writeString(this.birthday);
        dest.writeInt(this.feeds);
        dest.writeInt(this.lives);
        dest.writeInt(this.watches);
        dest.writeLong(this.praises);
        dest.writeInt(this.followings);
        dest.writeInt(this.followers);
        dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class, so the reader passes a class loader, and a
        // null object is written as a null marker that reads back as null.
        dest.writeParcelable(this.verifiedinfo, flags);
        dest.writeByte(this.isYouke ? (byte) 1 : (byte) 0);
        dest.writeLong(this.rank);
        dest.writeInt(this.level);
        dest.writeString(this.levelName);
        dest.writeLong(this.exp);
        dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
        // Typed lists are written with their size. The reader rebuilds them with
        // createTypedArrayList and each element type's CREATOR, and a null list comes back null.
        dest.writeTypedList(this.medal);
        dest.writeTypedList(this.wallDetail);
        dest.writeTypedList(this.minigames);
        dest.writeByte(this.forbidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.fieldControlType);
        dest.writeLong(this.living);
        dest.writeInt(this.vs_status);
        dest.writeString(this.vs_realname);
        dest.writeString(this.vs_school);
        dest.writeString(this.option_student);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeInt(this.issuperstart);
        dest.writeParcelable(this.feed, flags);
        dest.writeParcelable(this.tags, flags);
        dest.writeInt(this.authorlevel);
        dest.writeLong(this.authorexp);
        dest.writeInt(this.charmlevel);
        dest.writeLong(this.charmexp);
        dest.writeByte(this.charm_linked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.show_live_guide);
        dest.writeByte(this.show_game_center ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.score_info, flags);
        dest.writeByte(this.newbiew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.distance);
        dest.writeInt(this.online);
        dest.writeString(this.online_text);
        dest.writeString(this.online_duration);
        dest.writeParcelable(this.mServerData, flags);
        dest.writeByte(this.isNewNoble ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.equipments, flags);
        dest.writeString(this.appname);
        dest.writeByte(this.vehicle_enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.display_uid);
        dest.writeInt(this.live_id);
        dest.writeString(this.rrank);
        dest.writeParcelable(this.noble, flags);
        dest.writeParcelable(this.spanKnight, flags);
        dest.writeParcelable(this.hidden_privilege, flags);
        dest.writeByte(this.is_hide ? (byte) 1 : (byte) 0);
        dest.writeString(this.works);
        dest.writeLong(this.lasttime);
        dest.writeString(this.role_icon);
        dest.writeByte(this.signature_style ? (byte) 1 : (byte) 0);
        dest.writeString(this.border_style);
        dest.writeParcelable(this.club, flags);
        dest.writeParcelable(this.knight, flags);
        dest.writeByte(this.show_mystery_online ? (byte) 1 : (byte) 0);
        // String lists come back as new ArrayList instances through createStringArrayList.
        dest.writeStringList(this.list_id);
        dest.writeStringList(this.wall);
        dest.writeByte(this.isNaming ? (byte) 1 : (byte) 0);
        dest.writeString(this.namingImage);
        dest.writeInt(this.feature_level);
        dest.writeString(this.channel_verify_text);
        dest.writeString(this.talent_verify_icon);
        dest.writeString(this.make_friend_verify_text);
        dest.writeString(this.make_friend_verify_icon);
        dest.writeParcelable(this.fan_club, flags);
        dest.writeParcelable(this.knight_info, flags);
        dest.writeParcelable(this.level_icon, flags);
        dest.writeString(this.last_live_text);
        // Written after last_live_text and before levelPics, matching the read order in the
        // constructor.
        dest.writeString(this.fake_uid);
        dest.writeParcelable(this.levelPics, flags);
        dest.writeParcelable(clubinfo, flags);
        dest.writeParcelable(this.voiceSignature, flags);
        dest.writeString(this.ip_province);
        dest.writeByte(this.hidden_yohoo_fans_contributes_rank ? (byte) 1 : (byte) 0);
        // The last value written. A new field has to be added at the same position here and in the
        // Parcel constructor.
        dest.writeParcelable(this.yohoo_app_hint, flags);
    }

    /**
     * Builds a fresh bean and assigns only the fields listed below. Any field not assigned, such
     * as avatar_m, birthday, medal or noble, stays at its default in the copy. Object fields like
     * verifiedinfo, equipments, list_id and wall are shared references, not deep copies.
     */
    @Override
    public AuchorBean clone() {
        AuchorBean cloneChild = new AuchorBean();
        cloneChild.uid = uid;
        cloneChild.userid = userid;
        cloneChild.contribute_score = contribute_score;
        cloneChild.contribute_rank = contribute_rank;
        cloneChild.receverUids = receverUids;
        cloneChild.public_feature_levels = public_feature_levels;
        cloneChild.quanmaiType = quanmaiType;
        cloneChild.nickname = nickname;
        cloneChild.avatar = avatar;
        cloneChild.avatar_l = avatar_l;
        cloneChild.avatar_o = avatar_o;
        cloneChild.location = location;
        cloneChild.followed = followed;
        cloneChild.isfaned = isfaned;
        cloneChild.signature = signature;
        cloneChild.gender = gender;
        cloneChild.astro = astro;
        cloneChild.lives = lives;
        cloneChild.watches = watches;
        cloneChild.praises = praises;
        cloneChild.followings = followings;
        cloneChild.followers = followers;
        cloneChild.blocked = blocked;
        cloneChild.verified = verified;
        // Both beans now point at the same VerifiedBean, so a change through one shows in the
        // other.
        cloneChild.verifiedinfo = verifiedinfo;
        cloneChild.level = level;
        cloneChild.levelName = levelName;
        // Shared EquipmentsBean reference; the equipment accessors on the copy read the same
        // object.
        cloneChild.equipments = equipments;
        cloneChild.appname = appname;
        cloneChild.vehicle_enable = vehicle_enable;
        cloneChild.display_uid = display_uid;
        cloneChild.live_id = live_id;
        cloneChild.rrank = rrank;
        cloneChild.lasttime = lasttime;
        cloneChild.role_icon = role_icon;
        cloneChild.list_id = list_id;
        cloneChild.wall = wall;
        cloneChild.last_live_text = last_live_text;
        cloneChild.fake_uid = fake_uid;
        cloneChild.ip_province = ip_province;
        cloneChild.hidden_yohoo_fans_contributes_rank = hidden_yohoo_fans_contributes_rank;
        cloneChild.yohoo_app_hint = yohoo_app_hint;
        return cloneChild;
    }

    /**
     * Android uses this to rebuild beans from a Parcel through the protected constructor below,
     * and to size arrays of them.
     */
    public static final Parcelable.Creator<AuchorBean> CREATOR = new Parcelable.Creator<AuchorBean>() {
        @Override
        public AuchorBean createFromParcel(Parcel source) {
            return new AuchorBean(source);
        }

        @Override
        public AuchorBean[] newArray(int size) {
            return new AuchorBean[size];
        }
    };

    /**
     * Reads back exactly what writeToParcel wrote, in the same order, starting with BaseBean's
     * data through super(in). A read of the wrong type or position misaligns every field after it.
     */
    protected AuchorBean(Parcel in) {
        super(in);
        this.isAtRoom = in.readByte() != 0;
        this.uid = in.readString();
        this.contribute_score = in.readLong();
        this.contribute_rank = in.readLong();
        this.userid = in.readString();
        this.receverUids = in.readString();
        this.public_feature_levels = in.readString();
        this.quanmaiType = in.readByte() != 0;
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.avatar_m = in.readString();
        this.avatar_l = in.readString();
        this.avatar_o = in.readString();
        this.location = in.readString();
        this.followed = in.readByte() != 0;
        this.isfaned = in.readByte() != 0;
        this.signature = in.readString();
        this.gender = in.readString();
        this.astro = in.readString();
        this.birthday = in.readString();
        this.feeds = in.readInt();
        this.lives = in.readInt();
        this.watches = in.readInt();
        this.praises = in.readLong();
        this.followings = in.readInt();
        this.followers = in.readInt();
        this.blocked = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        // Uses the class loader of the declared type to instantiate the object that
        // writeParcelable recorded.
        this.verifiedinfo = in.readParcelable(VerifiedBean.class.getClassLoader());
        this.isYouke = in.readByte() != 0;
        this.rank = in.readLong();
        this.level = in.readInt();
        this.levelName = in.readString();
        this.exp = in.readLong();
        this.notice = in.readByte() != 0;
        // Rebuilt from the element count and each element's CREATOR; a list written as null
        // returns null.
        this.medal = in.createTypedArrayList(MedalBean.CREATOR);
        this.wallDetail = in.createTypedArrayList(WallDetail.CREATOR);
        this.minigames = in.createTypedArrayList(MiniGame.CREATOR);
        this.forbidden = in.readByte() != 0;
        this.fieldControlType = in.readString();
        this.living = in.readLong();
        this.vs_status = in.readInt();
        this.vs_realname = in.readString();
        this.vs_school = in.readString();
        this.option_student = in.readString();
        this.isCheck = in.readByte() != 0;
        this.issuperstart = in.readInt();
        this.feed = in.readParcelable(PersonFeed.class.getClassLoader());
        this.tags = in.readParcelable(Tags.class.getClassLoader());
        this.authorlevel = in.readInt();
        this.authorexp = in.readLong();
        this.charmlevel = in.readInt();
        this.charmexp = in.readLong();
        this.charm_linked = in.readByte() != 0;
        this.show_live_guide = in.readInt();
        this.show_game_center = in.readByte() != 0;
        this.score_info = in.readParcelable(ScoreInfo.class.getClassLoader());
        this.newbiew = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.distance = in.readString();
        this.online = in.readInt();
        this.online_text = in.readString();
        this.online_duration = in.readString();
        this.mServerData = in.readParcelable(ServerData.class.getClassLoader());
        this.isNewNoble = in.readByte() != 0;
        this.equipments = in.readParcelable(EquipmentsBean.class.getClassLoader());
        this.appname = in.readString();
        this.vehicle_enable = in.readByte() != 0;
        this.display_uid = in.readString();
        this.live_id = in.readInt();
        this.rrank = in.readString();
        this.noble = in.readParcelable(NobleBean.class.getClassLoader());
        this.spanKnight = in.readParcelable(KnightBean.class.getClassLoader());
        this.hidden_privilege = in.readParcelable(HiddenPrivilegeBean.class.getClassLoader());
        this.is_hide = in.readByte() != 0;
        this.works = in.readString();
        this.lasttime = in.readLong();
        this.role_icon = in.readString();
        this.signature_style = in.readByte() != 0;
        this.border_style = in.readString();
        this.club = in.readParcelable(ClubBean.class.getClassLoader());
        this.knight = in.readParcelable(KnightInfo.class.getClassLoader());
        this.show_mystery_online = in.readByte() != 0;
        // list_id and wall are read in the order they were written, list_id first.
        this.list_id = in.createStringArrayList();
        this.wall = in.createStringArrayList();
        this.isNaming = in.readByte() != 0;
        this.namingImage = in.readString();
        this.feature_level = in.readInt();
        this.channel_verify_text = in.readString();
        this.talent_verify_icon = in.readString();
        this.make_friend_verify_text = in.readString();
        this.make_friend_verify_icon = in.readString();
        this.fan_club = in.readParcelable(FanClubInfo.class.getClassLoader());
        this.knight_info = in.readParcelable(KnightGroupInfo.class.getClassLoader());
        this.level_icon = in.readParcelable(LevelIconInfo.class.getClassLoader());
        this.last_live_text = in.readString();
        // fake_uid is read here, late in the sequence, because writeToParcel writes it after
        // last_live_text.
        this.fake_uid = in.readString();
        this.levelPics = in.readParcelable(LevelPics.class.getClassLoader());
        this.clubinfo = in.readParcelable(Clubinfo.class.getClassLoader());
        this.voiceSignature = in.readParcelable(VoiceSignatureBean.class.getClassLoader());
        this.ip_province = in.readString();
        this.hidden_yohoo_fans_contributes_rank = in.readByte() != 0;
        // The final read, which pairs with the last writeParcelable in writeToParcel.
        this.yohoo_app_hint = in.readParcelable(AppHintBean.class.getClassLoader());
    }
}
