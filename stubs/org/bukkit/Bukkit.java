// Stand-in for the server API, written for this project.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Fixed instances here; real Bukkit asks the server.
 */
public final class Bukkit {
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();

    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return SCHEDULER;
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }
}
