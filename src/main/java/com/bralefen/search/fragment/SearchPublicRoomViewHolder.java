/*
 * Holds one row of public-room search results: avatar, name, collect count, heat count and a
 * follow button. bind fills the row and stores the room, position and source. The two click
 * handlers, set once in the constructor, read those values later. The holder does not follow rooms
 * itself: a logged-in tap on an unfollowed room passes the room's prid to OnHolderClickListener,
 * while a tap on the row opens the live room.
 */
package com.bralefen.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.AnchorProomBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

public class SearchPublicRoomViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView collectView;
    private TextView heatView;
    private RelativeLayout followButton;
    private TextView followText;
    private RelativeLayout container;

    /**
     * Set by bind and sent along when the row opens a room.
     */
    private int position;
    private String from;

    private AnchorProomBean anchorRoom;
    private OnHolderClickListener clickListener;

    /**
     * Receives the prid of a room the user asked to follow.
     */
    public interface OnHolderClickListener {
        void onRoomFollow(String prid);
    }

    public SearchPublicRoomViewHolder(View itemView, boolean option) {
        super(itemView);
        container = (RelativeLayout)itemView.findViewById(R.id.clw);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.cw4);
        nameView = (TextView) itemView.findViewById(R.id.cvh);
        collectView = (TextView) itemView.findViewById(R.id.cvg);
        heatView = (TextView) itemView.findViewById(R.id.cvi);
        followButton =  (RelativeLayout) itemView.findViewById(R.id.clo);
        followText = (TextView) itemView.findViewById(R.id.d97);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                Context context = v.getContext();
                if (context != null) {
                    // A logged-out user is sent to login first; the view's context is cast to
                    // Activity for that.
                    if (!UserUtilsLite.isLogin()) {
                        ActivityJumpUtils.jumpLoginActivity((Activity) context);
                    } else {
                        if (anchorRoom != null) {
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_connect_click", "type", "focus_room");
                            // An already-followed room sends nothing; bind also disables the
                            // button for it.
                            if (!anchorRoom.isCollected) {
                                if (clickListener != null) {
                                    clickListener.onRoomFollow(anchorRoom.prid);
                                }
                            }
                        }
                    }
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the row only shows a toast and does not open.
                if (!HttpUtilsLite.isNetworkAvailable(v.getContext())) {
                    ToastUtils.showToast(v.getContext(), StringUtils.getString(R.string.auh));
                    return;
                }
                if (anchorRoom != null) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_watch_event", "from", "搜索-进入房间");
                    if (v.getContext() instanceof Activity) {
                        ActivityJumpUtils.gotoPublicLivingRoomFromSearch((Activity) v.getContext(), anchorRoom.liveid, position, from);
                    }
                }
            }
        });
    }

    public void setOnHolderClickListener(OnHolderClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null room hides the row and leaves position and from as they were. anchorRoom is still set
     * to null at the end, so both click handlers then do nothing.
     */
    void bind(AnchorProomBean room, int position, String from, int size) {
        if (room == null) {
            itemView.setVisibility(View.GONE);
        } else {
            this.position = position;
            this.from = from;
            itemView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(avatarView, room.avatar, "search");
            nameView.setText(room.prname);
            collectView.setText(itemView.getContext().getString(R.string.c38) + NumberUtils.formatNumber(room.collect));
            heatView.setText(itemView.getContext().getString(R.string.c3_) + NumberUtils.formatNumber(room.current_heat));
            // An unfollowed room gets an enabled button with its label; a followed one gets a
            // disabled button with no label.
            if (!room.isCollected) {
                this.followButton.setEnabled(true);
                this.followButton.setClickable(true);
                followButton.setBackgroundResource(R.drawable.a5_);
                followText.setVisibility(View.VISIBLE);
            } else {
                this.followButton.setEnabled(false);
                this.followButton.setClickable(false);
                followButton.setBackgroundResource(R.drawable.c4j);
                followText.setVisibility(View.GONE);
            }

            // The background depends on the row's place among size rows. With size 3, row 0 gets
            // a5c, row 1 plain white and row 2 a5a. With size 1, row 0 gets a5b.
            if (position == 0) {
                if (position == size - 1) {
                    container.setBackgroundResource(R.drawable.a5b);
                } else {
                    container.setBackgroundResource(R.drawable.a5c);
                }
            } else if (position == size - 1) {
                container.setBackgroundResource(R.drawable.a5a);
            } else {
                container.setBackgroundColor(AppEnvLite.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_white_ffffff));
            }
        }

        anchorRoom = room;
    }
}
