/*
 * Shows a pushed invitation built from a PushEmbroiderBall read from the launching intent, or a
 * default-constructed one when the intent has none. onCreate fills the text rows and author line,
 * starts the main video chosen by the ball's type and any gift video, then starts a countdown to
 * the ball's expiry. Tapping the ball image or the enter text opens the live room and, before
 * expiry, posts a join request. Every exit goes through finish(), which logs a close event at most
 * once, and only while shouldReportClose is still true.
 */
package com.bralefen.embroidered

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.effvideo.view.CircleProgress
import com.bralefen.embroidered.views.EmbroideredBallVideoPlayView
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.live.LiveLoadingView
import com.kailin.yohoo.R

@Route(path = "/embroidered/embroideredBallActivity")
class EmbroideredBallActivity : BaseFragmentActivity(), View.OnClickListener {
    /**
     * Never null once onCreate has run, because a missing extra is replaced with a default
     * instance, so the ball?.apply blocks below always run.
     */
    private var ball: PushEmbroiderBall? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only by the countdown's onFinish; joinEmbroiderBall reads it to choose between sending
     * the join request and only logging a late entry.
     */
    private var expired = false
    private lateinit var videoPlayView: EmbroideredBallVideoPlayView
    private var ballImage: ImageView? = null
    private var enterLiveText: TextView? = null
    private var circleProgress: CircleProgress? = null
    private var goldBorderView: GoldBorderRoundedView? = null
    private var authorNameView: TextView? = null
    private var authorUidView: TextView? = null
    private var loadingView: LiveLoadingView? = null
    /**
     * Cleared by the reject buttons and by joining, since those log their own event; finish()
     * reads it so the close event is not logged for them.
     */
    private var shouldReportClose = true
    private var lottieView: LottieAnimationView? = null
    private var text1Layout: RelativeLayout? = null
    private var text2Layout: RelativeLayout? = null
    private var text1View: TextView? = null
    private var text2View: TextView? = null
    private var expiredTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FreeTimeManager.getInstance().restartFreeTime()
        // keep the screen on
        window.addFlags(128)
        // A null intent or an absent extra leaves ball null here, and the check below fills it.
        intent?.getParcelableExtra<PushEmbroiderBall?>("ball")?.let {
            ball = it
        }
        if (ball == null) {
            ball = PushEmbroiderBall()
        }
        setContentView(R.layout.oh)
        videoPlayView = findViewById(R.id.e1b)
        // The callbacks reach loadingView through safe calls, and it is assigned only a few lines
        // below, so a callback before then changes nothing.
        videoPlayView.setOnPlayStateListener(object : EmbroideredBallVideoPlayView.OnPlayStateListener {
            override fun onVideoShown() {
                loadingView?.hideLoading()
                loadingView?.isClickable = false
            }
            override fun onBufferingStart() {
                loadingView?.showLoading(StringUtils.getString(R.string.azo))
            }
            override fun onBufferingStop() {
                loadingView?.hideLoading()
            }
        })
        loadingView = findViewById(R.id.ac2)
        loadingView?.setLoadingText("")
        loadingView?.showLoading(false)
        lottieView = findViewById(R.id.abx)
        expiredTextView = findViewById(R.id.ac7)
        text1Layout = findViewById(R.id.cmg)
        text2Layout = findViewById(R.id.cmf)
        text1View = findViewById(R.id.d_r)
        text2View = findViewById(R.id.d_q)
        goldBorderView = findViewById(R.id.aby)
        authorNameView = findViewById(R.id.ac5)
        authorUidView = findViewById(R.id.ac6)
        ballImage = findViewById(R.id.abv)
        ballImage?.setOnClickListener(this)
        enterLiveText = findViewById(R.id.abu)
        enterLiveText?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ac4).setOnClickListener(this)
        findViewById<TextView>(R.id.ac3).setOnClickListener(this)
        findViewById<TextView>(R.id.abz).setOnClickListener(this)
        // The ring starts full, at progress 1.0 of max 1.0, and is then updated on each countdown
        // tick.
        circleProgress = findViewById<CircleProgress>(R.id.abw).apply {
            setProgress(1.0f)
            setBackgroundRingColor(resources.getColor(com.qihoo.qchat.R.color.color_ffffff_alpha30))
            setMax(1.0f)
            setProgressColor(Color.WHITE)
            setStyle(Paint.Style.STROKE)
        }
        ball?.apply {
            // Each text row is shown only when its text is non-empty; otherwise its whole layout
            // is hidden.
            if (!TextUtils.isEmpty(text1)) {
                text1Layout?.visibility = View.VISIBLE
                text1View?.setText(text1)
                text1Layout = findViewById(R.id.cmg)
                text2Layout = findViewById(R.id.cmf)
                text1View = findViewById(R.id.d_r)
                text2View = findViewById(R.id.d_q)
            } else {
                text1Layout?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(text2)) {
                text2Layout?.visibility = View.VISIBLE
                text2View?.setText(text2)
            } else {
                text2Layout?.visibility = View.GONE
            }
            // Type 1 plays a live stream only when both sn and usign are non-null, and type 2
            // plays video_url only when it is non-null. Any other type plays no main video, while
            // the gift video below is tried for every type.
            when (type) {
                1 -> {
                    if (this.sn != null && this.usign != null) {
                        playSnVideo(this.sn, this.usign)
                    }
                }
                2 -> {
                    if (this.video_url != null) {
                        playVideoUrl(this.video_url)
                    }
                }
            }
            playGiftVideo(
                video_gift_url,
                md5,
                repeat_times,
                width,
                height
            )

            // The uid label is first set from getUid(), then replaced with a value prefixed "@":
            // the mystery id when noble.mystery_online is true, otherwise display_uid, or uid when
            // display_uid is empty. For example, an empty display_uid and a uid of 123 give
            // "@123".
            author_info?.apply {
                authorNameView?.text = verifiedName
                authorUidView?.text = getUid()
                val noble = noble
                if (noble?.mystery_online == true) {
                    authorUidView?.text = "@${noble.mystery_id}"
                } else if (TextUtils.isEmpty(display_uid)) {
                    authorUidView?.text = "@${uid}"
                } else {
                    authorUidView?.text = "@${display_uid}"
                }
                goldBorderView?.bindWithDefaults(this, null, 0, 0)
            }
            // expireTime is passed as the countdown length in milliseconds, and expired is reset
            // before the timer starts.
            expired = false
            startCountDown(expireTime)
        }
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "appear_all_count_xiuqiu")
    }


    /**
     * The ball image and the enter text share the join path. ac4 and ac3 both log a reject event
     * and suppress the close event, while abz only finishes, so finish() still logs the close
     * event for it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.abv,
            R.id.abu -> {
                // With no network, a toast is shown and the screen stays open, so the user can tap
                // again.
                if (!HttpUtilsLite.isNetworkAvailable(this)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "网络连接错误，请重试~", true)
                    return
                }
                ball?.apply {
                    joinEmbroiderBall(liveid, ball_id)
                } ?: return
            }

            R.id.ac4 -> {
                shouldReportClose = false
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "reject_enter_xiuqiu")
                finish()
            }

            R.id.ac3 -> {
                shouldReportClose = false
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "reject_enter_xiuqiu")
                finish()
            }

            R.id.abz -> {
                finish()
            }
        }
    }

    /**
     * Cancelling the timer keeps onFinish from changing views after the screen is left, and
     * finish() then closes the screen whenever it stops.
     */
    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
        finish()
    }

    /**
     * Clears shouldReportClose first, so the finish() at the end does not log a close. It opens
     * the live room only when liveID is non-null. Before expiry it logs success and posts ball_id,
     * skipping both when ballID is null; after expiry it only logs the late-entry event.
     */
    private fun joinEmbroiderBall(liveID: String?, ballID: String?) {
        shouldReportClose = false
        if (liveID != null) {
            ActivityJumpCenter.jumpToLive(this, liveID, "xiuqiu")
        }
        if (!expired) {
            ballID?.let {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "success_enter_xiuqiu")
                val request = JsonRequest(1, HttpConstant.EmbroiderBall.URL_JOIN_EMBROIDERBALL, JoinEmbroiderBallAccept())
                request.addPostParameter("ball_id", it)
                HttpClient.addRequest(request)
            }
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "success_enter_living_xiuqiu")
        }
        finish()
    }

    /**
     * Ticks every 100 ms over duration milliseconds. onFinish switches the screen to its expired
     * state: it hides the ring and the animation, changes the texts and the image, and stops the
     * video, while the join buttons stay active.
     */
    private fun startCountDown(duration: Long) {
        countDownTimer = object : CountDownTimer(duration, 100) {
            override fun onFinish() {

                expired = true
                circleProgress?.visibility = View.GONE
                enterLiveText?.text = "进入直播间"
                expiredTextView?.text = "绣球已失效，您仍可以进直播间观看哦~"
                ballImage?.setImageResource(R.drawable.chn)
                lottieView?.cancelAnimation()
                lottieView?.visibility = View.GONE

                videoPlayView.stopPlay()
            }

            override fun onTick(millisUntilFinished: Long) {
                circleProgress?.setProgress(-millisUntilFinished / duration.toFloat())
            }
        }.start()
    }

    /**
     * Nothing is played when giftUrl is null, and md5 is passed on even when null.
     */
    private fun playGiftVideo(
        giftUrl: String?,
        md5: String?,
        repeatTimes: Int,
        width: Int,
        height: Int
    ) {
        giftUrl?.let {
            videoPlayView.playGiftVideo(it, md5, repeatTimes, width, height)
        }
    }

    private fun playSnVideo(sn: String, usign: String) {
        videoPlayView.playLiveStream(sn, usign)
    }

    private fun playVideoUrl(videoUrl: String) {
        videoPlayView.playVideo(videoUrl, true)
    }

    /**
     * The flag is cleared before super.finish(), so a second call does not log the close event
     * again, for example onStop's finish after a close tap.
     */
    override fun finish() {
        if (shouldReportClose) {
            shouldReportClose = false
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "close_xiuqiu_btn_click")
        }
        super.finish()
    }
}
