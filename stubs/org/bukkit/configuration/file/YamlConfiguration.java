// Stand-in for the server API, written for this project.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // Unparsable YAML throws here; Bukkit logs it and returns an empty configuration.
            Map<String, Object> values = new Yaml().load(reader);
            return new YamlConfiguration(values == null ? Map.of() : values);
        } catch (IOException exception) {
            return new YamlConfiguration(Map.of());
        }
    }
}
