/*
 * Loads the YAML file for one dialog id from the dialogs folder in the plugin's data folder.
 */
package me.norrerio.foSellwands.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {
    private final JavaPlugin plugin;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Read on each call, so an edited dialog file applies to the next dialog opened. A missing file
     * gives an empty configuration, so the caller's defaults apply.
     */
    public FileConfiguration dialog(String id) {
        // An id of price reads <data folder>/dialogs/price.yml.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "dialogs/" + id + ".yml"));
    }
}
