/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the views of loaded templates. A template here is plain JSON: {"name", "action", "type",
 * "id", "data", "visibility", "orientation", "views": [...]}; "type" "layout" (or none) lines up
 * its "views", a number picks the builder registered for it, anything else is a text.
 */
public class ViewFactory {
    private final VafContext context;
    private final SparseArray<ViewBase.IBuilder> builders = new SparseArray<>();
    private final Map<String, JSONObject> templates = new HashMap<>();

    public ViewFactory(VafContext context) {
        this.context = context;
    }

    public boolean registerBuilder(int id, ViewBase.IBuilder builder) {
        if (builders.get(id) != null) {
            return false;
        }
        builders.put(id, builder);
        return true;
    }

    public boolean overrideBuilder(int id, ViewBase.IBuilder builder) {
        builders.put(id, builder);
        return true;
    }

    /** Loads a template; the number of templates now known, or -1 when it can't be read. */
    public int loadBinBuffer(byte[] buffer, boolean override) {
        try {
            JSONObject template = new JSONObject(new String(buffer, StandardCharsets.UTF_8));
            String name = template.getString("name");
            if (override || !templates.containsKey(name)) {
                templates.put(name, template);
            }
            return templates.size();
        } catch (JSONException e) {
            return -1;
        }
    }

    /** The views of the template of that type, or null when none is loaded. */
    public ViewBase newView(String type) {
        JSONObject template = templates.get(type);
        return template == null ? null : build(template, new ViewCache());
    }

    private ViewBase build(JSONObject node, ViewCache cache) {
        Object type = node.opt("type");
        ViewBase view;
        if (type instanceof Integer && builders.get((Integer) type) != null) {
            view = builders.get((Integer) type).build(context, cache);
        } else if (type == null || "layout".equals(type)) {
            LayoutView layout = new LayoutView(context, cache, "horizontal".equals(node.optString("orientation")));
            JSONArray children = node.optJSONArray("views");
            for (int i = 0; children != null && i < children.length(); i++) {
                ViewBase child = build(children.optJSONObject(i), cache);
                layout.addSubView(child);
                layout.layout.addView(child.getNativeView());
            }
            view = layout;
        } else {
            view = new TextBase(context, cache);
        }
        view.setId(node.optInt("id"));
        view.setExpressions(node.has("action") ? node.optString("action") : null, node.has("data") ? node.optString("data") : null);
        if ("gone".equals(node.optString("visibility"))) {
            view.setVisibility(ViewBase.GONE);
        }
        return view;
    }

    private static final class LayoutView extends ViewBase {
        final LinearLayout layout;

        LayoutView(VafContext context, ViewCache cache, boolean horizontal) {
            super(context, cache);
            layout = new LinearLayout(context.forViewConstruction());
            layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }

        @Override
        public View getNativeView() {
            return layout;
        }
    }

    private static final class TextBase extends ViewBase {
        final TextView text;

        TextBase(VafContext context, ViewCache cache) {
            super(context, cache);
            Context c = context.forViewConstruction();
            text = new TextView(c);
        }

        @Override
        public View getNativeView() {
            return text;
        }

        @Override
        public void setData(Object data) {
            text.setText(data == null ? "" : String.valueOf(data));
        }
    }
}
