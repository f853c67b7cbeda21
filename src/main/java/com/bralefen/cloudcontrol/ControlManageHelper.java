package com.bralefen.cloudcontrol;

/**
 * The settings that the server controls, fetched at start and kept under the same names.
 */
public class ControlManageHelper {
    public static final String[] KEYS = {
            "yohoo_audit_config_client",
            "cover_list",
            "search_hot_tags",
            "chat_pull_message_switch",
            "jiguang_auth_switch",
            "oppo_push_config_new",
            "oppo_qudao_inform_switch",
            "huawei_push_config",
            "xiaomi_push_config",
            "vivo_push_config_new",
            "webview_schema_config",
            "level_config",
            "fly_comment_config",
    };
}
