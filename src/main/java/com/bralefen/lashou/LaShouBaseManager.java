package com.bralefen.lashou;

import android.text.TextUtils;

import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.manager.PreferenceManagerLite;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * The nobility equipment configuration: the equipments by id, read from the setting
 * "lashou_equipment_list" (a JSON array, kept by the cloud settings) when first asked for.
 */
public class LaShouBaseManager {
    private static final String KEY_EQUIPMENTS = "lashou_equipment_list";
    private static final LaShouBaseManager INSTANCE = new LaShouBaseManager();
    private Map<String, EquipmentProperty> equipments;

    public static LaShouBaseManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the equipments read; the next lookup reads the setting again. */
    public synchronized void release() {
        equipments = null;
    }

    /**
     * The equipment with this id, or null when the configuration has none.
     */
    public synchronized EquipmentProperty getEquipmentProperty(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (equipments == null) {
            equipments = new HashMap<>();
            String json = PreferenceManagerLite.getString(KEY_EQUIPMENTS, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    EquipmentProperty[] list = new Gson().fromJson(json, EquipmentProperty[].class);
                    for (EquipmentProperty property : list) {
                        if (property != null && property.id != null) {
                            equipments.put(property.id, property);
                        }
                    }
                } catch (JsonParseException e) {
                    // An unreadable configuration counts as none.
                }
            }
        }
        return equipments.get(id);
    }
}
