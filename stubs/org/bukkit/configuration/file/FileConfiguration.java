// Stand-in for the server API, written for this project.
package org.bukkit.configuration.file;

import java.util.Map;

/**
 * Top-level keys of a YAML file, empty where the file is missing; a missing key gives the default.
 */
public class FileConfiguration {
    private final Map<String, Object> values;

    FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String path, String def) {
        // A dotted path is one key here; Bukkit walks nested sections.
        Object value = values.get(path);
        return value == null ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean bool ? bool : def;
    }
}
