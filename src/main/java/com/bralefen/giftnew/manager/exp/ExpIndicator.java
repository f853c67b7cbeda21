/*
 * Draws the user's experience bar. The width of progressView shows progress within the current
 * level, and bonusView, placed at its end, previews the experience a gift would add. onGiftSent
 * computes the gained experience, stores it through UserUtils, and then runs either the level-up
 * sequence or a plain width animation to the new progress. showProgress animates only the preview.
 * Width refreshes asked for while the level-up set is running are posted to a WeakHandler on the
 * main looper and retried until the set ends.
 */
package com.bralefen.giftnew.manager.exp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtilsLite;
import com.kailin.yohoo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpIndicator extends FrameLayout implements WeakHandler.IHandler {

    /**
     * The level-up sequence. scheduleAnimate defers refreshes while it is running.
     */
    private AnimatorSet animatorSet;
    private ExpListener listener;
    private ImageView progressView;
    private ImageView bonusView;
    private ValueAnimator bonusAnimator;
    private ValueAnimator progressAnimator;
    /**
     * True between the start and end of progressAnimator. showProgress reads it to hide the
     * preview mid-animation.
     */
    private boolean animating = false;
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    public ExpIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.xy, this);
        progressView = (ImageView) findViewById(R.id.c4v);
        bonusView = (ImageView) findViewById(R.id.ek);
    }

    /**
     * Grows bonusView from 0 to the bar width times progress, plus a 10dp overlap. On every frame
     * its left edge stays 10dp inside the end of progressView. For example, with a 300px bar,
     * progress 0.2 and 10dp at 30px, the target width is 60 + 30 = 90.
     */
    private void animateBonus(int expBarWidth, float progress) {
        if (bonusAnimator != null && bonusAnimator.isRunning()) {
            bonusAnimator.cancel();
        }
        bonusView.clearAnimation();
        final int offset = DisplayUtils.dip2px(10);
        final int seek;
        if (progress >= 1.0f) {
            seek = expBarWidth;
        } else {
            seek = (int) (expBarWidth * progress);

        }
        final int targetWidth = seek + offset;
        final ValueAnimator animator = ValueAnimator.ofInt(0, targetWidth);
        bonusAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = obtainLayoutParams(bonusView);
                if (layoutParams == null) {
                    return;
                }
                layoutParams.width = (int) animation.getAnimatedValue();
                float left = progressView.getX() + progressView.getMeasuredWidth() - offset;
                bonusView.setX(left);
                bonusView.setLayoutParams(layoutParams);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.LayoutParams layoutParams = obtainLayoutParams(bonusView);
                if (layoutParams == null) {
                    return;
                }
                // onAnimationEnd also runs on cancel, so a cancelled preview still jumps to its
                // full target width.
                layoutParams.width = targetWidth;
                float left = progressView.getX() + progressView.getMeasuredWidth() - offset;
                bonusView.setX(left);
                bonusView.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Plays two steps in order. First progressView fills from its current width to this view's
     * full width, then it grows from 0 to the progress inside the new level. The set's 500 ms
     * duration applies to each step. On end, which also follows a cancel, the final width is
     * applied and the listener is told.
     */
    private void animateLevelUp() {
        bonusView.setVisibility(View.INVISIBLE);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        final ValueAnimator animator = ValueAnimator.ofInt(progressView.getMeasuredWidth(), this.getMeasuredWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                bonusView.setVisibility(View.INVISIBLE);
                layoutParams.width = (int) animation.getAnimatedValue();
                progressView.setLayoutParams(layoutParams);
            }
        });
        // If the progress lookup fails, progress stays 0 and the second step ends at zero width.
        float progress = 0;
        try {
            progress = getExpProgress();
        } catch (Exception e) {
        }
        final int targetWidth;
        if (progress >= 1.0f) {
            targetWidth = (int) (this.getMeasuredWidth());

        } else {
            targetWidth = (int) (this.getMeasuredWidth() * progress);
        }
        final ValueAnimator animator1 = ValueAnimator.ofInt(0, targetWidth);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                bonusView.setVisibility(View.INVISIBLE);
                layoutParams.width = (int) animation.getAnimatedValue();
                progressView.setLayoutParams(layoutParams);
            }
        });
        animatorSet.setTarget(progressView);
        animatorSet.setDuration(500);
        animatorSet.playSequentially(animator, animator1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                layoutParams.width = (int) targetWidth;
                progressView.setLayoutParams(layoutParams);
                progressView.clearAnimation();
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Turns progress into a width from the parent's measured width and animates to it now. If the
     * level-up set is still running, it posts a retry instead.
     */
    private void scheduleAnimate(float progress, View view) {
        View parent = (View) getParent();
        int width = parent.getMeasuredWidth();
        float seek;
        if (progress >= 1.0f) {
            seek = width;
        } else {
            seek = width * progress;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            // retry after the level-up animation has had time to run
            handler.removeMessages(166);
            PendingAnimateEntry entry = new PendingAnimateEntry();

            // Any earlier pending retry was removed just above, so at most one retry is queued.
            Message message = Message.obtain();
            message.what = 166;
            message.obj = entry;
            handler.sendMessageDelayed(message, 250);
        } else {
            animateWidth(view, (int) seek);
        }
    }

    @Nullable
    private ViewGroup.LayoutParams obtainLayoutParams(View bonusView) {
        ViewGroup.LayoutParams layoutParams = bonusView.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }
        return layoutParams;
    }

    /**
     * Gives the fraction of the current level covered: (userExp − levelExp) / (nextExp −
     * levelExp). For example, user exp 150, level threshold 100 and next threshold 200 give 0.5.
     * At max level the result is 1.
     */
    private float getExpProgress() throws Exception {
        float progress;
        if (ExpFacade.getInstance().isMaxLevel()) {
            progress = 1;
        } else {
            long currentLevelExp = ExpFacade.getInstance().getCurrentLevelExp();
            long nextLevelExp = ExpFacade.getInstance().getNextLevelExp();
            progress = (UserUtilsLite.getUserExp() - currentLevelExp) * 1.0f / (nextLevelExp - currentLevelExp);

        }
        return progress;
    }

    /**
     * The new total is stored before either animation reads progress. The level is computed before
     * setLevel, because getLevelForExp starts its walk from the stored level. On a level change
     * the listener hears onLevelUp before the level-up animation starts.
     */
    private void gainExp(int delta) throws JSONException {
        long obtainedExp = UserUtilsLite.getUserExp() + delta;
        int userLevel = ExpFacade.getInstance().getLevelForExp(obtainedExp);
        UserUtils.setExp(obtainedExp);
        int oldUserLevel = UserUtilsLite.getUserLevel();
        if (userLevel != oldUserLevel) {
            LogManager.getInstance().log(" perform success animate:  local user level: " + oldUserLevel + " local user exp: " + UserUtilsLite.getUserExp() + " added user exp: " + delta + " up to level: " + userLevel + " obtained exp: " + obtainedExp);
            UserUtils.setLevel(userLevel);
            if (listener != null) {
                listener.onLevelUp(userLevel);
            }
            animateLevelUp();
        } else {
            refreshProgress();
        }
    }

    /**
     * Animates from progressView's current width to targetWidth and applies each frame to the
     * given view. Any running width animation is cancelled first, so only one runs at a time.
     */
    private void animateWidth(final View view, final int targetWidth) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();

        }
        progressView.clearAnimation();
        progressAnimator = ValueAnimator.ofInt(progressView.getMeasuredWidth(), targetWidth);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = obtainLayoutParams(view);
                if (layoutParams == null) {
                    return;
                }
                Object value = animation.getAnimatedValue();
                int width = (int) value;
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                ViewGroup.LayoutParams layoutParams = obtainLayoutParams(view);
                if (layoutParams == null) {
                    return;
                }
                // Also reached on cancel, so the view ends at targetWidth even when interrupted.
                layoutParams.width = (int) targetWidth;
                view.setLayoutParams(layoutParams);
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                animating = true;
            }
        });
        progressAnimator.setDuration(500);
        progressAnimator.start();
    }

    @Override
    public void handleMessage(Message msg) {
        refreshProgress();
    }

    /**
     * Previews exp about to be added. While the width animation runs, the preview is hidden
     * instead. If the gain would pass the next threshold, only the rest of the level is shown. For
     * example, with the level at 100, next at 200 and the user at 180, adding 50 exceeds 200,
     * giving (200 − 180)/100 = 0.2. Adding 10 gives 10/100 = 0.1. A lookup failure leaves the
     * preview at its previous size.
     */
    public void showProgress(long exp) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            if (animating) {
                bonusView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        bonusView.setVisibility(View.VISIBLE);
        View parent = (View) getParent();
        int width = parent.getMeasuredWidth();
        try {
            long currentExp = ExpFacade.getInstance().getCurrentLevelExp();
            long usedExp = UserUtilsLite.getUserExp();
            long nextExp = ExpFacade.getInstance().getNextLevelExp();
            if (usedExp + exp > ExpFacade.getInstance().getNextLevelExp()) {//当前经验+增加的经验超过下一等级的经验
                float progress = (nextExp - usedExp) * 1.0f / (nextExp - currentExp);//需要显示0~1
                animateBonus(width, progress);
            } else {
                float progress = exp * 1.0f / (nextExp - currentExp);//需要显示0~1
                animateBonus(width, progress);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Hides the preview and animates the bar to the stored progress. A lookup failure is logged
     * and animates the bar to 0.
     */
    public void refreshProgress() {
        float progress = 0;
        try {
            progress = getExpProgress();
        } catch (Exception e) {
            LogManager.getInstance().log(e.getMessage());
        }
        bonusView.setVisibility(View.INVISIBLE);
        scheduleAnimate(progress, progressView);
    }

    void hideBonusView() {
        if (bonusView == null) {
            return;
        }

        this.bonusView.setVisibility(View.INVISIBLE);
    }

    /**
     * The gained exp is descexp × max(quanmaiSize, 1), multiplied again by customRepeat.number
     * when that value is present and nonzero. For example, descexp "5", quanmaiSize 0 and number 3
     * give 5 × 1 × 3 = 15. An empty descexp changes nothing, and a non-numeric one is logged.
     */
    public void onGiftSent(GiftModel giftModel, JSONObject jsonObject) {
        this.bonusView.setVisibility(View.INVISIBLE);
        JSONObject customRepeat = jsonObject.optJSONObject("customRepeat");
        String descexp = giftModel.property.descexp;
        if (TextUtils.isEmpty(descexp)) {
            return;
        }
        try {
            int descExp = Integer.parseInt(descexp);
            int quanmai = giftModel.quanmaiSize > 0 ? giftModel.quanmaiSize : 1;
            int delta;
            if (customRepeat == null) {
                delta = descExp * quanmai;
            } else {
                long number = customRepeat.optLong("number");
                if (number == 0) {
                    delta = descExp * quanmai;
                } else {
                    delta = (int) (number * descExp * quanmai);
                }
            }
            gainExp(delta);
        } catch (Exception e) {
            LogManager.getInstance().log(e.getMessage());
        }

    }

    /**
     * Cancelling fires each animator's end listener, which sets the final widths and may call
     * onAnimationFinished. The bar is therefore collapsed to 0 width and 2dp height after the
     * cancels, and any pending retry is dropped.
     */
    public void cancelAnimations() {
        if (bonusAnimator != null) {
            bonusAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();

        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ViewUtilsLite.setViewSize(progressView, 0, DisplayUtils.dip2px(2));
        handler.removeMessages(166);

    }

    void setListener(ExpListener listener) {
        this.listener = listener;
    }

    /**
     * onLevelUp gets the new level before the level-up animation starts. onAnimationFinished
     * follows the end of either bar animation.
     */
    interface ExpListener {
        void onLevelUp(int level);

        void onAnimationFinished();
    }

    private class PendingAnimateEntry {
    }
}
