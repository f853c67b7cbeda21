/*
 * Builds a layout group node and, recursively, the whole subtree below it, keeping the children in
 * array order.
 */
package com.bralefen.proom.virtualview.props;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group node of the room layout: its own props and its children ("children" array).
 */
public class ProomDyViewGroupProps extends ProomDyBaseViewProps {
    private final List<ProomDyBaseViewProps> children = new ArrayList<>();

    public ProomDyViewGroupProps(JSONObject node) {
        super(node);
        JSONArray list = node.optJSONArray("children");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject child = list.optJSONObject(i);
            if (child != null) {
                // Any child holding a "children" key becomes a group, even when that array is
                // empty; entries that aren't objects were skipped above.
                children.add(child.has("children") ? new ProomDyViewGroupProps(child) : new ProomDyBaseViewProps(child));
            }
        }
    }

    public List<ProomDyBaseViewProps> getChildren() {
        return children;
    }
}
