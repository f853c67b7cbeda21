package com.bralefen.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.search.SearchActivity;
import com.bralefen.search.adapter.SearchKeyResultAdapter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of suggested words under the search box. Each change of the typed text asks the server
 * for words (HttpConstant.SEARCH.SUGGEST); when words come for the text still typed, the list
 * fills and the search screen shows it, unless the text was searched meanwhile. A tap on a word
 * goes to the item click listener.
 */
public class SearchAssociatesView extends ListView {
    private final SearchKeyResultAdapter adapter = new SearchKeyResultAdapter();
    private SearchKeyResultAdapter.OnItemClickLitener itemClickListener;
    private boolean ignoreNextChange;
    private boolean searched;
    private String keyword = "";

    public SearchAssociatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setAdapter(adapter);
        super.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adapter.getItem(position), position, keyword);
            }
        });
    }

    public void setOnItemClickListener(SearchKeyResultAdapter.OnItemClickLitener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The next text change is the screen's own (it set the text): no suggestions for it.
     */
    public void setIgnoreNextChange(boolean ignore) {
        this.ignoreNextChange = ignore;
    }

    public void updateKeyword(Editable editable) {
        String text = editable == null ? "" : editable.toString().trim();
        if (ignoreNextChange) {
            ignoreNextChange = false;
            searched = true;
            keyword = text;
            return;
        }
        searched = false;
        keyword = text;
        if (TextUtils.isEmpty(text)) {
            adapter.setWords(null);
            return;
        }
        requestWords(text);
    }

    public void reset() {
        keyword = "";
        adapter.setWords(null);
    }

    private void requestWords(final String text) {
        ModelAdapterRequest<List<String>> request = new ModelAdapterRequest<>(HttpConstant.SEARCH.SUGGEST,
                new ModelRequestListener<List<String>>() {
                    @Override
                    public void onAsyncResponse(List<String> response) {
                    }

                    @Override
                    public void onResponse(List<String> words) {
                        // An answer for text the user has since changed is dropped.
                        if (!TextUtils.equals(text, keyword) || words == null || words.isEmpty()) {
                            return;
                        }
                        adapter.setWords(words);
                        // Once searched, a late answer does not cover the results.
                        if (!searched && getContext() instanceof SearchActivity) {
                            ((SearchActivity) getContext()).showAssociates();
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, List<String> response) {
                    }
                }, data -> {
                    List<String> words = new ArrayList<>();
                    JSONArray array = data.optJSONArray("words");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        words.add(array.optString(i));
                    }
                    return words;
                });
        request.addGetParameter("keyword", text);
        HttpClient.addRequest(request);
    }
}
