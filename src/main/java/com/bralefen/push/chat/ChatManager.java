package com.bralefen.push.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.detail.Comment.block.CommentAreaBlockManager;
import com.bralefen.views.gradual.GradualLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat area: the messages of the room, newest at the bottom, in the list of the
 * gradual (fading) layout. At most MAX_CHATS are kept; the kinds the viewer blocked in the
 * comment-area settings (CommentAreaBlockManager) are not shown.
 */
public class ChatManager {
    static final int MAX_CHATS = 200;

    /** Taps on the chat lines. */
    public interface OnItemCommentClickListener {
        void onFansGroupClick();

        void onReplyClick(BaseChatText chatText);

        void onItemClick(BaseChatText chatText);
    }

    /** Told when a chat carries a bubble (the drawable named by the message). */
    public interface ChatBeanListener {
        void onChatBean(String drawableId);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final ChatAdapter adapter = new ChatAdapter(this);
    private final boolean isAnchor;
    private ChatBeanListener chatBeanListener;
    private OnItemCommentClickListener itemClickListener;
    private AuchorBean author;
    private String relateId;
    private boolean effectEnabled = true;
    private boolean forceRefresh;

    public ChatManager(Context context, GradualLayout layout, boolean isAnchor) {
        this.context = context;
        this.isAnchor = isAnchor;
        this.recyclerView = layout == null ? null : layout.getRecyclerView();
        if (recyclerView != null) {
            LinearLayoutManager lm = new LinearLayoutManager(context);
            lm.setStackFromEnd(true);
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(adapter);
        }
    }

    /** The room whose chats are shown; chats of another room are not added. */
    public void bind(AuchorBean author, String relateId) {
        if (!TextUtils.equals(this.relateId, relateId)) {
            clear();
        }
        this.author = author;
        this.relateId = relateId;
    }

    public void setOnItemCommentClickListener(OnItemCommentClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setChatBeanListener(ChatBeanListener listener) {
        this.chatBeanListener = listener;
    }

    /** Whether chat bubbles (effects) are drawn. */
    public void setEffectEnabled(boolean enabled) {
        this.effectEnabled = enabled;
    }

    public void addChat(BaseChat chat) {
        if (chat == null || TextUtils.isEmpty(chat.text) || CommentAreaBlockManager.getInstance().isBlocked(chat.type)) {
            return;
        }
        if (relateId != null && chat.roomId != null && !TextUtils.equals(relateId, chat.roomId)) {
            return;
        }
        adapter.chats.add(chat);
        if (adapter.chats.size() > MAX_CHATS) {
            adapter.chats.remove(0);
            adapter.notifyItemRemoved(0);
        }
        adapter.notifyItemInserted(adapter.chats.size() - 1);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(adapter.chats.size() - 1);
        }
    }

    public void clear() {
        adapter.chats.clear();
        adapter.notifyDataSetChanged();
    }

    /** The next onUserChanged empties the list instead of redrawing it. */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /** The signed-in user changed: the lines are drawn again, or dropped when a refresh is forced. */
    public void onUserChanged() {
        if (forceRefresh) {
            forceRefresh = false;
            clear();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void destroy() {
        clear();
        chatBeanListener = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    /** A tap on a user's line opens the user; other lines do nothing. */
    void onChatClick(BaseChat chat) {
        if (itemClickListener != null && chat instanceof BaseChatText) {
            itemClickListener.onItemClick((BaseChatText) chat);
        }
    }

    private static class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<BaseChat> chats = new ArrayList<>();
        final ChatManager manager;

        ChatAdapter(ChatManager manager) {
            this.manager = manager;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.WHITE);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseChat chat = chats.get(position);
            TextView view = (TextView) holder.itemView;
            if (chat instanceof BaseChatText && ((BaseChatText) chat).mAuthorBean != null) {
                view.setText(((BaseChatText) chat).mAuthorBean.getVerifiedName() + "：" + chat.text);
            } else {
                view.setText(chat.text);
            }
            view.setOnClickListener(v -> manager.onChatClick(chat));
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }
    }
}
