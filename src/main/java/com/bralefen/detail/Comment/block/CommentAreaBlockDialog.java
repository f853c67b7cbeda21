/*
 * Shows a dialog with a master "block all" switch above a list of per-category block switches for
 * the comment area. On each show it takes the manager singleton's live bean list and its block-all
 * flag. Toggling the master switch writes `blocked` onto every bean and saves with that block-all
 * value. Toggling a row changes only that bean. Turning a row off also clears the master switch
 * and saves with block-all false, while turning a row on saves with the stored block-all value.
 * Because the list is the manager's own object, bean changes reach it before the delayed save
 * runs.
 */
package com.bralefen.detail.Comment.block;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.views.recyclerview.WrapContentLinearLayoutManager;
import com.kailin.yohoo.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAreaBlockDialog extends Dialog implements DialogInterface {
    private Context context;
    private Switch blockSwitch;
    private RecyclerView blockRecyclerView;
    private BlockAdapter blockAdapter;
    private List<CommentAreaBlockBean> blockBeans = new ArrayList<>();

    public CommentAreaBlockDialog(Context context) {
        this(context, false);
    }

    /**
     * `isTv` picks both the theme and the layout. TV gets a full-height panel pinned to the right
     * edge, while other devices get a full-width sheet at the bottom. The window attributes are
     * set after `setContentView`, so they apply to the inflated content.
     */
    public CommentAreaBlockDialog(Context context, boolean isTv) {
        super(context, isTv ? R.style.fs : R.style.gv);
        setContentView(isTv ? R.layout.kx : R.layout.kv);
        this.context = context;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (isTv) {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.RIGHT);
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        initViews();
    }


    /**
     * The cast to `LinearLayoutManager` only succeeds because `WrapContentLinearLayoutManager` is
     * used as one. The adapter reads the `blockBeans` field on every call, so reassigning that
     * field and notifying is enough to refresh the rows.
     */
    private void initViews() {
        blockSwitch = findViewById(R.id.f4);
        blockRecyclerView = findViewById(R.id.ck9);

        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        blockRecyclerView.setLayoutManager(layoutManager);
        blockAdapter = new BlockAdapter();
        blockRecyclerView.setAdapter(blockAdapter);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The listener is removed before `setChecked` because syncing the switch to the stored value
     * would otherwise fire `blockSwitchListener`. That would overwrite every bean and schedule a
     * save.
     */
    private void loadBlockData() {
        blockBeans = CommentAreaBlockManager.getInstance().getBlockList();
        blockAdapter.notifyDataSetChanged();
        blockSwitch.setOnCheckedChangeListener(null);
        blockSwitch.setChecked(CommentAreaBlockManager.getInstance().isBlockAll());
        blockSwitch.setOnCheckedChangeListener(blockSwitchListener);
    }

    /**
     * With the switch turned on, every row, including the hidden gift and fly-screen rows, becomes
     * blocked, and the list is saved with block-all true.
     */
    private CompoundButton.OnCheckedChangeListener blockSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == blockSwitch) {
                for (CommentAreaBlockBean bean : blockBeans) {
                    bean.blocked = isChecked;
                }

                applyBlockAll(isChecked);
            }
        }
    };

    private void applyBlockAll(boolean isBlock) {
        blockAdapter.notifyDataSetChanged();

        CommentAreaBlockManager.getInstance().updateBlockList(isBlock, blockBeans);
    }

    /**
     * A row turned off means not everything is blocked any more, so the master switch is cleared
     * silently and block-all false is saved. A row turned on goes through `saveBlockList`, which
     * keeps the current block-all value.
     */
    private void onItemBlockChanged(boolean isBlock, int position) {
        blockAdapter.notifyItemChanged(position);
        if (!isBlock) {
            blockSwitch.setOnCheckedChangeListener(null);
            blockSwitch.setChecked(false);
            blockSwitch.setOnCheckedChangeListener(blockSwitchListener);

            CommentAreaBlockManager.getInstance().updateBlockList(false, blockBeans);
        } else {
            CommentAreaBlockManager.getInstance().saveBlockList(blockBeans);
        }
    }


    /**
     * Data is loaded before `super.show()` so the first drawn frame already reflects the stored
     * settings.
     */
    @Override
    public void show() {
        loadBlockData();
        super.show();
    }

    class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.BlockViewHolder> {

        @Override
        public int getItemCount() {
            return blockBeans.size();
        }

        @Override
        public void onBindViewHolder(@NonNull BlockViewHolder holder, int position) {
            final CommentAreaBlockBean bean = blockBeans.get(position);
            // Gift-effect and fly-screen rows use `INVISIBLE`, not `GONE`, so they keep their
            // space in the list while hiding their switch.
            if (bean.blockType == CommentAreaBlockManager.BLOCK_TYPE_GIFT || bean.blockType == CommentAreaBlockManager.BLOCK_TYPE_FLY_SCREEN) {
                holder.rootView.setVisibility(View.INVISIBLE);
            } else {
                holder.rootView.setVisibility(View.VISIBLE);
            }
            // A recycled holder still carries the listener bound to its previous bean. Without
            // clearing it first, `setChecked` would flip that other bean and trigger a save.
            holder.blockSwitch.setOnCheckedChangeListener(null);
            holder.blockSwitch.setChecked(bean.blocked);
            holder.blockText.setText(bean.blockText);
            holder.blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.blocked = isChecked;
                    // The position is read at click time rather than captured at bind time, so it
                    // matches the row even if items moved since binding.
                    onItemBlockChanged(isChecked, holder.getAdapterPosition());
                }
            });
        }

        @NonNull
        @Override
        public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BlockViewHolder(LayoutInflater.from(context).inflate(R.layout.kw, parent, false));
        }

        public class BlockViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public Switch blockSwitch;
            public TextView blockText;

            public BlockViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                blockSwitch = itemView.findViewById(R.id.b63);
                blockText = itemView.findViewById(R.id.b64);
            }
        }
    }
}
