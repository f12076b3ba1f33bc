/*
 * Applies the text of a log config file to a LogConfig. The text is used only if, after trimming,
 * it starts with the [sdk_log_flag] marker. Each line then has any // comment removed and is split
 * on '=' into a key and a value. Known keys set fields on the config, and any other key is tried
 * as a LogType name to switch that type on or off. Finally, the tag-derived prefix is spliced into
 * the log file name.
 */
package com.cm.gags.common.log;

public class ConfigParser {
    private String content;
    private LogConfig config;

    ConfigParser(String content, LogConfig config) {
        this.content = content;
        this.config = config;
    }

    private boolean hasFlagLine() {
        boolean flag = false;

        if(content != null && content.length() != 0) {
            String line = content.trim();
            if(line.startsWith("[sdk_log_flag]")) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Falls back to defValue for non-numeric text, so LogLevel=abc gives level 1, which lets every
     * level through.
     */
    private int parseIntOr(String value, int defValue) {
        int result = defValue;
        try {
            result = Integer.parseInt(value);
        } catch(NumberFormatException e) {
        }
        return result;
    }

    private boolean parseFlag(String value) {
        // Only the exact text 1, after trimming, counts as on; true, yes or 2 all turn the option
        // off.
        return value.trim().equals("1");
    }

    /**
     * Returns false for an unrecognised key so that parse can try it as a log type name; key
     * matching ignores case.
     */
    private boolean applyKey(String key, String value) {
        boolean result = true;
        if(key.equalsIgnoreCase("LogConsole")) {
            int console = parseIntOr(value, 1);
            config.setConsole(console);
        } else if(key.equalsIgnoreCase("LogFilePath")) {
            if(value.trim().length() > 0) {
                config.setFilePath(value);
            }
        } else if(key.equalsIgnoreCase("FileAppendMode")) {
            boolean appendMode = parseFlag(value);
            config.setAppendMode(appendMode);
        } else if(key.equalsIgnoreCase("LogLevel")) {
            int level = parseIntOr(value, 1);
            config.setLevel(level);
        } else if(key.equalsIgnoreCase("PrefixTime")) {
            boolean flag = parseFlag(value);
            config.setPrefixTime(flag);
        } else if(key.equalsIgnoreCase("PrefixPid")) {
            boolean flag = parseFlag(value);
            config.setPrefixPid(flag);
        } else if(key.equalsIgnoreCase("PrefixTid")) {
            boolean flag = parseFlag(value);
            config.setPrefixTid(flag);
        } else if(key.equalsIgnoreCase("PrefixLogType")) {
            boolean flag = parseFlag(value);
            config.setPrefixLogType(flag);
        } else {
            result = false;
        }
        return result;
    }

    private String stripComment(String item) {

        // Cuts repeatedly at the last // until none is left, so everything from the first //
        // onward is dropped. For example, LogLevel=2 // info gives LogLevel=2.
        int index = item.lastIndexOf("//");
        while(index != -1) {
            item = item.substring(0, index);
            index = item.lastIndexOf("//");
        }

        return item.trim();
    }

    private void applyPrefixToPath() {
        String prefix = config.getPrefix();
        if(prefix == null || prefix.trim().length() == 0)
            return;

        String path = config.getFilePath();
        if(path == null || path.trim().length() == 0)
            return;

        int index = -1;
        StringBuilder builder = new StringBuilder();
        // The four-character extension is held aside so the prefix lands before it. With prefix
        // abc, /sdcard/business_sdk.log becomes /sdcard/business_sdk_abc.log, while /sdcard/out
        // becomes /sdcard/out_abc.
        if(path.endsWith(".txt") || path.endsWith(".log")) {
            index = path.length() - 4;
            builder.append(path.substring(0, path.length() - 4));
        }
        builder.append("_");
        builder.append(prefix);
        if(index != -1) {
            builder.append(path.substring(path.length() - 4));
        }

        config.setFilePath(builder.toString());
    }

    public boolean parse() {
        boolean result = false;

        if(hasFlagLine()) {
            String[] items = content.split("\n");
            for (int i = 0; i < items.length; i++) {
                String item = stripComment(items[i]);

                String[] kvpar = item.split("=");
                // Lines without exactly one '=' are skipped, so a=b=c is ignored. LogFilePath= is
                // skipped too, because split drops the trailing empty part.
                if(kvpar == null || kvpar.length != 2) {
                    continue;
                }

                kvpar[0] = kvpar[0].trim();
                kvpar[1] = kvpar[1].trim();

                if(!applyKey(kvpar[0], kvpar[1])) {
                    try {
                        // valueOf matches case-sensitively, so LOG_TYPE_PLAYER=1 enables that
                        // type, while log_type_player=1 throws and is silently skipped.
                        LogConfig.LogType type = LogConfig.LogType.valueOf(kvpar[0]);
                        boolean enabled = kvpar[1].equals("1");
                        config.setTypeEnabled(type, enabled);
                    } catch(Exception e) {
                    }
                }
            }

            applyPrefixToPath();

            result = true;
        }

        return result;
    }
}
