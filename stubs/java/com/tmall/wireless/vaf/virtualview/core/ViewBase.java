/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One view of a template, shown by its native view. Its action and data may name fields of the
 * item JSON ("${feed.title}"); setVData binds them for the whole tree.
 */
public abstract class ViewBase {
    /** VirtualView's visibility values (not Android's; 0 is invisible). */
    public static final int VISIBLE = 1;
    public static final int GONE = 2;

    /** Makes the views of a template node type (ViewFactory.registerBuilder). */
    public interface IBuilder {
        ViewBase build(VafContext context, ViewCache viewCache);
    }

    protected final VafContext mContext;
    protected final ViewCache mViewCache;
    private final List<ViewBase> subViews = new ArrayList<>();
    private int id;
    private int visibility = VISIBLE;
    private String actionExpr;
    private String dataExpr;
    private String action;

    public ViewBase(VafContext context, ViewCache viewCache) {
        mContext = context;
        mViewCache = viewCache;
    }

    /** The Android view that shows this one. */
    public abstract View getNativeView();

    public String getAction() {
        return action;
    }

    public Object getJSONData() {
        return mViewCache.getComponentData();
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        View view = getNativeView();
        if (view != null) {
            view.setVisibility(visibility == VISIBLE ? View.VISIBLE : visibility == GONE ? View.GONE : View.INVISIBLE);
        }
    }

    /** This view or the first one below it with the id; null when none has it. */
    public ViewBase findViewBaseById(int id) {
        if (this.id == id) {
            return this;
        }
        for (ViewBase sub : subViews) {
            ViewBase found = sub.findViewBaseById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows a value of the item (a text, an image URL); views that show nothing ignore it. */
    public void setData(Object data) {
    }

    /** Binds the item JSON to this view and those below it. */
    public final void setVData(Object data) {
        mViewCache.setComponentData(data);
        bind(data);
    }

    private void bind(Object data) {
        action = resolve(actionExpr, data);
        if (dataExpr != null) {
            setData(resolve(dataExpr, data));
        }
        for (ViewBase sub : subViews) {
            sub.bind(data);
        }
    }

    // Filled by the template loader (ViewFactory).
    public void setExpressions(String actionExpr, String dataExpr) {
        this.actionExpr = actionExpr;
        this.dataExpr = dataExpr;
    }

    public void addSubView(ViewBase view) {
        subViews.add(view);
    }

    public List<ViewBase> getSubViews() {
        return subViews;
    }

    /** "${a.b}" reads field b of object a of the item; other text stands for itself. */
    private static String resolve(String expr, Object data) {
        if (expr == null || !expr.startsWith("${") || !expr.endsWith("}")) {
            return expr;
        }
        Object value = data;
        for (String key : expr.substring(2, expr.length() - 1).split("\\.")) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return value == null ? "" : String.valueOf(value);
    }
}
