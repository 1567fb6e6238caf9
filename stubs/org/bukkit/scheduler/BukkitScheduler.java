// Stand-in for the server API, written for this project.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * One server thread runs sync tasks in order; a tick is 50 ms.
 */
public final class BukkitScheduler {
    private final ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(daemon("Server thread"));
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2, daemon("Scheduler async"));

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        // Runs once the server thread is free, not on the next tick, and ignores the plugin, which
        // Bukkit checks is enabled.
        Future<?> future = serverThread.submit(task);
        return () -> future.cancel(false);
    }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        Future<?> future = async.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return () -> future.cancel(false);
    }

    private static ThreadFactory daemon(String name) {
        // Daemon threads, so they don't keep a host alive after its main returns.
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
