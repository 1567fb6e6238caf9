// Stand-in for the server API, written for this project.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
