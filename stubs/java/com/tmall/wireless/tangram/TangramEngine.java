/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.dataparser.concrete.PojoGroupBasicAdapter;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.async.CardLoadSupport;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A page bound to a RecyclerView: turns the page's JSON cards ({"loadType",
 * "hasMore", "items": [cells]}) into cells and shows them in a list. Cards with loadType -1
 * load their next page through the CardLoadSupport when the list is scrolled near its end.
 */
public class TangramEngine {
    private static final int PRELOAD_NUMBER = 5;

    private final VafContext vafContext;
    private final PojoGroupBasicAdapter adapter;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<CardLoadSupport> cardLoadSupports = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean autoLoadMore;

    TangramEngine(VafContext vafContext, Set<String> virtualTypes, IInnerImageSetter imageSetter,
                  Class<? extends ImageView> imageClass) {
        this.vafContext = vafContext;
        adapter = new PojoGroupBasicAdapter(vafContext, virtualTypes, imageSetter, imageClass);
        services.put(VafContext.class, vafContext);
        services.put(ViewManager.class, vafContext.getViewManager());
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public void addCardLoadSupport(CardLoadSupport support) {
        cardLoadSupports.add(support);
    }

    public void enableAutoLoadMore(boolean enable) {
        autoLoadMore = enable;
    }

    public void bindView(RecyclerView view) {
        recyclerView = view;
        // Unlike Tangram, which lays the page out with its own vlayout VirtualLayoutManager, this
        // stub keeps any layout manager already set and otherwise uses a plain vertical
        // LinearLayoutManager, so cards get no card-specific layouts such as grids.
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        view.setAdapter(adapter);
    }

    public PojoGroupBasicAdapter getGroupBasicAdapter() {
        return adapter;
    }

    public void setData(JSONArray data) {
        List<Card> cards = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Card card = new Card();
            card.loadMore = json.optInt("loadType") == -1;
            card.hasMore = json.optBoolean("hasMore");
            card.addCells(parseComponent(json.optJSONArray("items")));
            cards.add(card);
        }
        adapter.setData(cards);
        loadFirstPages();
    }

    public List<BaseCell> parseComponent(JSONArray data) {
        List<BaseCell> cells = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            if (json != null) {
                BaseCell cell = new BaseCell();
                cell.stringType = json.optString("type");
                cell.extras = json;
                cells.add(cell);
            }
        }
        return cells;
    }

    /** The list moved: near its end, the last card that loads more loads its next page. */
    public void onScrolled() {
        if (!autoLoadMore || recyclerView == null) {
            return;
        }
        loadFirstPages();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last < 0 || last < adapter.getItemCount() - PRELOAD_NUMBER) {
            return;
        }
        List<Card> cards = adapter.getGroups();
        for (int i = cards.size() - 1; i >= 0; i--) {
            Card card = cards.get(i);
            if (card.loadMore) {
                if (card.hasMore) {
                    for (CardLoadSupport support : cardLoadSupports) {
                        support.loadMore(card);
                    }
                }
                return;
            }
        }
    }

    // The first page of a card that loads more comes with the page's data: its loader is told once.
    private void loadFirstPages() {
        for (Card card : adapter.getGroups()) {
            if (card.loadMore && !card.loaded) {
                for (CardLoadSupport support : cardLoadSupports) {
                    support.loadMore(card);
                }
            }
        }
    }

    public void destroy() {
        if (recyclerView != null && recyclerView.getAdapter() == adapter) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        cardLoadSupports.clear();
    }
}
