/*
 * Holds the adapter that lists the public rooms found by a search. MorePublicRoomAdapter keeps its
 * own copy of the rooms, the from label and the click listener. Each bind passes the current
 * listener, the room, its position, the label and the list size to a SearchPublicRoomViewHolder
 * inflated from search_public_room_item.
 */
package com.bralefen.search.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseFragment;
import com.bralefen.bean.AnchorProomBean;
import com.kailin.yohoo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Public rooms found by a search.
 */
public class MorePublicRoomFragment extends BaseFragment {

    /**
     * The public room rows (SearchPublicRoomViewHolder) of a search.
     */
    public static class MorePublicRoomAdapter extends RecyclerView.Adapter<SearchPublicRoomViewHolder> {
        private final List<AnchorProomBean> rooms = new ArrayList<>();
        /**
         * Fixed at construction and passed to each holder only when it is created, so changing it
         * needs a new adapter.
         */
        private final boolean option;
        private String from;
        private SearchPublicRoomViewHolder.OnHolderClickListener listener;

        /**
         * from names where the rooms are shown (the keyword); option goes to each row.
         */
        public MorePublicRoomAdapter(String from, boolean option) {
            this.from = from;
            this.option = option;
        }

        /**
         * Shows the rooms, found for from.
         */
        public void setRooms(List<AnchorProomBean> list, String from) {
            this.from = from;
            rooms.clear();
            // A null list clears the rows instead of failing.
            if (list != null) {
                rooms.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Who collects a room when its follow button is tapped.
         */
        public void setOnHolderClickListener(SearchPublicRoomViewHolder.OnHolderClickListener listener) {
            this.listener = listener;
            // Rebinds all rows, since holders receive the listener only in onBindViewHolder.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SearchPublicRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_public_room_item, parent, false);
            return new SearchPublicRoomViewHolder(view, option);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchPublicRoomViewHolder holder, int position) {
            // Set on every bind because a recycled holder may still carry the listener from before
            // a change.
            holder.setOnHolderClickListener(listener);
            holder.bind(rooms.get(position), position, from, rooms.size());
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
