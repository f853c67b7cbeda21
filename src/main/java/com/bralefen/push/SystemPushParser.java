/*
 * Turns a raw push payload in JSON into an Intent that opens the matching screen in the app.
 * parsePushIntent copies the top-level fields into a PushBean, picks a message bean class from the
 * numeric type, and lets the PushBean parse the "extends" object into that bean. It then drops
 * messages that should not be shown and passes the bean to createPushIntent. createPushIntent
 * switches on the bean's own mType and builds a deep link carrying tracking parameters, or returns
 * null for any type it has no case for. Some types, such as 67 and 93, are handled only as side
 * effects and never produce an Intent.
 */
package com.bralefen.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushChatLinkWraper;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushHjTaiPositionBean;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPKAgainBean;
import com.bralefen.push.bean.PushPKMatchBean;
import com.bralefen.push.bean.PushPkAgainFromTheOther;
import com.bralefen.push.bean.PushPkMatchingTimeOut;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.push.bean.PushSayHelloBean;
import com.bralefen.push.bean.PushShareNoticeBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.UserStateBean;
import com.kailin.yohoo.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveFollowRemindBean;

import java.util.HashMap;

import org.json.JSONObject;

public class SystemPushParser {
    private static final String TAG = "SystemPushParser";

    /**
     * Static, so it can be called without a parser instance; it returns null for a null message,
     * for a live push sent by the logged-in user, and for any mType outside the listed cases (for
     * example 21, 27 or 147).
     */
    public static Intent createPushIntent(Context context, BasePushMessage basePushMessage, String from_sys) {
        Intent intent = null;
        if (basePushMessage == null) return intent;
        switch (basePushMessage.mType) {
            case 2:
            case 6:
                // The cast relies on mType 2 or 6 belonging only to a PushLiveBean;
                // parsePushIntent creates one for exactly those types.
                PushLiveBean pushLiveBean = (PushLiveBean) basePushMessage;
                // A user who receives a push about their own live stream gets no notification
                // Intent.
                if (TextUtils.equals(UserUtilsLite.getUserId(), pushLiveBean.mUserid)) return null;
                HashMap<String, String> params = new HashMap<>();
                params.put("liveid", pushLiveBean.mLiveid);
                params.put("from", "push_startlive");
                params.put("userid", pushLiveBean.mUserid);
                // fromsys, traceID and msgtype appear in every deep link built here, so the
                // landing screen can report which channel and which message opened it.
                params.put("fromsys", from_sys);
                params.put("traceID", pushLiveBean.mTraceid);
                params.put("msgtype", String.valueOf(pushLiveBean.mType));
                // castid and content travel as a pair: if either one is empty, neither is added to
                // the link.
                if (!TextUtils.isEmpty(pushLiveBean.pushCastid) && !TextUtils.isEmpty(basePushMessage.pushContent)) {
                    params.put("castid", pushLiveBean.pushCastid);
                    params.put("content", pushLiveBean.pushContent);
                }
                // With no tjdot on the bean, the link gets "push"; for example, an empty tjdot
                // yields tjdot=push in the query.
                if (TextUtils.isEmpty(pushLiveBean.tjdot)) {
                    params.put("tjdot", "push");
                } else {
                    params.put("tjdot", pushLiveBean.tjdot);
                }
                // buildUrl merges the params map into the base deep link; the VIEW Intent with
                // that data is then resolved by whichever activity handles the scheme.
                String url = JumpUtils.H5Inner.buildUrl("bralefen://bralefen.com/goto/live", params);
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.putExtra("wakemain", true);
                break;
            // Private-message and official-notice types, plus the greeting type 252, all open the
            // private message list with only the tracking parameters.
            case -9999:
            case 1:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 118:
            case 233:
            case 252:
                intent = new Intent("android.intent.action.VIEW");
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("fromsys", from_sys);
                params1.put("traceID", basePushMessage.mTraceid);
                params1.put("msgtype", String.valueOf(basePushMessage.mType));
                if (!TextUtils.isEmpty(basePushMessage.pushCastid) && !TextUtils.isEmpty(basePushMessage.pushContent)) {
                    params1.put("castid", basePushMessage.pushCastid);
                    params1.put("content", basePushMessage.pushContent);
                }
                String scheme = JumpUtils.H5Inner.buildUrl("bralefen://bralefen.com/goto/privateList", params1);
                intent.setData(Uri.parse(scheme));
                break;
            case 39:
            case 44:
                intent = new Intent("android.intent.action.VIEW");
                HashMap<String, String> params2 = new HashMap<>();
                // Unlike the list case above, uid carries the sender's id so that the chat session
                // with that user is opened.
                params2.put("uid", basePushMessage.sendUserId);
                params2.put("fromsys", from_sys);
                params2.put("traceID", basePushMessage.mTraceid);
                params2.put("msgtype", String.valueOf(basePushMessage.mType));
                if (!TextUtils.isEmpty(basePushMessage.pushCastid) && !TextUtils.isEmpty(basePushMessage.pushContent)) {
                    params2.put("castid", basePushMessage.pushCastid);
                    params2.put("content", basePushMessage.pushContent);
                }
                String goPrivateP2Sscheme = JumpUtils.H5Inner.buildUrl("bralefen://bralefen.com/goto/privateSession", params2);
                intent.setData(Uri.parse(goPrivateP2Sscheme));
                break;
            case 83:
            case 85:
                PushWeakUpBean pushWeakUpBean = (PushWeakUpBean) basePushMessage;
                if (pushWeakUpBean == null) return intent;
                // An empty scheme is replaced by a default main-page link, and the bean itself is
                // changed, so later readers of pushWeakUpBean.scheme see the default.
                if (TextUtils.isEmpty(pushWeakUpBean.scheme)) {
                    pushWeakUpBean.scheme = "bralefen://bralefen.com/goto/pushmain?selectSquareTab=true";
                }
                HashMap<String, String> params6 = new HashMap<>();
                params6.put("fromsys", from_sys);
                params6.put("traceID", pushWeakUpBean.mTraceid);
                params6.put("msgtype", String.valueOf(pushWeakUpBean.mType));
                if (!TextUtils.isEmpty(basePushMessage.pushCastid) && !TextUtils.isEmpty(basePushMessage.pushContent)) {
                    params6.put("castid", basePushMessage.pushCastid);
                    params6.put("content", basePushMessage.pushContent);
                }
                // Here the base URL comes from the push itself rather than from a fixed path, and
                // the tracking parameters are appended to it.
                String lscheme = JumpUtils.H5Inner.buildUrl(pushWeakUpBean.scheme, params6);
                Log.e("event", "scheme = " + lscheme);
                // This case returns an Intent for the in-app H5 container instead of a plain VIEW
                // Intent, so the link is opened inside the app's web screen.
                intent = ActivityH5Inner.createIntent(context, lscheme, false);
                break;
        }
        return intent;
    }

