/*
 * A bottom control bar for a player screen. It inflates its layout once, keeps references to the
 * child buttons and hint views, and reads three pixel sizes that the layout methods use to place
 * the action and reminder buttons. Each apply…Layout method sets visibility and layout params for
 * the same children for one arrangement, and its giftMode flag switches to a reduced state that
 * shows giftHintView. The gift icon is driven by refreshGiftButton and by two delayed messages on
 * a main-looper WeakHandler, which swap the icon once and then restore it. release resets the
 * icon, the buff and present state, and the one-shot animation flag.
 */
package com.prinono.zego;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceView;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.uicontrol.PlayBottomHideControl;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.mytaskredpoint.MyTaskRedPointManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailin.yohoo.R;

public class PlayBottomView extends RelativeLayout implements WeakHandler.IHandler {
    private boolean giftButtonUpdated = false;        //礼物按钮是否已刷新过
    private boolean canStartGiftAnim = true;        //礼物按钮动画是否还可播放
    private LottieAnimationView presentAnimation;
    public FrameLayout blurLayout;
    /**
     * Runs on the main looper and delivers the delayed messages 123 and 124 to handleMessage.
     * These are queued by refreshGiftButton and startGiftAnim.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private ExternalGiftSequenceView giftSequenceView;
    /**
     * isPk, showBuff and showGiftIndicator cache the flags from the last refreshGiftButton call,
     * so updateGiftButton can repeat that call with new half-price data.
     */
    private boolean isPk;
    private boolean showBuff;
    private boolean showGiftIndicator;
    public View giftRemindView;
    private LottieAnimationView buffAnimation;
    public View actionButton;
    public TextView pointsText;
    private View moreContainer;
    private TextView titleText;
    private View topContainer;
    public View chatButton;
    public View hintView;
    public View hintViewAlt;
    /**
     * While true, updateMoreButtonVisible will not make moreContainer visible. Nothing in this
     * class sets it to true.
     */
    private boolean moreButtonBlocked = false;
    public View giftHintView;
    private TextView taskRedPointView;
    public View redDotView;
    public View liveCoverView;
    public View crossView;
    public View sendGiftView;
    public LottieAnimationView bottomLottieView;
    public View hiddenLayer;
    public View treasureView;
    /**
     * The last text passed to setBuffText. It is kept even when buff mode is off and is reused
     * when refreshGiftButton next enters buff mode.
     */
    private String buffTextValue;
    private TextView buffText;
    private View bottomLeftView;
    private View hideRightView;
    private FastGiftButton giftButton;
    private View leftView;
    public View sideView;
    /**
     * buttonSize, buttonMargin and startMargin are pixel offsets read from dimension resources in
     * initViews. They stay 0 in edit mode, where initViews returns early.
     */
    private int buttonSize;
    private int buttonMargin;
    private int startMargin;
    private View secondaryView;
    private boolean moreButtonHidden = false;
    private View unusedView;
    private ShoppingShowListener shoppingShowListener;
    private SimpleDraweeView giftIconView;
    private PlayBottomHideControl hideControl = new PlayBottomHideControl();

