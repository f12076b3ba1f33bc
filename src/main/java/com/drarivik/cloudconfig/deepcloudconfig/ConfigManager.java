package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.drarivik.cloudconfig.init.DeviceInfo;
import com.drarivik.cloudconfig.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the fetched config items (in memory and in the file cloudconfig.json) and answers lookups
 * by function type and section.
 */
public class ConfigManager {
    static final String FILE_NAME = "cloudconfig.json";

    private static volatile ConfigManager instance;
    private List<ConfigInfo> infos;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    private static File configFile() {
        Context context = DeviceInfo.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    /** Items of funcType in section, lowest priority value first; null when none match. */
    public List<ConfigInfo> getConfigInfos(int funcType, String section) {
        List<ConfigInfo> matched = new ArrayList<ConfigInfo>();
        for (ConfigInfo info : load()) {
            if (info.getFuncType() == funcType && (section == null || section.equals(info.getSection()))) {
                matched.add(info);
            }
        }
        if (matched.isEmpty()) {
            return null;
        }
        Collections.sort(matched);
        return matched;
    }

    /** Data of the first matching item, "" when none. */
    public String getConfigValue(int funcType, String section) {
        List<ConfigInfo> matched = getConfigInfos(funcType, section);
        return matched == null ? "" : matched.get(0).getData();
    }

    /** Config JSON that ConfigCache parses; null when none. */
    public String fetchConfig(int funcType, String section) {
        List<ConfigInfo> matched = getConfigInfos(funcType, section);
        return matched == null ? null : matched.get(0).getData();
    }

    public synchronized void clearCache() {
        infos = new ArrayList<ConfigInfo>();
        File file = configFile();
        if (file != null) {
            file.delete();
        }
        ConfigCache.clearAll();
    }

    /** Replaces the items with those of a server answer and writes them to the file. */
    synchronized void store(JSONArray configs) {
        infos = parse(configs);
        File file = configFile();
        if (file != null) {
            try {
                FileUtils.writeJsonFile(new JSONObject().put("configs", configs), file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Forgets the items in memory so the next lookup reads the file again. */
    synchronized void unload() {
        infos = null;
    }

    private synchronized List<ConfigInfo> load() {
        if (infos == null) {
            File file = configFile();
            JSONObject saved = file != null && file.isFile() ? FileUtils.readJsonFile(file) : null;
            infos = parse(saved == null ? null : saved.optJSONArray("configs"));
        }
        return infos;
    }

    private static List<ConfigInfo> parse(JSONArray configs) {
        List<ConfigInfo> list = new ArrayList<ConfigInfo>();
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject item = configs.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ConfigInfo info = new ConfigInfo();
            info.setFuncType(item.optInt("func_type"));
            info.setSection(item.optString("section"));
            info.setPriority(item.optInt("priority"));
            Object data = item.opt("data");
            info.setData(data == null ? "" : data.toString());
            list.add(info);
        }
        return list;
    }
}
