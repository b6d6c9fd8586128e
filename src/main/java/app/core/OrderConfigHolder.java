/*
 * Holds the app's ConfigEntity, read during class initialisation from ConfigPath.readConfig and
 * reloaded by getConfig whenever it is null. loadConfig parses the JSON, fills blank base,
 * websocket and play URLs with defaults, copies the POS settings into AppLog and picks a project
 * id of Cute or Sta when none is set. An empty file, a null parse or any exception falls back to
 * applyDefaults.
 */
package app.core;

import android.text.TextUtils;

import app.common.ConfigPath;
import app.json.JsonUtils;
import app.config.ConfigEntity;
import app.helpers.AppLog;

public final class OrderConfigHolder {
    public static final OrderConfigHolder INSTANCE = null;
    public static ConfigEntity config;

    static {
        loadConfig();
    }

    /**
     * Creates a minimal entity only when none exists, then resets all three URLs to defaults
     * unconditionally; after an exception in loadConfig the already parsed entity keeps its other
     * fields but gets default URLs.
     */
    public static final void applyDefaults() {
        if (config == null) {
            config = new ConfigEntity(1, null, null, null, null);
        }
        config.setDefaultBaseUrl();
        config.setDefaultWsUrl();
        config.setDefaultWsPlayUrl();
    }

    public static final ConfigEntity getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * True only for project ids starting with Cute, which loadConfig assigns when no id is given
     * and isCute is set.
     */
    public static final boolean isCuteStyle() {
        String projectId = getConfig().getProjectId();
        return projectId != null && projectId.startsWith("Cute");
    }

    public static final void loadConfig() {
        try {
            String json = ConfigPath.readConfig();
            if (TextUtils.isEmpty(json)) {
                applyDefaults();
                return;
            }
            AppLog.logMessage("读取到配置文件:" + json);
            ConfigEntity configEntity = JsonUtils.getInstance().fromJson(json, ConfigEntity.class);
            // A parse that yields null falls back to the defaults, as an empty file does.
            config = configEntity;
            if (configEntity == null) {
                applyDefaults();
            } else {
                if (TextUtils.isEmpty(configEntity.getBaseUrl())) {
                    configEntity.setDefaultBaseUrl();
                }
                if (TextUtils.isEmpty(configEntity.getWsUrl())) {
                    configEntity.setDefaultWsUrl();
                }
                if (TextUtils.isEmpty(configEntity.getWsPlayUrl())) {
                    configEntity.setDefaultWsPlayUrl();
                }
                // These AppLog switches are set only on a successful parse; the default paths
                // leave them as they were.
                AppLog.debugEnabled = configEntity.isPosEnable();
                AppLog.logMode = configEntity.getPosVendor();
                // A blank project id is derived from isCute, so isCuteStyle also works for configs
                // that carry only that flag.
                if (TextUtils.isEmpty(configEntity.getProjectId())) {
                    if (configEntity.isCute()) {
                        configEntity.setProjectId("Cute");
                    } else {
                        configEntity.setProjectId("Sta");
                    }
                }
            }
        } catch (Exception e) {
            applyDefaults();
            AppLog.logMessage("解析数据配置文件错误-> " + e.getMessage());
            AppLog.logException(e);
        }
    }
}