    /**
     * Takes the inner JSON that a private message (type 39 or 44) carries in its text field and
     * returns the line to show. Types 1, 3 and 16 show the sent text itself; 2, 4, 5 and 9 show a
     * fixed localized string; any other type, a missing "type" or "text" key, or JSON that will
     * not parse gives null.
     */
    private String getMessageText(String json) {
        int type;
        String text;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("type")) {
                return null;
            }
            // getString throws when "text" is absent, so even the types that show a fixed string
            // need a "text" key; for example {"type":2} returns null, while {"type":2,"text":""}
            // returns the string for R.string.bun.
            type = jsonObject.getInt("type");
            text = jsonObject.getString("text");
        } catch (Exception e) {
            return null;
        }
        switch (type) {
            case 1:
                return text;
            case 2:
                return StringUtils.getString(R.string.bun);
            case 3:
                return text;
            case 4:
                return StringUtils.getString(R.string.buw);
            case 5:
                return StringUtils.getString(R.string.bv3);
            case 9:
                return StringUtils.getString(R.string.but);
            case 16:
                return text;
        }
        return null;
    }

    /**
     * Reads the same inner "type" as getMessageText, but returns 0 instead of failing when the key
     * is missing or the JSON does not parse.
     */
    private int getType(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("type")) {
                return jsonObject.getInt("type");
            } else {
                return 0;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Returns null whenever the message should not raise a notification: an unknown type, a type
     * handled as a side effect, a filtered message, or a self-sent live push. The wakemain extra
     * is set on every Intent returned.
     */
    public Intent parsePushIntent(String content, String from_sys) {
        LivingLog.v(TAG, String.format("content:%s", content));
        PushBean pushMessage = new PushBean();
        try {
            JSONObject result = new JSONObject(content);
            // optInt gives 0 when "type" is absent, and 0 matches no branch, so such a payload
            // ends at the null-bean check below.
            int type = result.optInt("type");
            pushMessage.mType = type;
            pushMessage.mTraceid = result.optString("traceid");
            pushMessage.mText = result.optString("text");
            pushMessage.mTime = result.optLong("time");
            pushMessage.mUserid = result.optString("userid");
            pushMessage.push_channel = result.optInt("push_channel", 0);

            LogManager.getInstance().d("PushMessage--onMessageArrived--type:" + type);
            LivingLog.i(TAG, "oppo 消息推送 push消息---push---result=======" + " 消息type==" + type);
            if (type == 27) {
                pushMessage.mBasePushMessage = new PushFollowingBean();
            } else if (type == 1) {
                pushMessage.mBasePushMessage = new PushFollowerBean();
                pushMessage.mBasePushMessage = new PushNotificationBean();
            } else if (type == 2 || type == 6 || type == 21) {
                pushMessage.mBasePushMessage = new PushLiveBean(type);
            } else if (type == 24) {
                pushMessage.mBasePushMessage = new PushCommentBean();
            } else if (type == 36) {
                pushMessage.mBasePushMessage = new PushUserLevelBean();
            } else if (type == 60) {
                pushMessage.mBasePushMessage = new PushPrivilegeBean();
            } else if (type == 32) {
                pushMessage.mBasePushMessage = new PushSimuBean();
            } else if (type == 132) {
                pushMessage.mBasePushMessage = new PushPKMatchBean();
            } else if (type == 133) {
                pushMessage.mBasePushMessage = new PushPKAgainBean();
            } else if (type == 106 || type == 107 || type == 108 || type == 109 || type == 111) {
                pushMessage.mBasePushMessage = new LinkPkGetPkInfoBean();
            } else if (type == 271) {//匹配失败
                pushMessage.mBasePushMessage = new PushPkMatchingTimeOut();
            } else if (type == 272 || type == 273) {
                pushMessage.mBasePushMessage = new PushPkAgainFromTheOther();
            } else if (type == 39 || type == 44) {
                // For private messages, mText holds a nested JSON string rather than display text;
                // if it cannot be resolved, the whole push is dropped.
                String t = getMessageText(pushMessage.mText);
                if (t == null) {
                    return null;
                }
                // sxType must be read before mText is overwritten on the next line, because after
                // that mText no longer holds the JSON.
                int sxType = getType(pushMessage.mText);
                pushMessage.mText = t;
                pushMessage.mBasePushMessage = new PushMessageBean();
                ((PushMessageBean) pushMessage.mBasePushMessage).sxType = sxType;
                // This parse runs on the whole payload before the count lookup, because the lookup
                // needs sendUserId filled in on the bean; parse runs again with the extends object
                // further down.
                pushMessage.parse(result);
                PushMessageBean message = (PushMessageBean) (pushMessage.mBasePushMessage);
                int count = ImApi.getInstance().getMessageCount(message.sendUserId);
                // With more than one message from the same sender, a count prefix built from
                // R.string.bau is put in front; for example, with count 3 the prefix formatted
                // with 3 is joined to the resolved text, and both PushBean and the bean get the
                // combined text.
                if (count > 1) {
                    String newText = StringUtils.getString(R.string.bau, count) + pushMessage.mText;
                    pushMessage.mText = newText;
                    pushMessage.mBasePushMessage.mText = newText;
                }
            } else if (type == 22 || type == 23 || type == 233) {
                pushMessage.mBasePushMessage = new PushNotificationBean();
            } else if (type == 25 || type == 26 || type == 28 || type == 118) {
                // Official push types are shown only to a logged-in user; otherwise nothing is
                // created and no arrival is reported.
                if (!UserUtilsLite.isLogin())
                    return null;
                pushMessage.mBasePushMessage = new PushOfficialBean();
            } else if (type == 52) {
                pushMessage.mBasePushMessage = new PushAreaControllerBean();
            } else if (type == 63) {
                pushMessage.mBasePushMessage = new PushShareNoticeBean();
            } else if (type == 83 || type == 85) {
                pushMessage.mBasePushMessage = new PushWeakUpBean();
                // Both the top-level payload here and the extends object at the common parse below
                // are read into the same bean.
                pushMessage.parse(result);
            } else if (type == 93) {
                pushMessage.mBasePushMessage = new PushTaskProgressBean();
                // The task-progress bean is filled from extends and the method returns right away,
                // so this type skips createPushIntent and the arrival report.
                pushMessage.parse(result.optJSONObject("extends"));
                return null;
            } else if (type == 67) {
                JSONObject extendsJson = result.optJSONObject("extends");
                int s_type = 0;
                String text = "", reason = "";
                boolean is_auto = false;
                String userid = "";
                if (extendsJson != null) {
                    s_type = extendsJson.optInt("type", 0);
                    // The keys cross over: the "reason" value goes into text and the "duration"
                    // value into reason.
                    text = extendsJson.optString("reason");
                    reason = extendsJson.optString("duration");

                }
                // The inner "type" of extends picks the event posted on the chat bus; for example,
                // a payload with extends {"type":1,"reason":"x"} posts a UserBean(41) whose errmsg
                // is "x".
                switch (s_type) {
                    case 0: {
                        UserStateBean msg = new UserStateBean(34);
                        msg.errno = 1105;
                        if (!TextUtils.isEmpty(text)) {
                            // The error message joins the two extends values with "#", for example
                            // reason "spam" and duration "3d" give "spam#3d"; when the reason is
                            // empty, errmsg is left as it is.
                            msg.errmsg = text + "#" + reason;
                        }
                        is_auto = extendsJson.optBoolean("is_auto_unforbidden", false);
                        userid = extendsJson.optString("userid");
                        // Extra data is attached only when automatic unforbidding is on and a
                        // userid is given, and both values are packed as a JSON string into
                        // msg.data.
                        if (is_auto && !TextUtils.isEmpty(userid)) {
                            JSONObject extendsData = new JSONObject();
                            extendsData.put("is_auto_unforbidden", is_auto);
                            extendsData.put("userid", userid);
                            msg.data = extendsData.toString();
                        }
                        EventBusManager.getInstance().getChatBus().post(msg);
                        break;
                    }
                    case 1: {
                        UserBean mBasePushMessage = new UserBean(41);
                        if (!TextUtils.isEmpty(text)) {
                            mBasePushMessage.errmsg = text;
                        }
                        EventBusManager.getInstance().getChatBus().post(mBasePushMessage);
                        break;
                    }
                    case 2: {
                        UserBean mBasePushMessage = new UserBean(42);
                        if (!TextUtils.isEmpty(text)) {
                            mBasePushMessage.errmsg = text;
                        }
                        EventBusManager.getInstance().getChatBus().post(mBasePushMessage);
                        break;
                    }
                }
                // Every sub-type of 67 is posted to the chat bus, as PushMessage does, and ends here without an Intent.
                return null;
            } else if (type == 117) {
                result.optJSONObject("extends");
                if (AppEnvLite.isInLiveRoom()) {
                    new LiveFollowRemindBean().liveTs = 1;
                }
                return null;
            } else if (type == 147) {
                pushMessage.mBasePushMessage = new PushUrgentBean();
            } else if (type == 103) {
                pushMessage.mBasePushMessage = new PushChatLinkWraper();
            } else if (type == 274) {
                pushMessage.mBasePushMessage = new PushPopWindowBean();
            } else if (type == 53 || type == 54 || type == 56 || type == 61 || type == 62 || type == 74 || type == 76
                    || type == 99 || type == 100 || type == 101 || type == 102) {
                pushMessage.mBasePushMessage = new PushLianmaiBean();
            } else if (type == 126) {
                pushMessage.mBasePushMessage = new PushStickerBean();
                // mType on the sticker bean is set by hand so that the bean's type matches the
                // payload type.
                pushMessage.mBasePushMessage.mType = 126;
            } else if (type == 252) {
                LivingLog.i("devuser", "收到打招呼消息-----111111");
                PushSayHelloBean sayHelloBean = new PushSayHelloBean();
                pushMessage.mBasePushMessage = sayHelloBean;
                // The greeting bean is filled from the top-level fields already copied into
                // PushBean, and its expire value is read from the top level, not from extends.
                sayHelloBean.mText = pushMessage.mText;
                sayHelloBean.mTime = pushMessage.mTime;
                sayHelloBean.mType = pushMessage.mType;
                sayHelloBean.expire = result.optLong("expire");
                pushMessage.mBasePushMessage.mTraceid = pushMessage.mTraceid;
            } else if (type == 261) {
                pushMessage.mBasePushMessage = new PushPartyRoomOrderBean();
            } else if (type == 2001) {
                pushMessage.mBasePushMessage = new PushActiveDialogBean();
            } else if (type == 2002) {
                pushMessage.mBasePushMessage = new PushActiveDialogBean();
            } else if (type == 150) {
                pushMessage.mBasePushMessage = new PushHjTaiPositionBean();
            } else if (type == 2003) {
                pushMessage.mBasePushMessage = new PushPendantBean();
            } else if (type == 152) {
                pushMessage.mBasePushMessage = new PushDatePlayBean();
                // The date-play bean gets the top-level text copied in before the common extends
                // parse.
                pushMessage.mBasePushMessage.mText = pushMessage.mText;
            } else if (type == 151) {
                pushMessage.mBasePushMessage = new BasePushMessage();
            } else if (type == 20000) {
                // Type 20000 is ignored on purpose: it returns before any parse, Intent or report.
                return null;
            }

            // This common parse runs for every type that did not return early, including 39/44 and
            // 83/85, which have already been parsed once with the whole payload.
            pushMessage.parse(result.optJSONObject("extends"));
            if (pushMessage.mType == 26 && pushMessage.mBasePushMessage != null && pushMessage.mBasePushMessage instanceof PushOfficialBean) {  //内容为空或以升级提示结尾的官方推送不展示
                PushOfficialBean tempMessage = (PushOfficialBean) (pushMessage.mBasePushMessage);
                if (TextUtils.isEmpty(tempMessage.contents)
                        || tempMessage.contents.endsWith("（快快升级至最新版体验完整私信功能~）")) {
                    return null;
                }
            }
            // Types that match no branch, and branches that leave the bean unset, end here with
            // null and no arrival report.
            if (pushMessage.mBasePushMessage == null) {
                LivingLog.i(TAG, "官方推送私信--------黑名单或者自己的不进行任何提示");
                return null;
            }
        } catch (Exception e) {
            // An exception is only logged, and execution goes on to createPushIntent with whatever
            // bean was set before the failure.
            LivingLog.d(TAG, e.getLocalizedMessage(), e);
        }
        Intent mIntent = createPushIntent(BaseApplication.getContext(), pushMessage.mBasePushMessage, from_sys);
        if (mIntent != null) {
            // The extra is set again here so that every returned Intent carries it, not only the
            // live-stream Intent from createPushIntent.
            mIntent.putExtra("wakemain", true);
        }
        // The arrival is reported whenever a bean exists, even when createPushIntent returned
        // null, for example for a self-sent live push.
        if (pushMessage.mBasePushMessage != null) {
            PushStatistic.reportPushArrive(pushMessage, BaseApplication.getContext());
        }
        return mIntent;
    }

}
