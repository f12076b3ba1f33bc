/*
 * Loads logging settings from a fixed config file on external storage. The whole file is read as
 * UTF-8 text and handed to ConfigParser, which applies it to the given LogConfig.
 */
package com.cm.gags.common.log;

import java.io.File;
import java.io.FileInputStream;

import com.cm.gags.common.log.LogConfig.ConfigLoader;

public class ConfigFileLoader implements ConfigLoader {
    private final String configPath = "/sdcard/sdk_log_config.ini";

    public ConfigFileLoader() {
    }

    // 读取配置文件的内容
    private String readFile(String filePath) {
        String content = null;

        try {
            File file = new File(configPath);

            FileInputStream fs = new FileInputStream(file);
            // Any open or read failure leaves content null, which the parser treats as having no
            // config, so load returns false.
            byte[] buffer = new byte[(int) file.length()];

            fs.read(buffer);
            fs.close();

            content = new String(buffer, "UTF-8");

        } catch (Exception e) {
        }

        return content;
    }

    @Override
    public boolean load(LogConfig config) {
        String content = readFile(configPath);

        ConfigParser p = new ConfigParser(content, config);
        return p.parse();
    }
}
