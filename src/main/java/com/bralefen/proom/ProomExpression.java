package com.bralefen.proom;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One data binding of a layout view: the view property prop takes the text of value, where each
 * ${path} is replaced by the room data at that path. The first part of a path is the data key
 * (for example "p_user"), the rest are object members or array indexes ("p_user.users.0.nickname").
 * A value without ${...} is a constant.
 */
public class ProomExpression {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
    private final String prop;
    private final String text;
    private final Set<String> keys = new LinkedHashSet<>();
    private volatile String value;

    public ProomExpression(String prop, String text) {
        this.prop = prop;
        this.text = text;
    }

    /** Collects the data keys the value reads. */
    public void parse() {
        keys.clear();
        Matcher matcher = PLACEHOLDER.matcher(text);
        while (matcher.find()) {
            String path = matcher.group(1).trim();
            int dot = path.indexOf('.');
            keys.add(dot < 0 ? path : path.substring(0, dot));
        }
        if (keys.isEmpty()) {
            value = text;
        }
    }

    /** Computes the value from data (data key to its JSON); a missing path gives "". */
    public void evaluate(JSONObject data) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(resolve(data, matcher.group(1).trim())));
        }
        matcher.appendTail(out);
        value = out.toString();
    }

    private static String resolve(JSONObject data, String path) {
        Object current = data;
        for (String part : path.split("\\.")) {
            if (current instanceof JSONObject) {
                current = ((JSONObject) current).opt(part);
            } else if (current instanceof JSONArray) {
                try {
                    current = ((JSONArray) current).opt(Integer.parseInt(part));
                } catch (NumberFormatException e) {
                    return "";
                }
            } else {
                return "";
            }
        }
        return current == null || current == JSONObject.NULL ? "" : String.valueOf(current);
    }

    public Set<String> getKeys() {
        return keys;
    }

    public boolean dependsOn(String key) {
        return keys.contains(key);
    }

    public String getProp() {
        return prop;
    }

    public String getValue() {
        return value;
    }
}