    public PlayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Skips null views, so children missing from the inflated layout are ignored instead of
     * throwing.
     */
    private void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }

    }

    /**
     * The two branches do different work. true only hides blurLayout. false hides the bottom
     * Lottie view (and cancels its animation), the hidden layer and the treasure view as
     * INVISIBLE, so they keep their space in the layout.
     */
    private void setBottomLeftState(boolean visible) {
        if (visible) {
            this.hideGiftFrame();
        } else {
            this.bottomLottieView.setVisibility(4);
            this.bottomLottieView.cancelAnimation();
            this.hiddenLayer.setVisibility(4);
            this.treasureView.setVisibility(4);
        }
    }

    /**
     * Null-tolerant visible/gone toggle, used for views that may be absent from the layout. The
     * two helpers below have no null check and throw on a null view.
     */
    private void setViewVisibleNullable(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(0);
            } else {
                view.setVisibility(8);
            }
        }

    }

    private void setViewVisibleOrInvisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(0);
        } else {
            view.setVisibility(4);
        }

    }

    private void setViewVisibleOrGone(View view, boolean visible) {
        if (visible) {
            view.setVisibility(0);
        } else {
            view.setVisibility(8);
        }

    }

    /**
     * Second step of the gift-button animation: shows an alternate icon, then queues message 124,
     * which restoreGiftAnim handles 3000 ms later. It does nothing once restoreGiftAnim has
     * cleared canStartGiftAnim, so the swap happens at most once per release cycle.
     */
    private void startGiftAnim() {
        if (this.handler != null && this.canStartGiftAnim) {
            LivingLog.log("GiftListBean", "PlayBottomView------startGiftAnim--start");
            FrescoImageLoader.getInstance().loadImage(this.giftIconView, FrescoImageLoader.getResourceUrl(R.drawable.as5), "other");
            Message restoreMsg = Message.obtain();
            restoreMsg.what = 124;
            this.handler.sendMessageDelayed(restoreMsg, 3000L);
        }

    }

    /**
     * In edit mode (layout preview) nothing is inflated, so every view field stays null and the
     * size fields stay 0.
     */
    private void initViews(Context context) {
        if (!this.isInEditMode()) {
            // The layout is inflated with this view as its parent, so its children become children
            // of this RelativeLayout and can be found by id.
            View root = RelativeLayout.inflate(context, R.layout.a7v, this);
            this.moreContainer = root.findViewById(R.id.oa);
            this.titleText = root.findViewById(R.id.bza);
            this.topContainer = root.findViewById(R.id.ob);
            this.actionButton = root.findViewById(R.id.mh);
            this.chatButton = root.findViewById(R.id.od);
            this.taskRedPointView = root.findViewById(R.id.bzm);
            this.sendGiftView = root.findViewById(R.id.np);
            this.hintView = root.findViewById(R.id.p4);
            this.hintViewAlt = root.findViewById(R.id.pw);
            this.hiddenLayer = root.findViewById(R.id.pj);
            this.liveCoverView = root.findViewById(R.id.bd0);
            this.giftRemindView = root.findViewById(R.id.mv);
            this.giftHintView = root.findViewById(R.id.pr);
            this.redDotView = root.findViewById(R.id.o5);
            this.pointsText = root.findViewById(R.id.mj);
            this.crossView = root.findViewById(R.id.bcx);
            this.blurLayout = root.findViewById(R.id.akz);
            this.bottomLottieView = root.findViewById(R.id.bum);
            this.treasureView = root.findViewById(R.id.pm);
            this.bottomLeftView = root.findViewById(R.id.mk);
            this.hideRightView = root.findViewById(R.id.oe);
            this.secondaryView = root.findViewById(R.id.apm);
            this.unusedView = root.findViewById(R.id.oc);
            this.giftIconView = root.findViewById(R.id.or);
            this.giftButton = root.findViewById(R.id.ne);
            this.presentAnimation = root.findViewById(R.id.pq);
            this.giftSequenceView = root.findViewById(R.id.aft);
            this.buffAnimation = root.findViewById(R.id.os);
            this.buffText = root.findViewById(R.id.qu);
            this.leftView = root.findViewById(R.id.ov);
            this.sideView = root.findViewById(R.id.ou);
            Resources res = context.getResources();
            this.buttonSize = res.getDimensionPixelOffset(R.dimen.a0j);
            this.buttonMargin = res.getDimensionPixelOffset(R.dimen.a0h);
            this.startMargin = res.getDimensionPixelOffset(R.dimen.a0i);
            // Called last because it writes to pointsText, which must already be found.
            this.updatePointsText();
        }

    }

    /**
     * Ends the one-shot animation. Clearing canStartGiftAnim makes later 123 messages no-ops until
     * release sets it back. Timeline from refreshGiftButton: swap at 2000 ms, restore 3000 ms
     * later, about 5 s in total.
     */
    private void restoreGiftAnim() {
        LivingLog.log("GiftListBean", "PlayBottomView------startGiftAnim end after 5s--");
        this.canStartGiftAnim = false;
        FrescoImageLoader.getInstance().loadImage(this.giftIconView, FrescoImageLoader.getResourceUrl(R.drawable.biz), "other");
    }

    private void hideGiftFrame() {
        this.blurLayout.setVisibility(8);
    }

    /**
     * Of the flags, only showHint and showHintAlt change the result; the other views get fixed
     * states. Hint rule: showHint wins, so at most one hint is visible. Cases: (true, any) shows
     * hintView; (false, true) shows hintViewAlt; (false, false) shows neither.
     */
    public void applyLivePlaybackLayout(boolean giftMode, boolean showHint, boolean showHintAlt, boolean showGiftButton, boolean showSendGift, boolean showBottomLeft) {
        this.redDotView.setVisibility(8);
        this.liveCoverView.setVisibility(0);
        this.sideView.setVisibility(8);
        this.leftView.setVisibility(8);
        this.actionButton.setVisibility(8);
        this.moreContainer.setVisibility(8);
        this.giftButton.setVisibility(8);
        this.presentAnimation.setVisibility(8);
        // presentAnimation is made GONE on the line before, so setGiftSequenceVisible also sees no
        // running present animation.
        this.setGiftSequenceVisible(false);
        if (showHint) {
            this.hintView.setVisibility(0);
            this.hintViewAlt.setVisibility(4);
        } else {
            this.hintView.setVisibility(4);
            if (showHintAlt) {
                this.hintViewAlt.setVisibility(0);
            } else {
                this.hintViewAlt.setVisibility(4);
            }
        }

        this.giftHintView.setVisibility(4);
        this.giftRemindView.setVisibility(0);
        this.crossView.setVisibility(0);
        // true here only hides blurLayout; the bottom Lottie view, hidden layer and treasure view
        // keep their current visibility.
        this.setBottomLeftState(true);
        this.sendGiftView.setVisibility(0);
        // Fresh params replace any rules set in XML. The reminder button becomes a buttonSize
        // square with rule 0 (RelativeLayout.LEFT_OF) anchored to sendGiftView (id np) and a right
        // margin of buttonMargin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize);
        lp.addRule(0, R.id.np);
        lp.setMargins(0, 0, this.buttonMargin, 0);
        this.giftRemindView.setLayoutParams(lp);
    }

    /**
     * In giftMode the controls are set INVISIBLE rather than GONE, so sibling positions do not
     * shift, and only giftHintView and the chosen hint are shown. Otherwise the flags decide each
     * control separately.
     */
    public void applyGiftModeLayout(boolean giftMode, boolean showHint, boolean showHintAlt, boolean showGiftButton, boolean showSendGift, boolean showBottomLeft, boolean showPresent, boolean showGiftSequence) {
        this.crossView.setVisibility(8);
        this.liveCoverView.setVisibility(8);
        this.sideView.setVisibility(8);
        this.leftView.setVisibility(8);
        this.giftRemindView.setVisibility(8);
        if (giftMode) {
            this.actionButton.setVisibility(4);
            this.setBottomLeftState(false);
            this.sendGiftView.setVisibility(4);
            this.moreContainer.setVisibility(4);
            this.presentAnimation.setVisibility(8);
            this.setGiftSequenceVisible(false);
            this.giftHintView.setVisibility(0);
            this.giftButton.setVisibility(8);
            if (showHint) {
                this.hintView.setVisibility(0);
                this.hintViewAlt.setVisibility(4);
            } else {
                this.hintView.setVisibility(4);
                if (showHintAlt) {
                    this.hintViewAlt.setVisibility(0);
                } else {
                    this.hintViewAlt.setVisibility(4);
                }
            }
        } else {
            this.giftHintView.setVisibility(4);
            this.actionButton.setVisibility(0);
            this.hintView.setVisibility(4);
            this.hintViewAlt.setVisibility(4);
            this.setViewVisibleOrGone(this.giftButton, showGiftButton);
            this.moreContainer.setVisibility(0);
            this.setViewVisibleOrInvisible(this.sendGiftView, showSendGift);
            this.setBottomLeftState(showBottomLeft);
            // presentAnimation must be set before setGiftSequenceVisible, because that method also
            // checks isPresentAnimating. With showPresent true the sequence is hidden on both
            // counts.
            this.setViewVisibleOrGone(this.presentAnimation, showPresent);
            this.setGiftSequenceVisible(showGiftSequence && !showPresent);
            // No position rule is added, so the action button sits at the parent's top-left,
            // offset by startMargin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize);
            lp.setMargins(this.startMargin, 0, 0, 0);
            this.actionButton.setLayoutParams(lp);
        }
    }

    /**
     * Same as applyGiftModeLayout except that in normal mode giftRemindView is shown and placed
     * first, with the action button to its right.
     */
    public void applyGiftModeWideLayout(boolean giftMode, boolean showHint, boolean showHintAlt, boolean showGiftButton, boolean showSendGift, boolean showBottomLeft, boolean showPresent, boolean showGiftSequence) {
        this.crossView.setVisibility(8);
        this.liveCoverView.setVisibility(8);
        this.sideView.setVisibility(8);
        this.leftView.setVisibility(8);
        if (giftMode) {
            this.actionButton.setVisibility(4);
            this.setBottomLeftState(false);
            this.sendGiftView.setVisibility(4);
            this.moreContainer.setVisibility(4);
            this.giftButton.setVisibility(8);
            this.hintViewAlt.setVisibility(4);
            this.giftRemindView.setVisibility(4);
            this.giftHintView.setVisibility(0);
            this.presentAnimation.setVisibility(8);
            this.setGiftSequenceVisible(false);
            if (showHint) {
                this.hintView.setVisibility(0);
                this.hintViewAlt.setVisibility(4);
            } else {
                this.hintView.setVisibility(4);
                if (showHintAlt) {
                    this.hintViewAlt.setVisibility(0);
                } else {
                    this.hintViewAlt.setVisibility(4);
                }
            }
        } else {
            this.giftHintView.setVisibility(4);
            this.actionButton.setVisibility(0);
            this.giftRemindView.setVisibility(0);
            this.moreContainer.setVisibility(0);
            this.setViewVisibleOrGone(this.giftButton, showGiftButton);
            this.hintView.setVisibility(4);
            this.hintViewAlt.setVisibility(4);
            this.setViewVisibleOrInvisible(this.sendGiftView, showSendGift);
            this.setBottomLeftState(showBottomLeft);
            this.setViewVisibleOrGone(this.presentAnimation, showPresent);
            this.setGiftSequenceVisible(showGiftSequence && !showPresent);
            // Rule 1 is RelativeLayout.RIGHT_OF, anchored to giftRemindView (id mv). Example:
            // startMargin 12, buttonSize 40 and buttonMargin 8 put the reminder at x=12 to 52 and
            // the action button's left edge at 52+8 = 60.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize);
            lp.setMargins(this.buttonMargin, 0, 0, 0);
            lp.addRule(1, R.id.mv);
            this.actionButton.setLayoutParams(lp);
            lp = new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize);
            lp.setMargins(this.startMargin, 0, 0, 0);
            this.giftRemindView.setLayoutParams(lp);
        }
    }

    public void setBottomLeftVisible(boolean vis) {
        this.setViewVisibleNullable(this.bottomLeftView, vis);
    }

    public void setFrameBackground(boolean selected) {
        if (selected) {
            this.giftRemindView.setBackgroundResource(R.drawable.oj);
        } else {
            this.giftRemindView.setBackgroundResource(R.drawable.oi);
        }

    }

    /**
     * The sequence view is shown only when asked and presentAnimation is not VISIBLE, so the two
     * never show together. refreshState runs on every call, and hiding also stops any running
     * sequence.
     */
    public void setGiftSequenceVisible(boolean visible) {
        boolean show = true;
        if (!visible || this.isPresentAnimating()) {
            show = false;
        }

        this.giftSequenceView.setVisibility(show ? 0 : 8);
        this.giftSequenceView.refreshState();
        if (!show) {
            this.giftSequenceView.stopSequence();
        }

    }

    /**
     * hideControl can veto showing the fast gift button. The sequence view is refreshed after
     * every change, since its state may depend on this button.
     */
    public void setGiftButtonVisible(boolean visible) {
        if (visible && !this.hideControl.isFastGiftHidden()) {
            this.giftButton.setVisibility(0);
        } else {
            this.giftButton.setVisibility(8);
        }
        giftSequenceView.refreshState();

    }

    public void hideRightView(boolean vis) {
        this.setViewVisibleNullable(this.hideRightView, false);
    }

    /**
     * Resets hints, side views, cross and cover views, the reminder and the present animation for
     * both modes, then sets the action/send/more controls per giftMode. The action button's size
     * and margin are applied in both modes.
     */
    public void applyCompactLayout(boolean giftMode, boolean bottomLeftVisible, boolean giftButtonVisible) {
        this.hintView.setVisibility(4);
        this.hintViewAlt.setVisibility(4);
        this.sideView.setVisibility(8);
        this.leftView.setVisibility(8);
        this.crossView.setVisibility(8);
        this.liveCoverView.setVisibility(8);
        this.giftRemindView.setVisibility(8);
        this.presentAnimation.setVisibility(8);
        this.setGiftSequenceVisible(false);
        if (giftMode) {
            this.actionButton.setVisibility(4);
            this.sendGiftView.setVisibility(4);
            this.moreContainer.setVisibility(4);
            this.giftHintView.setVisibility(0);
            this.setBottomLeftState(false);
            this.giftButton.setVisibility(8);
        } else {
            this.moreContainer.setVisibility(0);
            this.sendGiftView.setVisibility(0);
            this.actionButton.setVisibility(0);
            this.giftHintView.setVisibility(4);
            this.setBottomLeftState(bottomLeftVisible);
            this.setViewVisibleOrGone(this.giftButton, giftButtonVisible);
        }

        // Width is DisplayUtils.dip2px(68.0F) instead of buttonSize, so the action button is wider
        // than it is tall.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(68.0F), this.buttonSize);
        lp.setMargins(this.startMargin, 0, 0, 0);
        this.actionButton.setLayoutParams(lp);
    }

    /**
     * sendGiftView and moreContainer are INVISIBLE in both modes. sideView and leftView are
     * INVISIBLE in giftMode and shown otherwise.
     */
    public void applyWideCompactLayout(boolean giftMode, boolean bottomLeftVisible, boolean giftButtonVisible) {
        this.sendGiftView.setVisibility(4);
        this.hintView.setVisibility(4);
        this.hintViewAlt.setVisibility(4);
        this.crossView.setVisibility(8);
        this.liveCoverView.setVisibility(8);
        this.giftRemindView.setVisibility(8);
        this.presentAnimation.setVisibility(8);
        this.setGiftSequenceVisible(false);
        this.moreContainer.setVisibility(4);
        if (giftMode) {
            this.actionButton.setVisibility(4);
            this.setBottomLeftState(false);
            this.sendGiftView.setVisibility(4);
            this.giftButton.setVisibility(8);
            this.sideView.setVisibility(4);
            this.leftView.setVisibility(4);
        } else {
            // Below API 21 sideView stays INVISIBLE even in normal mode.
            if (Build.VERSION.SDK_INT >= 21) {
                this.sideView.setVisibility(View.VISIBLE);
            } else {
                this.sideView.setVisibility(4);
            }
            this.leftView.setVisibility(0);

            this.actionButton.setVisibility(0);
            this.giftHintView.setVisibility(4);
            this.setBottomLeftState(bottomLeftVisible);
            this.setViewVisibleOrGone(this.giftButton, giftButtonVisible);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(68.0F), this.buttonSize);
        // Leaves room for one dip2px(68.0F)-wide slot and a gap before the action button. Example:
        // if dip2px returns 136, startMargin 12 and buttonMargin 8 give a left margin of 12+136+8
        // = 156 px.
        lp.setMargins(this.startMargin + DisplayUtils.dip2px(68.0F) + this.buttonMargin, 0, 0, 0);
        this.actionButton.setLayoutParams(lp);
    }

    /**
     * Always notifies the listener. release uses setPresentAnimatingNotify(false, false) to hide
     * without callbacks.
     */
    public void setPresentAnimating(boolean show) {
        this.setPresentAnimatingNotify(show, true);
    }

    /**
     * Showing makes the view VISIBLE before playing, which is what isPresentAnimating checks. The
     * listener is called only when it is set and notify is true.
     */
    public void setPresentAnimatingNotify(boolean show, boolean notify) {
        if (show) {
            this.presentAnimation.setVisibility(View.VISIBLE);
            this.presentAnimation.playAnimation();
            if (this.shoppingShowListener != null && notify) {
                this.shoppingShowListener.onPresentShown();
            }
        } else {
            this.presentAnimation.setVisibility(8);
            this.presentAnimation.clearAnimation();
            if (this.shoppingShowListener != null && notify) {
                this.shoppingShowListener.onPresentHidden();
            }
        }

    }

    /**
     * Does nothing until refreshGiftButton has run once. After that it repeats that call with the
     * cached pk, buff and indicator flags and the new giftHalfBean.
     */
    public void updateGiftButton(GiftHalfBean giftHalfBean) {
        LivingLog.log("GiftListBean", "礼物按钮更新");
        if (this.giftButtonUpdated) {
            refreshGiftButton(this.isPk, this.showBuff, this.showGiftIndicator, giftHalfBean);
        }

    }

    /**
     * Chooses one of three icon states. buff shows the buff animation and text. A half-price bean
     * with halfFlag above -1 and a non-empty halfPercentText shows that text over the half-price
     * icon. Otherwise the default icon is shown and the delayed one-shot animation is scheduled.
     */
    public void refreshGiftButton(boolean pk, boolean buff, boolean giftIndicator, GiftHalfBean giftHalfBean) {
        if (giftHalfBean == null) {
            LivingLog.log("GiftListBean", "isPK==" + pk + "    showBuff===" + buff + "    showGiftIndicator===" + giftIndicator);
        } else {
            LivingLog.log("GiftListBean", "isPK==" + pk + "    showBuff===" + buff + "    showGiftIndicator===" + giftIndicator + "    type===" + giftHalfBean.type + "    halfFlag===" + giftHalfBean.halfFlag + "    halfPercentText===" + giftHalfBean.halfPercentText);
        }

        // The flags are stored before the branches because setBuffText below writes to the view
        // only when showBuff is already true.
        this.giftButtonUpdated = true;
        this.isPk = pk;
        this.showBuff = buff;
        this.showGiftIndicator = giftIndicator;
        this.giftIconView.getHierarchy().reset();
        LivingLog.log("GiftListBean", "PlayBottomView------updateGiftButton------ showBuff：" + buff + ",half:" + giftHalfBean);
        // Cancels any pending start message, so rapid refreshes restart the 2000 ms countdown
        // instead of stacking swaps.
        this.handler.removeMessages(123);
        if (buff) {
            FrescoImageLoader.getInstance().loadImage(this.giftIconView, FrescoImageLoader.getResourceUrl(R.drawable.bap), "other");
            this.setBuffState(true);
            // Falls back to a default string when no buff text has been set. The buffTextValue
            // check sees text from any earlier setBuffText call.
            this.setBuffText(TextUtils.isEmpty(this.buffTextValue) ? this.getContext().getString(R.string.a7x) : this.buffTextValue);
        } else {
            // These three lines undo buff mode by hand, as setBuffState(false) does, but they
            // leave buffText to the branch below.
            this.giftIconView.setVisibility(0);
            this.buffAnimation.setVisibility(8);
            this.buffAnimation.clearAnimation();
            if (giftHalfBean != null && giftHalfBean.halfFlag > -1 && !TextUtils.isEmpty(giftHalfBean.halfPercentText)) {
                this.buffText.setVisibility(0);
                FrescoImageLoader.getInstance().loadImage(this.giftIconView, FrescoImageLoader.getResourceUrl(R.drawable.c2q), "other");
                this.buffText.setText(TextUtils.isEmpty(giftHalfBean.halfPercentText) ? "" : giftHalfBean.halfPercentText);
            } else {
                this.buffText.setVisibility(8);
                FrescoImageLoader.getInstance().loadImage(this.giftIconView, FrescoImageLoader.getResourceUrl(R.drawable.biz), "other");
                // 延迟后由 handleMessage 播放礼物按钮动画
                Message msg = Message.obtain();
                msg.what = 123;
                LivingLog.log("GiftListBean", "PlayBottomView------send SHOW_BOTTOM_BTN_WHAT------ ");
                this.handler.sendMessageDelayed(msg, 2000L);
            }
        }

        // Null-tolerant, so the indicator is skipped when the layout lacks it.
        this.setViewVisibleNullable(this.secondaryView, giftIndicator);
        LivingLog.log("GiftListBean", "PlayBottomView------mTextBuffGift.getText()==" + this.buffText.getText());
    }

    public ExternalGiftSequenceView getGiftSequenceView() {
        return this.giftSequenceView;
    }

    public View getGiftButton() {
        return this.giftButton;
    }

    /**
     * Returns the icon inside giftButton, not the separate giftIconView returned by
     * getGiftIconView.
     */
    public SimpleDraweeView getGiftIcon() {
        return this.giftButton.getIconView();
    }

    public int getGiftButtonCount() {
        return this.giftButton.getGiftCount();
    }

    public View getMoreContainer() {
        return this.moreContainer;
    }

    public TextView getTitleText() {
        return this.titleText;
    }

    public View getTopContainer() {
        return this.topContainer;
    }

    public View getChatButton() {
        return this.chatButton;
    }

    public TextView getTaskRedPointView() {
        return this.taskRedPointView;
    }

    /**
     * The share (snapshot) button: disabled while snapshots are off; in playback it takes the
     * given width.
     */
    public void updateSnapshotState(boolean disableClickSnapshot, int width, boolean isPlayback) {
        this.liveCoverView.setEnabled(!disableClickSnapshot);
        this.liveCoverView.setAlpha(disableClickSnapshot ? 0.5F : 1.0F);
        // A width of 0 or less, or a non-playback call, keeps the current width. Views without
        // layout params are left alone.
        if (isPlayback && width > 0) {
            ViewGroup.LayoutParams lp = this.liveCoverView.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                this.liveCoverView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Only the delayed gift-button start (what 123) and its restore (what 124) are handled.
        // Other messages are ignored.
        if (message.what == 123) {
            this.startGiftAnim();
        } else if (message.what == 124) {
            this.restoreGiftAnim();
        }

    }

    public View getGiftIconView() {
        return this.giftIconView;
    }

    public PlayBottomHideControl getHideControl() {
        return this.hideControl;
    }

    public boolean isHideControlActive() {
        return this.hideControl.isHidden();
    }

    /**
     * Tests visibility only: a VISIBLE present view counts as animating even if its Lottie
     * playback has ended.
     */
    public boolean isPresentAnimating() {
        return this.presentAnimation.getVisibility() == 0;
    }

    /**
     * Skipped when the layout has no red-point view.
     */
    public void setTaskRedPoint(int count) {
        if (this.taskRedPointView != null) {
            MyTaskRedPointManager.updateRedPoint(count, this.taskRedPointView);
        }
    }

    /**
     * Hides blurLayout only while the bottom Lottie view or the hidden layer is visible.
     */
    public void hideGiftFrameIfShown() {
        if (this.bottomLottieView.getVisibility() == 0 || this.hiddenLayer.getVisibility() == 0) {
            this.hideGiftFrame();
        }
    }

    /**
     * Acts only while the bottom Lottie view or the hidden layer is visible. The treasure view is
     * shown when a box is ready or pending and made INVISIBLE otherwise.
     */
    public void updateTreasureBox() {
        if (this.bottomLottieView.getVisibility() == 0 || this.hiddenLayer.getVisibility() == 0) {
            if (TreasureBoxManager.getInstance().hasReadyBox()) {
                this.treasureView.setVisibility(0);
            } else if (TreasureBoxManager.getInstance().hasPendingBox()) {
                this.treasureView.setVisibility(0);
            } else {
                this.treasureView.setVisibility(4);
            }
        }

    }

    /**
     * Order matters: pending 124 messages are removed before canStartGiftAnim is set back to true,
     * so the next refreshGiftButton can play the one-shot swap again. The present animation is
     * hidden without notifying the listener.
     */
    public void release() {
        this.hideRightView(false);
        this.resetBottomState(false);
        if (this.giftButton != null) {
            if (this.giftButton.getIconView() != null) {
                this.giftButton.getIconView().setImageURI("");
            }
            this.giftButton.setVisibility(8);
        }

        // presentAnimation is GONE before setGiftSequenceVisible runs, so the sequence check sees
        // no present animation.
        this.setViewVisibleOrGone(this.presentAnimation, false);
        this.setGiftSequenceVisible(false);
        if (this.giftIconView != null) {
            LivingLog.log("GiftListBean", "PlayBottomView------releaseRoom--mBtnPresentGift display");
            FrescoImageLoader.getInstance().loadImage(this.giftIconView, FrescoImageLoader.getResourceUrl(R.drawable.biz), "other");
            this.setBuffState(false);
            this.handler.removeMessages(124);
            this.canStartGiftAnim = true;
        }

        if (this.presentAnimation != null) {
            this.setPresentAnimatingNotify(false, false);
        }

    }

    /**
     * Buff mode swaps the static icon for the Lottie animation and shows the buff text; off does
     * the reverse and stops the animation.
     */
    private void setBuffState(boolean buff) {
        if (buff) {
            this.giftIconView.setVisibility(8);
            this.buffAnimation.setVisibility(0);
            this.buffAnimation.playAnimation();
            this.buffText.setVisibility(0);
        } else {
            this.giftIconView.setVisibility(0);
            this.buffAnimation.setVisibility(8);
            this.buffAnimation.clearAnimation();
            this.buffText.setVisibility(8);
        }

    }

    /**
     * Always stores the text for later buff mode, but writes it to the view only while showBuff is
     * set.
     */
    public void setBuffText(String text) {
        this.buffTextValue = text;
        if (this.showBuff) {
            this.buffText.setText(text);
            LivingLog.log("GiftListBean", "setBuffText==text" + text);
        }

    }

    /**
     * hideMore always makes moreContainer GONE. Otherwise it becomes visible only when showMore is
     * true and moreButtonBlocked is false; in any other case its visibility is left unchanged.
     */
    public void updateMoreButtonVisible(boolean hideMore, int mode, boolean showMore) {
        LivingLog.log("updateSyncpullCompat", " reSetBottomMoreBtnVisibleState33333");
        this.moreButtonHidden = hideMore;
        if (hideMore) {
            this.moreContainer.setVisibility(8);
        } else if (showMore && !this.moreButtonBlocked) {
            this.moreContainer.setVisibility(0);
        }

    }

    /**
     * One listener receives clicks from all these views, so it must tell them apart by the view
     * passed to onClick. Null views are skipped by bindClick.
     */
    public void bindClickListeners(OnClickListener clickListener) {
        this.bindClick(this.actionButton, clickListener);
        this.bindClick(this.pointsText, clickListener);
        this.bindClick(this.chatButton, clickListener);
        this.bindClick(this.giftIconView, clickListener);
        this.bindClick(this.buffAnimation, clickListener);
        this.bindClick(this.hintView, clickListener);
        this.bindClick(this.hintViewAlt, clickListener);
        this.bindClick(this.blurLayout, clickListener);
        this.bindClick(this.giftHintView, clickListener);
        this.bindClick(this.redDotView, clickListener);
        this.bindClick(this.liveCoverView, clickListener);
        this.bindClick(this.giftRemindView, clickListener);
        this.bindClick(this.leftView, clickListener);
        this.bindClick(this.sideView, clickListener);
        this.bindClick(this.moreContainer, clickListener);
        this.bindClick(this.giftButton, clickListener);
        this.bindClick(this.presentAnimation, clickListener);
        this.bindClick(this.giftSequenceView, clickListener);
    }

    /**
     * Picks one of two strings: the first needs a positive points balance and the points prompt
     * not disabled in preferences.
     */
    public void updatePointsText() {
        if (UserUtils.getPoints() > 0 && !PreferenceManager.isPointsPromptDisabled()) {
            this.pointsText.setText(StringUtils.getString(R.string.aon));
        } else {
            this.pointsText.setText(StringUtils.getString(R.string.c1i));
        }

    }

    public void setShoppingListener(ShoppingShowListener listener) {
        this.shoppingShowListener = listener;
    }

    public void resetBottomState(boolean reset) {
    }

    /**
     * Receives present show/hide events from setPresentAnimatingNotify when its notify argument is
     * true.
     */
    public interface ShoppingShowListener {
        void onPresentShown();

        void onPresentHidden();
    }
}
