/*
 * Builds the audience row from a merged user list. setData puts the named users first, then
 * appends each other user whose uid is not yet present. When the knight-group entry is shown it
 * takes position 0 and shifts every user one place right. View type, binding and item count all
 * read knightGroupShown, so it and users must change together before a notify.
 */
package com.bralefen.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's audience row: the named users (the room's top contributors) first, then the other
 * audience; when the room shows its knight group, its entry leads the row. A tap on a user goes
 * to the item click listener with the user as the view's tag.
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_USER = 0;
    static final int TYPE_KNIGHT_GROUP = 1;

    /** Told the number of users shown whenever it changes. */
    public interface CountListener {
        void onCount(Integer count);
    }

    private final Context context;
    private final List<AuchorBean> users = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private CountListener countListener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private KnightGroupBusBeanGetter knightGroup;
    private boolean knightGroupShown;
    private String authorUid;
    private String roomId;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    public void setRoomInfo(String authorUid, String roomId) {
        this.authorUid = authorUid;
        this.roomId = roomId;
    }

    /** Shows the knight-group entry first in the row (or removes it). */
    public void setKnightGroupBus(boolean show, KnightGroupBusBeanGetter bus) {
        // The entry shows only when asked, when the bus is non-null and when the bus reports
        // display. Otherwise knightGroup is dropped so no stale bus is kept.
        knightGroupShown = show && bus != null && bus.isDisplay();
        knightGroup = knightGroupShown ? bus : null;
        notifyDataSetChanged();
    }

    /** The named users, then the others; a user in both lists shows once. */
    public void setData(List<AuchorBean> userList, List<AuchorBean> namingList) {
        users.clear();
        // Named users are added as given, with no duplicate check among them; only userList
        // entries are checked against users.
        if (namingList != null) {
            users.addAll(namingList);
        }
        if (userList != null) {
            for (AuchorBean user : userList) {
                // For example, named [A] and users [B, A, C] give [A, B, C]. Each check scans the
                // whole list, so the merge is quadratic.
                if (!contains(user)) {
                    users.add(user);
                }
            }
        }
        notifyDataSetChanged();
        if (countListener != null) {
            // Counts users only: the knight-group entry is left out, unlike in getItemCount.
            countListener.onCount(users.size());
        }
    }

    private boolean contains(AuchorBean user) {
        for (AuchorBean u : users) {
            // A null uid never matches on either side, so every user without a uid is added, even
            // when repeated.
            if (u.uid != null && u.uid.equals(user.uid)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasData() {
        return !users.isEmpty();
    }

    public void clear() {
        users.clear();
        knightGroupShown = false;
        knightGroup = null;
        notifyDataSetChanged();
        if (countListener != null) {
            countListener.onCount(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the knight-group entry only while it is shown; every other position is a
        // user.
        return knightGroupShown && position == 0 ? TYPE_KNIGHT_GROUP : TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 4, 12, 4);
        if (viewType == TYPE_KNIGHT_GROUP) {
            view.setText("骑士团");
            return new KnightGroupViewHolder(view);
        }
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_KNIGHT_GROUP) {
            return;
        }
        // Undoes the entry's shift: with the entry shown, position 3 binds users[2].
        AuchorBean user = users.get(knightGroupShown ? position - 1 : position);
        TextView view = (TextView) holder.itemView;
        view.setText(user.getVerifiedName());
        // The tag carries the user to itemClickListener, which receives only the view. The
        // listener is set on every bind because holders are reused.
        view.setTag(user);
        view.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return users.size() + (knightGroupShown ? 1 : 0);
    }
}
