package com.bralefen.views.emojiedit.hotword;

/**
 * The room's preset hot words, as the server last pushed them.
 */
public class HotWordPresetsManager {
    private static final HotWordPresetsManager INSTANCE = new HotWordPresetsManager();

    public static HotWordPresetsManager getInstance() {
        return INSTANCE;
    }

    /** The result of the last preset audit pushed (type 310), as its push content says. */
    private String lastAudit;

    public void handlePushMessage(com.bralefen.push.bean.BasePushMessage message) {
        if (message instanceof com.bralefen.push.bean.PushPresetAuditBean) {
            lastAudit = message.pushContent;
        }
    }

    /** The party room that shows the presets: whether its hot words are on screen, and new presets. */
    public interface HotWordPresetsCallback {
        boolean isHotWordShowing();

        void onHotWordsLoaded(java.util.List<Hotword> hotwords);
    }

    private HotWordPresetsCallback callback;
    private java.util.List<Hotword> presets = new java.util.ArrayList<>();
    private String presetsRoom;
    private int presetsLoad;
    private android.app.AlertDialog presetsDialog;

    public void setCallback(HotWordPresetsCallback callback) {
        this.callback = callback;
    }

    /** The presets of party room proomId: the ones already loaded for it, else from the server. */
    public void load(String proomId) {
        if (proomId != null && proomId.equals(presetsRoom) && !presets.isEmpty()) {
            if (callback != null) {
                callback.onHotWordsLoaded(presets);
            }
            return;
        }
        refresh(proomId);
    }

    /** Loads the presets of party room proomId from the server; an answer after clear() is dropped. */
    public void refresh(final String proomId) {
        if (proomId == null || proomId.isEmpty()) {
            return;
        }
        final int load = ++presetsLoad;
        com.bralefen.network.Request.JsonRequest request = new com.bralefen.network.Request.JsonRequest(
                com.bralefen.network.HttpConstant.LIVE.HOT_WORDS, new com.bralefen.network.Request.JsonRequestListener() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                if (load != presetsLoad) {
                    return;
                }
                org.json.JSONObject data = response != null ? response.optJSONObject("data") : null;
                org.json.JSONArray list = data != null ? data.optJSONArray("list") : null;
                java.util.List<Hotword> words = list != null
                        ? com.engine.utils.JSONUtils.fromJsonArray(Hotword[].class, list.toString()) : null;
                presets = words != null ? words : new java.util.ArrayList<Hotword>();
                presetsRoom = proomId;
                if (callback != null) {
                    callback.onHotWordsLoaded(presets);
                }
            }

            @Override
            public void onFailure(com.bralefen.network.HttpError error, int errno, String errmsg, org.json.JSONObject response) {
            }
        });
        request.addGetParameter("relateid", proomId);
        com.bralefen.network.HttpClient.addRequest(request);
    }

    /** Forgets the presets (the room was left). */
    public void clear() {
        presetsLoad++;
        presets = new java.util.ArrayList<>();
        presetsRoom = null;
        if (presetsDialog != null) {
            presetsDialog.dismiss();
            presetsDialog = null;
        }
    }

    public boolean isShowing() {
        return presetsDialog != null && presetsDialog.isShowing();
    }

    /** Lists the presets in a dialog, unless the room already shows its hot words. */
    public void showPresets(android.app.Activity activity) {
        if (activity == null || activity.isFinishing() || presets.isEmpty()
                || (callback != null && callback.isHotWordShowing())) {
            return;
        }
        String[] items = new String[presets.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = presets.get(i).getWord();
        }
        presetsDialog = new android.app.AlertDialog.Builder(activity).setItems(items, null).show();
    }
}
