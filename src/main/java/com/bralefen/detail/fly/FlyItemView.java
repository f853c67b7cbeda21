/*
 * Draws one horizontally scrolling message bubble and animates it across its row. showItem stores
 * the item and styles the children through bindItem, which picks avatar, name, level badge,
 * background and text from type, chatType and flyType. It then posts startAnimator, so the
 * animator is built after layout, when getWidth is known. The animator moves the view leftward
 * with setX and asks the onFlyListener to accept a "passed" signal once the right edge crosses a
 * threshold. When it ends, it hides the view, parks it back at the start X and calls onEnd. The
 * notified flag is shared by showItem, resetView and the animator callbacks, and stops an accepted
 * onPassed from being repeated within one showing.
 */
package com.bralefen.detail.fly;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.push.chat.ChatBgManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.UserLevelView;
import com.kailin.yohoo.R;

public class FlyItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * Becomes true only when onPassed returns true during an animation, and is reset by showItem
     * and resetView. If it is still false when the animation ends, onPassed is called once more
     * with 0.
     */
    boolean notified = false;
    private LogManager logger = LogManager.getInstance();
    String format = "%s %s %s";
    /**
     * Colour resource ids used in step with buildColoredText's args, one for each of the three
     * pieces of type -1 text. Index 0 also colours type -2 text and the fast-sing label.
     */
    private int[] colors = {R.color.e6, R.color.bq, R.color.e6};
    /**
     * Scratch buffer shared by every buildColoredText call and emptied at the start of each one.
     */
    StringBuffer builder = new StringBuffer();
    private GoldBorderRoundedView goldBorderView;
    private TextView contentView;
    private ImageView bgView;
    private SimpleDraweeView iconView;
    private SimpleDraweeView screenHeadView;
    /**
     * Right paddings in px for the content text. paddingRightWithIcon is used when an icon is
     * shown, or when there is no icon but a screen background is set. noblePaddingRight is used
     * for chatType 84, and paddingRight in the remaining cases.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingRightWithIcon;
    private int noblePaddingRight;
    public FlyItem flyItem;
    private TextView nameView;
    private UserLevelView levelView;
    /**
     * Replaced on every startAnimator call. resetView cancels it and removes its listeners.
     */
    public ValueAnimator animator;
    private onFlyListener flyListener;
    private OnFlyItemClickListener clickListener;
    /**
     * Set on each showItem call. It only changes the output when the item's songId is greater than
     * 0.
     */
    private boolean fastSing;

    public FlyItemView(Context context) {
        super(context);
        initViews(context);
    }

    public FlyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Run by every constructor. It inflates the layout into this view, looks up the child views
     * once, and converts the fixed dp paddings to px, so bindItem can reuse all of them for each
     * item.
     */
    private void initViews(Context context) {
        View v = inflate(context, R.layout.r9, this);
        goldBorderView = (GoldBorderRoundedView) v.findViewById(R.id.al8);
        // The whole bubble is clickable. onClick forwards the click only while an item is bound.
        this.setOnClickListener(this);
        nameView = (TextView) v.findViewById(R.id.al_);
        contentView = (TextView) v.findViewById(R.id.ala);
        bgView = (ImageView) v.findViewById(R.id.b20);
        iconView = (SimpleDraweeView) v.findViewById(R.id.al9);
        screenHeadView = (SimpleDraweeView) v.findViewById(R.id.alb);
        levelView = (UserLevelView) v.findViewById(R.id.ald);
        paddingLeft = DisplayUtils.dpToPx(0.0F);
        paddingRight = DisplayUtils.dpToPx(15.0F);
        paddingRightWithIcon = DisplayUtils.dpToPx(43.0F);
        noblePaddingRight = DisplayUtils.dpToPx(15.0F);
    }

    /**
     * Views are reused across items, so the first steps undo what an earlier item may have left:
     * compound drawables, the screen head image and the border width. It then places the
     * background, styles the avatar, name and level when there is a sender, sets the content text
     * by type, and for ordinary messages widens the right padding so the text area is at least as
     * wide as the name area.
     */
    private void bindItem(FlyItem item) {
        logger.i("FlyItem_manager", "update view :" + item.text);
        AuchorBean sender = item.author;
        this.contentView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        screenHeadView.setVisibility(GONE);
        goldBorderView.setBorderWidth(DisplayUtils.dpToPx(1.0F));
        LayoutParams bgParams = (LayoutParams) bgView.getLayoutParams();
        // Noble and club items anchor the background to the name view's top and extend it 4dp
        // below the content. Items with a screen background extend 8dp above and below the
        // content. All others match the content's height.
        if (TextUtils.equals(item.flyType, "noble") || TextUtils.equals(item.flyType, "club")) {
            bgParams.topMargin = -DisplayUtils.dpToPx(2.0F);
            bgParams.leftMargin = DisplayUtils.dpToPx(5.0F);
            bgParams.bottomMargin = - DisplayUtils.dpToPx(4.0F);
            // addRule with the same verb replaces the earlier anchor, so re-binding a reused view
            // leaves one rule per verb instead of piling up conflicting rules.
            bgParams.addRule(RelativeLayout.ALIGN_TOP, R.id.al_);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.al8);
            bgParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ala);
            bgParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ala);
        } else if (!TextUtils.isEmpty(item.screenBackground)) {
            bgParams.topMargin = -DisplayUtils.dpToPx(8.0F);
            bgParams.leftMargin = DisplayUtils.dpToPx(15.0F);
            bgParams.bottomMargin = -DisplayUtils.dpToPx(8.0F);
            bgParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ala);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.al8);
            bgParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ala);
            bgParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ala);
        } else {
            bgParams.topMargin = 0;
            bgParams.leftMargin = DisplayUtils.dpToPx(15.0F);
            bgParams.bottomMargin = 0;
            bgParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ala);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.al8);
            bgParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ala);
            bgParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ala);
        }
        // Re-setting the edited params is what makes the new margins and rules take effect in
        // layout.
        bgView.setLayoutParams(bgParams);
        // The avatar, name, background and level styling below only runs when there is a sender.
        if (sender != null) {
            // Types -1 and -3 are set by FlyManager's addCome and addFansLevel. These items get a
            // fixed avatar, no name, a fixed background, no icon and level 0.
            if (item.type == -1
                    || item.type == -2
                    || item.type == -3) {
                String defaultAvatar = "res://" + BaseApplication.getContext().getPackageName() + "/2131233339";
                goldBorderView.bindWithDefaults(null, defaultAvatar, 2, 0);
                nameView.setText("");
                iconView.setVisibility(INVISIBLE);
                bgView.setBackgroundResource(R.drawable.o9);
                contentView.setPadding(paddingLeft, 0, paddingRight, 0);
                contentView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                levelView.setLevel(0, true);
            } else {
                // chatType 84 uses the fixed background, a drawable after the text, white text and
                // no icon. Its text is chosen further down.
                if (item.chatType == 84) {
                    bgView.setBackgroundResource(R.drawable.o9);
                    contentView.setPadding(paddingLeft, 0, noblePaddingRight, 0);
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.bao,0);
                    this.contentView.setTextColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
                    nameView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.e6));
                    iconView.setVisibility(INVISIBLE);

                } else {
                    // Other chats get a pill-shaped background filled with item.color. It falls
                    // back to opaque black when the colour is empty, or when Color.parseColor
                    // throws on a malformed string.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setGradientType(0);
                    String color;
                    drawable.setCornerRadius(DisplayUtils.dpToPx(100.0F));
                    if (TextUtils.isEmpty(item.color)) {
                        color = "#ff000000";
                        drawable.setColor(Color.parseColor(color));
                    } else {

                        try {
                            drawable.setColor(Color.parseColor(item.color));
                        } catch (Exception e) {
                            drawable.setColor(Color.parseColor("#ff000000"));
                        }
                    }
                    String screenBackground = item.screenBackground;

                    // When a screen background image is set, it replaces the colour drawable, and
                    // the drawable built above goes unused.
                    if(!TextUtils.isEmpty(screenBackground)){
                        ChatBgManager.getInstance().loadBackground(bgView, screenBackground, R.id.alc);
                    }else{
                        bgView.setBackground(drawable);
                    }
                    // A visible icon needs the wider right padding. Without an icon, a screen
                    // background still takes the wider padding.
                    if (!TextUtils.isEmpty(item.icon)) {
                        iconView.setVisibility(VISIBLE);
                        FrescoImageLoader.getInstance().loadImage(iconView, item.icon, "live");
                        contentView.setPadding(paddingLeft, 0, paddingRightWithIcon, 0);
                    } else {
                        iconView.setVisibility(INVISIBLE);

                        contentView.setPadding(paddingLeft, 0, TextUtils.isEmpty(item.screenBackground) ? paddingRight : paddingRightWithIcon, 0);
                    }
                    contentView.setTextColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
                    this.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    nameView.setTextColor(BaseApplication.getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
                }

                // Official senders get the fixed avatar and their verified name with one substring
                // replaced.
                if (sender.isOfficial()) {
                    String goldUri = "res://" + BaseApplication.getContext().getPackageName() + "/2131233339";
                    goldBorderView.bindWithDefaults(null, goldUri, 2, 0);
                    nameView.setText(sender.getVerifiedName().replace("花椒", "Yohoo"));
                } else {
                    // The screen head image is shown only when the sender has no avatar frame. The
                    // gold border width is then set to 0, and the next bind restores it to 1dp.
                    if (AuthorBeanHelper.getAvatarFrame(sender.equipments) == null && !TextUtils.isEmpty(item.screenHead)) {
                        goldBorderView.setBorderWidth(0.0F);
                        FrescoImageLoader.getInstance().loadImage(screenHeadView, item.screenHead, "live");
                        screenHeadView.setVisibility(VISIBLE);
                    }
                    goldBorderView.bindWithDefaults(sender, null, 0, 0);
                    nameView.setText(sender.getVerifiedName());
                }
                nameView.setVisibility(VISIBLE);
                int level = sender.level;
                // A noble sender with mystery_online set shows level 999 instead of the real
                // level.
                level = (sender.noble != null && sender.noble.mystery_online) ? 999 : level;
                levelView.setLevel(level, sender.isOfficial());
                // This runs after the white colour set above, so chatType -102 ends up in the xv
                // colour.
                if (item.chatType == -102) {
                    this.contentView.setTextColor(getContext().getResources().getColor(R.color.xv));
                }
            }
        }
        // Type -1 text is the member label, the verified name and a level string joined with
        // nothing between them, each piece coloured by colors[i]. The level string uses
        // sender.level, not the 999 mystery value.
        if (item.type == -1) {
            String memeber = StringUtils.getString(R.string.a6l);
            String name = sender.getVerifiedName();
            String levelTxt = StringUtils.getString(R.string.a6o, sender.level);
            SpannableStringBuilder style = buildColoredText(BaseApplication.getContext(), true, format, colors, memeber, name, levelTxt);
            contentView.setText(style);
        } else if (item.type == -2) {
            // In debug builds an empty text raises a toast before the fallback string is used.
            if (LivingLog.isDebug()) {
                if (TextUtils.isEmpty(item.text)) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.a6r));
                }
            }
            if (TextUtils.isEmpty(item.text)) {
                item.text = StringUtils.getString(R.string.a6m);
            }
            SpannableStringBuilder style = new SpannableStringBuilder(item.text);
            // The whole text is coloured with colors[0].
            style.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(colors[0])), 0, item.text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentView.setText(style);
        } else if (item.chatType == 84) {
            String fixText = StringUtils.getString(R.string.a6s);
            String flyText = StringUtils.getString(R.string.a6k);
            if (item.author != null && item.receiver != null
                    && TextUtils.equals(item.author.uid, item.receiver.uid)) {
                flyText = StringUtils.getString(R.string.a6p);
            }
            flyText = StringUtils.getString(R.string.a6q, flyText);
            flyText += fixText;
            SpannableStringBuilder style = new SpannableStringBuilder(flyText);
            contentView.setText(style);
        } else {
            // A song item in fast-sing mode gets a label after its text, plus a trailing drawable.
            // For example, text "abc" becomes "abc " (4 chars), and the coloured span covers index
            // 4 to 4 plus the label length.
            if (item.songId > 0) {
                if (fastSing) {
                    String memeber = StringUtils.getString(R.string.a6n);
                    String space = " ";
                    String name = item.text + space;
                    SpannableStringBuilder style = new SpannableStringBuilder(name + memeber);
                    style.setSpan(new ForegroundColorSpan(BaseApplication.getContext().getResources().getColor(colors[0])), name.length(), name.length() + memeber.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentView.setText(style);
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subtitle_fastsing, 0);
                } else {
                    contentView.setText(item.text);
                }
            } else {
                contentView.setText(item.text);
            }
            // Width balancing only runs for ordinary messages. It measures the raw text in px,
            // without padding, against 29.86dp plus the name's text width when the name is
            // visible. Example at density 3: name 200px plus about 90px gives 290. With content at
            // 150, the right padding grows by 140 plus 15 (5dp), which is 155px.
            float contentWidth = contentView.getPaint().measureText(contentView.getText().toString());
            float viewWidth = DisplayUtils.dpToPx(29.86F);
            if (nameView.getVisibility() == VISIBLE) {
                viewWidth = viewWidth + nameView.getPaint().measureText(nameView.getText().toString());
            }
            if (viewWidth > contentWidth) {
                int add = (int) (viewWidth - contentWidth) + DisplayUtils.dpToPx(5.0F);//误差
                contentView.setPadding(contentView.getPaddingLeft(), 0, contentView.getPaddingRight() + add, 0);
            }
        }
        // An alpha of 178 out of 255 makes the background about 70% opaque.
        Drawable background = bgView.getBackground();
        if (background != null) {
            background.setAlpha(178);
        }

        // The widths and paddings change here, so a new layout is requested. The startAnimator
        // posted by showItem then reads the updated getWidth.
        this.requestLayout();
    }

    /**
     * Returns the view to an idle, hidden state. Both showItem and the posted animator start
     * rebuild everything, so the next showItem starts fresh.
     */
    public void resetView() {
        if (animator != null) {
            // cancel runs while the listeners are still attached, so a started animation still
            // delivers onAnimationEnd (hide, reset X, onEnd) before they are removed.
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
        setVisibility(INVISIBLE);
        notified = false;
    }

    /**
     * Joins args in order and gives each piece its own colour from colors, so colors needs at
     * least args.length entries. Example: "A", "Bob", "Lv5" give "ABobLv5" with spans [0,1), [1,4)
     * and [4,7).
     */
    public SpannableStringBuilder buildColoredText(Context context, boolean bold,
                                                   String format, int[] colors, String... args) {
        int count = args.length;
        // The shared buffer is emptied first so text from an earlier call does not leak in.
        builder.delete(0, builder.length());
        for (int i = 0; i < count; i++) {
            builder.append(args[i]);
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder.toString());
        int startIndex = 0;
        // Each span starts where the previous piece ended. With EXCLUSIVE_INCLUSIVE, text later
        // inserted at a span's end takes that span's colour.
        for (int i = 0; i < count; i++) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(colors[i])), startIndex, startIndex + args[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            startIndex += args[i].length();
        }
        return spannableString;
    }

    /**
     * Builds, but does not start, an animator that slides the view from x = start to x = dst at a
     * fixed speed.
     */
    public void startAnimator(int start, int duration, int fraction) {
        // The end point lies left of 0 by the view's width, capped at start, so a view wider than
        // start only travels to -start.
        int dst = -Math.min(getWidth(), start);
        // The duration gives a constant 40dp per second. Example at density 3: start 1080 and
        // width 300 give dst -300, so 1380px, which is 460dp, which is 11500ms.
        int realDuration = (int) (DisplayUtils.pxToDp(start - dst) * 1000 / 40.0);
        logger.i("FlyItem_manager", "initAnimator: start:" + start + " end " + dst + ", duration:" + duration + ", real:" + realDuration + " getWidth:" + getWidth() + " text" + flyItem.text);
        // FloatEvaluator takes the boxed ints as Numbers and returns Floats, which the update
        // listener casts to float.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), start, dst);
        animator.setDuration(realDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                setX(x);
                float rightX = x + getWidth();
                // Once the whole view is off the left edge, the animation is cancelled. The cancel
                // is posted, so it runs after this update callback returns.
                if (rightX < 0) {
                    logger.i("FlyItem_manager", "animation passed rightX < 0 rightX" + rightX + " getWidth:" + getWidth() + " animatedValue:" + x);
                    // This runs after the current update callback returns, not inside it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            animator.cancel();//如果没有在屏幕中的消息，直接取消
                        }
                    });
                }
                // The threshold is checked on every frame. notified becomes true only when the
                // listener accepts, so a listener that returns false is asked again on the next
                // frame.
                if (rightX < fraction && !notified) {
                    logger.i("FlyItem_manager", "animation passed " + flyItem.text + " rightX:" + rightX + " fraction:" + fraction);
                    if (flyListener != null) {
                        boolean r = flyListener.onPassed(FlyItemView.this, rightX);
                        if (r) {
                            notified = true;
                        }
                    }
                }
            }
        });
        // onAnimationEnd also fires after cancel, so the cleanup here runs for both finished and
        // cancelled animations.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                // Items with songId greater than 0 tell the click listener they are dismissed, if
                // one is set.
                if (flyItem.songId > 0 && clickListener != null && flyItem != null) {//点歌消息
                    clickListener.onFlyItemDismiss();
                }
                setX(start);
                logger.i("FlyItem_manager", "animation onAnimationEnd"+flyItem.text+" x:" + getX() + " getWidth:" + getWidth() + " text " + flyItem.text);
                if (flyListener != null) {
                    flyListener.onEnd(FlyItemView.this);
                }
                // If the right edge never crossed the threshold, or the listener never accepted,
                // the listener still gets one pass signal, with rightX 0.
                if (!notified && flyListener != null) {
                    flyListener.onPassed(FlyItemView.this, 0);//如果没有超过出现位置则回调
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Drops both listener references, so later animation callbacks and clicks notify nobody.
     */
    public void releaseListeners() {
        flyListener = null;
        clickListener = null;
    }

    public void setItemClickListener(OnFlyItemClickListener listener) {
        clickListener = listener;
    }

    public void setFlyListener(onFlyListener listener) {
        this.flyListener = listener;
    }

    /**
     * Steps run in order: store fastSing and the item, clear notified, and bind synchronously.
     * Building and starting the animator is posted, so it happens after the layout requested by
     * bindItem.
     */
    public void showItem(final FlyItem item, final int start, final int duration, final int fraction, boolean fastSing) {
        this.fastSing = fastSing;
        notified = false;
        flyItem = item;
        bindItem(item);
        // startAnimator assigns animator inside the same Runnable, so it is not null when start is
        // called.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimator(start, duration, fraction);
                animator.start();
            }
        });
    }

    /**
     * Clicks with no bound item or no listener are ignored.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null && flyItem != null) {
            clickListener.onFlyItemClick(this);
        }
    }

    /**
     * onPassed returns whether the pass was handled. True stops further onPassed calls for this
     * showing. onEnd fires on every animation end, including cancels.
     */
    public interface onFlyListener {
        boolean onPassed(FlyItemView item, float rightX);

        void onEnd(FlyItemView item);
    }

    /**
     * onFlyItemDismiss is only called for song items, when their animation ends.
     */
    public interface OnFlyItemClickListener {
        void onFlyItemClick(FlyItemView v);

        void onFlyItemDismiss();
    }
}
