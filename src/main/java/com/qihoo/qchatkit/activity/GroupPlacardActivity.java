/*
 * Shows a group's announcement and lets a permitted member edit, publish or clear it. onCreate
 * reads the intent extras first, then binds views, attaches listeners and picks a mode: read-only
 * display of an existing announcement, or a blank editor with a disabled 完成 button. The edit icon
 * switches to edit mode, and 完成 opens a confirmation dialog. Confirming sends the text through
 * QChatKitAgent.asyncModifyGroupNotice. On success the returned notice is saved to SPUser and
 * returned to the caller as the activity result. A static loading dialog is shared through
 * showToastDialog and dismissDialog.
 */
package com.qihoo.qchatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.GroupNoticeModifierInfo;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.ImageUtils;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.common.SPUser;
import com.qihoo.qchatkit.dialog.CustomDialog;
import com.qihoo.qchatkit.dialog.ToastDialog;
import com.qihoo.qchatkit.utils.GlobalUtils;
import com.qihoo.qchatkit.utils.Tools;
import com.qihoo.qchatkit.view.SimpleTextWatcher;

import java.util.TimeZone;

/**
 * 群公告界面
 */
public class GroupPlacardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the parcelable modifier info. When the extra is absent, preTransferData builds
     * the info from the owner's profile instead.
     */
    public final static String NOTICE_MODIFIER_INFO = "notice_modifier_info";
    /**
     * Extra key for the edit permission. The extra defaults to false, so a caller that omits it
     * gets the read-only layout.
     */
    public final static String CAN_EDIT_PLACARD = "can_edit_placard";

    private CustomDialog customDialog;

    /**
     * Static, so every instance of this activity shares one dialog slot, and the static
     * dismissDialog can reach it.
     */
    private static ToastDialog toastDialog;

    private long groupId;
    private long ownerId;
    private long userId;
    private boolean mCanEditPlacard = false;
    /**
     * Never null once preTransferData has run, because a missing extra is replaced by a new
     * instance.
     */
    private GroupNoticeModifierInfo mNoticeModifierInfo = null;

    /**
     * Starts as the intent content and follows the editor text through the text watcher. After a
     * successful publish it is replaced by the notice the server returns.
     */
    private String placardContent;
    private String groupNotice;

    private TextView titleRightText;
    private TextView titleMiddleContent;
    private ImageView titleRightImage;
    private EditText editText;//群公告
    private ImageView avatarImage;//操作人头像
    private TextView avatarName;//操作人名字
    private TextView publishTime;//发布时间

    private LinearLayout publishHistoryLin;
    private LinearLayout llOnlyOwnerModify;//仅群主可修改布局
    private LinearLayout titleBackLin;

    /**
     * Set once from the intent content: null or empty means no announcement. initTitle uses it to
     * choose the layout.
     */
    private boolean isHavePlacard;//是否存在群公告


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. preTransferData must run before initTitle, which reads the flags it
        // sets. initView must run before the listeners and title setup touch the views. Because
        // setListener runs before initTitle, the editText.setText in initTitle already fires the
        // text watcher.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_group_placard);
        preTransferData();
        initView();
        setListener();
        initTitle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissDialog();
        GlobalUtils.hidenSoftKeyboard(this, editText);
        GlobalUtils.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Clears the shared static reference, so later dismissDialog calls find nothing to
        // dismiss.
        toastDialog = null;
    }

    private void initTitle() {
        titleMiddleContent.setText("群公告");
        titleRightImage.setVisibility(View.GONE);
        if (isHavePlacard) {
            // With edit permission the pencil icon is shown; without it, the "only the owner can
            // modify" notice is shown instead.
            if (mCanEditPlacard){
                titleRightImage.setVisibility(View.VISIBLE);
                titleRightImage.setImageResource(R.drawable.group_title_edit_selector);
            } else {
                llOnlyOwnerModify.setVisibility(View.VISIBLE);
            }
            titleRightText.setVisibility(View.GONE);
            publishHistoryLin.setVisibility(View.VISIBLE);
            //查看或者编辑之前的群公告内容展示
            String avatarUrl = null;
            String nickName = null;
            if (mNoticeModifierInfo != null){
                avatarUrl = mNoticeModifierInfo.avatar;
                nickName = mNoticeModifierInfo.nickname;
            }
            String updateTime = "";
            // modTime is in seconds and is multiplied by 1000 for the millisecond formatter. When
            // it is missing or not positive, the time saved by the last successful publish is
            // used, or an empty string if none was saved.
            if (mNoticeModifierInfo != null && mNoticeModifierInfo.modTime > 0){
                updateTime = TimeUtils.formatDate(mNoticeModifierInfo.modTime*1000,"yyyy-MM-dd HH:mm",TimeZone.getDefault());
            } else {
                updateTime = SPUser.getValue(this, "key_group_placard_time", "");
            }
            publishTime.setText(updateTime);
            avatarName.setText(nickName);

            editText.setText(placardContent);//群公告内容
            ImageUtils.showAvator(avatarUrl, avatarImage);

            //取消编辑状态
            editText.setCursorVisible(false);
            // Read-only until the pencil icon calls switchEditStatus, which makes the editor
            // focusable again.
            editText.setFocusable(false);
            GlobalUtils.hidenSoftKeyboard(this, editText);
        } else {
            //没有群公告，直接显示完成按钮
            publishHistoryLin.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText("完成");
            //设置字体为淡灰色
            titleRightText.setTextColor(getResources().getColor(R.color.FC2));
            // Stays grey and unclickable until the text watcher sees non-empty text.
            titleRightText.setClickable(false);
        }
        // The longer screen side is used whatever the orientation. For example, on a 1080x1920
        // screen where 96dp converts to 288px, the min height is 1632 and the max is 1634, so the
        // editor is effectively fixed in height.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int p = 0;
        if (metrics.widthPixels > metrics.heightPixels) {//横屏
            p = metrics.widthPixels;
        } else {//竖屏
            p = metrics.heightPixels;
        }
        int minHeight = p - Tools.dip2px(this, 96);
        editText.setMinHeight(minHeight);//最小高度
        int maxHeight = minHeight + 2;
        editText.setMaxHeight(maxHeight);//最大高度
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        // Pan mode moves the window above the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * 获取控件
     */
    private void initView() {
        titleBackLin = findViewById(R.id.back_lin);
        titleMiddleContent = findViewById(R.id.txt_title);
        titleRightImage = findViewById(R.id.img_right);
        titleRightText = findViewById(R.id.txt_right);

        publishHistoryLin = findViewById(R.id.group_history_lin);//群公告历史消息
        avatarImage = findViewById(R.id.group_placard_image);//头像
        avatarName = findViewById(R.id.group_placard_name);//操作人
        publishTime = findViewById(R.id.group_placard_time);//群公告时间
        editText = findViewById(R.id.group_placard_edit);//群公告
        llOnlyOwnerModify = findViewById(R.id.ll_only_group_owner_modify);//仅群主可修改
    }

    /**
     * 获取上一界面传过来的数据
     */
    private void preTransferData() {
        Intent intent = getIntent();
        placardContent = intent.getStringExtra("key_intent_group_placard_content");
        if (TextUtils.isEmpty(placardContent)) {
            isHavePlacard = false;
        } else {
            isHavePlacard = true;
        }

        // This is the same launch intent as above.
        Intent intent2 = getIntent();
        groupId = intent2.getLongExtra("chat_id",0);
        userId = intent2.getLongExtra("user_id",0);
        ownerId = intent2.getLongExtra("owner_id",0);
        mCanEditPlacard = intent2.getBooleanExtra(CAN_EDIT_PLACARD,false);
        mNoticeModifierInfo = intent2.getParcelableExtra(NOTICE_MODIFIER_INFO);
        if (mNoticeModifierInfo == null) {
            mNoticeModifierInfo = new GroupNoticeModifierInfo();
            // ownerId is 0 when the extra is missing. If no user is found, avatar and nickname
            // stay unset and the views show empty values.
            BizUser bizUser = QChatKitAgent.getBizUser(ownerId);
            if (bizUser != null) {
                mNoticeModifierInfo.avatar = bizUser.getAvatarUrl();
                mNoticeModifierInfo.nickname = bizUser.getNickname();
            }
        }
    }

    /**
     * 监听
     */
    private void setListener() {
        titleBackLin.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher only ever enables the button; it never disables it. After the user
                // deletes all text in edit mode, 完成 stays clickable, and this is how the
                // clear-confirmation dialog becomes reachable.
                placardContent = s.toString();
                if (!TextUtils.isEmpty(placardContent)) {
                    titleRightText.setClickable(true);
                    titleRightText.setTextColor(getResources().getColor(R.color.FC3));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes the back area, the 完成 text and the edit icon by view id.
        int id = v.getId();
        if (id == R.id.back_lin) {
            GlobalUtils.hidenSoftKeyboard(this, editText);
            dismissDialog();
            Tools.finish(this);
        } else if (id == R.id.txt_right) {
            // The limit counts String.length() units; null content skips the check. The toast text
            // says the limit is 400 characters.
            if (placardContent != null && placardContent.length() > 400) {
                GlobalUtils.showToast(this, "群公告字数限制400字以内");
                dismissDialog();
                return;
            }
            customDialog = new CustomDialog(this);
            customDialog.setDialogModeEnum(CustomDialog.DialogModeEnum.DOUBLE);
            // Empty content turns the dialog into a "clear announcement" confirmation. Non-empty
            // content turns it into a "publish and notify all members" confirmation. Either
            // confirmation goes to dismissListener.onClickSure.
            customDialog.setContent(!TextUtils.isEmpty(placardContent)? "该公告会通知全部成员，是否发布？" : "确认清空群公告");
            customDialog.setSureText(!TextUtils.isEmpty(placardContent)? "发布" : "清空");
            customDialog.setCancelText("取消");
            customDialog.setCancelTextColor(getResources().getColor(R.color.FC13));
            customDialog.setSureTextColor(getResources().getColor(R.color.FC13));
            customDialog.setDismissListener(dismissListener);
            customDialog.show();
        } else if (id == R.id.img_right) {
            switchEditStatus();
        }

    }

    /**
     * Switches into edit mode: it shows 完成 in place of the pencil icon and enables it only when
     * there is already text.
     */
    private void switchEditStatus() {
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("完成");
        if(TextUtils.isEmpty(placardContent)){
            titleRightText.setClickable(false);
            titleRightText.setTextColor(getResources().getColor(R.color.FC2));
        }else{
            titleRightText.setClickable(true);
            titleRightText.setTextColor(getResources().getColor(R.color.FC3));
        }
        titleRightImage.setVisibility(View.GONE);

        //编辑状态
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setCursorVisible(true);
        // Places the cursor after the last character so typing appends.
        editText.setSelection(editText.getText().length());
        GlobalUtils.showSoftKeyboard(this, editText);

    }

    /**
     * Handles the confirmation dialog; Trigger has no effect here.
     */
    private CustomDialog.DismissListener dismissListener = new CustomDialog.DismissListener() {
        @Override
        public void Trigger(Object obj) {
        }

        @Override
        public void onClickCancel() {
            dismissDialog();
        }

        @Override
        public void onClickSure() {
            // Without a connection, the request is never sent and no loading dialog appears.
            if (!GlobalUtils.getInternetState(GroupPlacardActivity.this)) {
                Toast.makeText(GroupPlacardActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // 53 selects the loading variant ("发布中") in showToastDialog.
            showToastDialog(53);
            // Sends the current text. An empty string here is the clear path offered by the
            // confirmation dialog.
            QChatKitAgent.asyncModifyGroupNotice(groupId, placardContent, true,
                    new QChatCallback() {
                @Override
                public void onError(final int i, final String s) {
                    // The onDestroy flag is checked again inside the posted runnable because the
                    // activity can be destroyed between the callback and the handler running it.
                    if (onDestroy){
                        return;
                    }
                    // Computed before posting. When it returns true, the activity closes instead
                    // of showing the error message.
                    final boolean noKit = GlobalUtils.checkErrorInit(GroupPlacardActivity.this, i);
                    GlobalUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            if (onDestroy) {
                                return;
                            }
                            if(isFinishing()){
                                return;
                            }
                            dismissDialog();
                            if (noKit) {
                                GlobalUtils.finishActivity(GroupPlacardActivity.this);
                            } else {
                                showPublishPlacardErrorDialog(s);
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final Object data) {
                    if (onDestroy){
                        return;
                    }
                    GlobalUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(onDestroy) {
                                return;
                            }
                            dismissDialog();
                            // A successful call with no data is treated as a failure and shows the
                            // generic "发布失败" toast.
                            if (data == null) {
                                showPublishPlacardErrorDialog("");
                            } else {
                                // The server's copy of the notice replaces the local text. It is
                                // saved under key_group_placard together with the current time
                                // under key_group_placard_time, which is the same key initTitle
                                // falls back to for the publish time.
                                QHGroup qhGroup = (QHGroup) data;
                                groupNotice = qhGroup.getGroupNotice();
                                placardContent = groupNotice;
                                SPUser.putValue(GroupPlacardActivity.this, "key_group_placard", placardContent);
                                String currentTime = GlobalUtils.formatCurrentTime();
                                SPUser.putValue(GroupPlacardActivity.this, "key_group_placard_time", currentTime);
                                // The caller receives the final content plus a true flag marking
                                // that the announcement was changed.
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_return_group_placard_content", placardContent);
                                intent.putExtra("key_intent_return_group_placard_content_flag", true);
                                GroupPlacardActivity.this.setResult(RESULT_OK, intent);
                                dismissDialog();
                                GlobalUtils.finishActivity(GroupPlacardActivity.this);
                            }
                        }
                    });

                }
            });
        }
    };

    /**
     * An empty or null message falls back to the generic "发布失败" text.
     */
    private void showPublishPlacardErrorDialog(String strMsg) {
        if (TextUtils.isEmpty(strMsg))
            ToastUtils.showToast(this,"发布失败");
        else
            ToastUtils.showToast(this,strMsg);
    }

    /**
     * Touches only the shared static loading dialog, and only while it is showing; the
     * confirmation dialog is left alone.
     */
    private static void dismissDialog() {
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    private void showToastDialog(final int flag) {
        showToastDialog(flag, "");
    }

    /**
     * Flag 55 builds an error dialog with a message defaulting to "发布失败". Flag 53 builds a loading
     * dialog, and flag 56 builds a "cleared" success dialog. Within this class only 53 is passed.
     */
    private void showToastDialog(final int flag, String errMsg) {
        if (flag == 55) {
            toastDialog = new ToastDialog(this, flag);
            if (TextUtils.isEmpty(errMsg)) {
                toastDialog.setContent("发布失败");
            } else {
                toastDialog.setContent(errMsg);
            }
        } else if (flag == 53) {
            toastDialog = new ToastDialog(this);
            toastDialog.setImageView(R.drawable.chat_publish_placard_loading, flag);
            toastDialog.setContent("发布中");
        } else if (flag == 56) {
            toastDialog = new ToastDialog(this);
            toastDialog.setImageView(R.drawable.chat_publish_success, flag);
            toastDialog.setContent("清空群公告成功");
        }
        toastDialog.show();
    }

}
