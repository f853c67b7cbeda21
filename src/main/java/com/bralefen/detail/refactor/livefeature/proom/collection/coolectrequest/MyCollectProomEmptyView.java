/*
 * An empty-state RelativeLayout that inflates its layout, forwards its button's click to a
 * FeedEmptyView.Listener, and supplies one-digit TextViews to a ScrollingNumberView. While
 * attached, a Handler message loop keeps scrolling that number by random steps. The loop starts in
 * onAttachedToWindow and is cancelled in onDetachedFromWindow.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.main.feed.empty.FeedEmptyView;
import com.bralefen.main.feed.empty.ScrollingNumberView;
import com.bralefen.main.feed.empty.SimpleEmptyView;
import com.kailin.yohoo.R;

import java.util.Random;

public class MyCollectProomEmptyView extends RelativeLayout implements View.OnClickListener, ScrollingNumberView.TextViewProvider {

    private SimpleEmptyView emptyView;
    private ScrollingNumberView numberView;
    private FeedEmptyView.Listener listener;

    private int numberTextSize;

    private Random random = new Random();

    /**
     * Each tick scrolls the number by a random step of 1 to 3 at 700 ms per step, then schedules
     * the next tick after that duration plus up to 2999 ms. For step 2, the scroll takes 1400 ms
     * and the next tick comes 1400 to 4399 ms later. Other message codes are ignored but still
     * reported as handled.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x3E9) {
                int step = random.nextInt(3) + 1;
                int duration = 700 * step;
                numberView.scrollNumber(step, duration);
                handler.sendEmptyMessageDelayed(0x3E9, random.nextInt(3000) + duration);
            }
            return true;
        }
    };
    /**
     * Created after callback because the Handler needs it. callback reads this field only when a
     * message runs, and by then the field is set.
     */
    private Handler handler = new Handler(callback);
    private int position;

    public MyCollectProomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyCollectProomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.a9f, this);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arb));
        SimpleDraweeView superLiveProomSubscribedEmptyAvatar = (SimpleDraweeView) findViewById(R.id.gy);
        TextView emptyText = (TextView) findViewById(R.id.dc0);
        TextView emptyBtn = (TextView) findViewById(R.id.bbc);
        emptyBtn.setOnClickListener(this);
        numberView = (ScrollingNumberView) findViewById(R.id.cu4);
        numberView.setTextViewProvider(this);
        numberTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.a3k);

        TextView textView = (TextView) findViewById(R.id.dbw);
        RecommendProomView recommendProomView = (RecommendProomView) findViewById(R.id.bgi);

        emptyView = (SimpleEmptyView) findViewById(R.id.d1g);
        emptyView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    @Override
    public TextView createTextView(int position, int value) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(0xFFFE568D);
        // Each view shows one digit, so a value of 27 displays 7.
        textView.setText(String.valueOf(value % 10));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Only the empty button's click is forwarded, together with the stored position. Nothing
        // is sent while no listener is set.
        if (v.getId() == R.id.bbc) {
            if (listener != null) {
                listener.onEmptyViewClick(v, position);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing pending ticks before sending one keeps a single loop running when the view is
        // attached again.
        handler.removeMessages(0x3E9);
        handler.sendEmptyMessage(0x3E9);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the scroll loop stops once the view leaves the window; the
        // handler stays, as a list row leaves its window again each time it scrolls away.
        handler.removeMessages(0x3E9);
        super.onDetachedFromWindow();
    }
}
