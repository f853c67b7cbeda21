/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram.dataparser.concrete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tmall.wireless.tangram.core.adapter.BinderViewHolder;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.EventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shows the cells of the page's cards one per row. A cell whose type is a VirtualView template
 * is drawn by that template: a click on the row (or on a part of it with an id) goes to the
 * Click processors, a long press to the LongClick ones, and each bound row to the Exposure ones.
 * Other cells show their "image" and "title".
 */
public class PojoGroupBasicAdapter extends RecyclerView.Adapter<BinderViewHolder> {
    private final VafContext vafContext;
    private final Set<String> virtualTypes;
    private final IInnerImageSetter imageSetter;
    private final Class<? extends ImageView> imageClass;
    private final List<Card> cards = new ArrayList<>();
    private final List<BaseCell> components = new ArrayList<>();
    private final List<String> types = new ArrayList<>();

    public PojoGroupBasicAdapter(VafContext vafContext, Set<String> virtualTypes, IInnerImageSetter imageSetter,
                                 Class<? extends ImageView> imageClass) {
        this.vafContext = vafContext;
        this.virtualTypes = virtualTypes;
        this.imageSetter = imageSetter;
        this.imageClass = imageClass;
    }

    public void setData(List<Card> data) {
        cards.clear();
        for (Card card : data) {
            card.adapter = this;
            cards.add(card);
        }
        refresh();
    }

    public List<Card> getGroups() {
        return cards;
    }

    /** All cells, card after card. */
    public List<BaseCell> getComponents() {
        return new ArrayList<>(components);
    }

    public void removeComponent(BaseCell cell) {
        if (cell.parent != null && cell.parent.cells.remove(cell)) {
            refresh();
        }
    }

    /**
     * Rebuilds the flat cell list card by card and redraws every row through notifyDataSetChanged,
     * so any change to a card's cells shows only after this runs. Unlike Tangram, which lays each
     * card out through vlayout layout helpers, this stub puts every cell in a plain list, one per
     * row, and gives cards no layout of their own.
     */
    void refresh() {
        components.clear();
        for (Card card : cards) {
            components.addAll(card.cells);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = String.valueOf(components.get(position).stringType);
        int index = types.indexOf(type);
        if (index < 0) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String type = types.get(viewType);
        ViewBase root = virtualTypes.contains(type) ? vafContext.getViewManager().getView(type) : null;
        if (root == null) {
            return new CellHolder(plainRow(parent.getContext()), null);
        }
        View row = root.getNativeView();
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final CellHolder holder = new CellHolder(row, root);
        listen(holder, root);
        row.setOnLongClickListener(v -> vafContext.getEventManager().emitEvent(EventManager.TYPE_LongCLick,
                new EventData(vafContext, root, holder.itemView)));
        return holder;
    }

    private void listen(CellHolder holder, ViewBase view) {
        if (view == holder.root || view.getId() != 0) {
            view.getNativeView().setOnClickListener(v -> vafContext.getEventManager().emitEvent(EventManager.TYPE_Click,
                    new EventData(vafContext, view, holder.itemView)));
        }
        for (ViewBase sub : view.getSubViews()) {
            listen(holder, sub);
        }
    }

    private View plainRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image;
        try {
            image = imageClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | RuntimeException e) {
            image = new ImageView(context);
        }
        row.addView(image);
        row.addView(new TextView(context));
        return row;
    }

    @Override
    public void onBindViewHolder(BinderViewHolder holder, int position) {
        BaseCell cell = components.get(position);
        holder.data = cell;
        ViewBase root = ((CellHolder) holder).root;
        if (root != null) {
            root.setVData(cell.extras);
            vafContext.getEventManager().emitEvent(EventManager.TYPE_Exposure, new EventData(vafContext, root, holder.itemView));
        } else {
            LinearLayout row = (LinearLayout) holder.itemView;
            String image = cell.extras.optString("image");
            if (imageSetter != null && !image.isEmpty()) {
                imageSetter.doLoadImageUrl((ImageView) row.getChildAt(0), image);
            }
            ((TextView) row.getChildAt(1)).setText(cell.extras.optString("title"));
        }
    }

    private static final class CellHolder extends BinderViewHolder {
        final ViewBase root;

        CellHolder(View itemView, ViewBase root) {
            super(itemView);
            this.root = root;
        }
    }
}
