package veltevia.cmflutterplugin.kinfoc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only ini file ("[section]" lines followed by "key=value" lines), as the control file
 * kctrl.dat is written. A missing file gives every default.
 */
public class AdConfig {
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    public AdConfig(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            Map<String, String> current = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = new HashMap<>();
                    sections.put(line.substring(1, line.length() - 1).trim(), current);
                } else if (current != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            sections.clear();
        }
    }

    public String getString(String section, String key, String def) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    public int getInt(String section, String key, int def) {
        try {
            return Integer.parseInt(getString(section, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
