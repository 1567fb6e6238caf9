/*
 * Writes the plugin's own log lines to logs/latest.log in its data folder and archives the
 * previous file under a timestamped name on each start. Logging calls from any thread only append
 * formatted lines to a concurrent queue. An asynchronous timer drains that queue into the file
 * every 40 ticks while holding a shared lock, which also guards opening and closing the writer.
 * start rotates the old file, applies the enabled flag and schedules the timer. close cancels the
 * timer, writes what is queued and releases the file. Lines queued while logging is off or the
 * file is unusable are discarded.
 */
package me.norrerio.foSellwands.hook;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class PluginFileLogger {
    /**
     * Archive names follow this pattern, which uses dashes and an underscore so the timestamp can
     * appear in a file name.
     */
    private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final DateTimeFormatter LINE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JavaPlugin plugin;
    /**
     * Filled from any thread without the lock; it is drained or cleared only while the lock is
     * held.
     */
    private final Queue<String> pending = new ConcurrentLinkedQueue<>();
    private final Object lock = new Object();

    private BukkitTask flushTask;
    private BufferedWriter writer;
    private boolean enabled;

    public PluginFileLogger(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void start(boolean enabled) {
        // The previous session's latest.log is closed and archived before the writer reopens it,
        // so each start, a reload too, begins a fresh file.
        setEnabled(false);
        rotateLatest();
        setEnabled(enabled);
        // The timer is created only once, so repeated starts such as reloads do not stack flush
        // tasks.
        if (flushTask == null) {
            flushTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::flush, 40L, 40L);
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (lock) {
            // Re-applying the current state returns at once, so the file is not reopened or closed
            // twice.
            if (this.enabled == enabled) {
                return;
            }
            if (!enabled) {
                // Queued lines are written before the writer closes; the clear then drops anything
                // logged after that flush.
                flushLocked();
                this.enabled = false;
                closeWriter();
                pending.clear();
                return;
            }
            this.enabled = true;
            // If opening fails, openWriter sets enabled back to false, so logging stays off.
            openWriter();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void warn(String message) {
        log("WARN", message, null);
    }

    public void debug(String message) {
        log("DEBUG", message, null);
    }

    public void error(String message, Throwable throwable) {
        log("ERROR", message, throwable);
    }

    public void close() {
        if (flushTask != null) {
            flushTask.cancel();
            flushTask = null;
        }
        flush();
        synchronized (lock) {
            closeWriter();
            enabled = false;
        }
    }

    /**
     * A throwable adds its class name and message, then one indented line per stack frame, all at
     * the same level.
     */
    private void log(String level, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        String safeMessage = message == null ? "" : message;
        pending.add(line(level, safeMessage));
        if (throwable != null) {
            pending.add(line(level, throwable.getClass().getSimpleName() + ": " + throwable.getMessage()));
            for (StackTraceElement element : throwable.getStackTrace()) {
                pending.add(line(level, "    at " + element));
            }
        }
    }

    private String line(String level, String message) {
        return "[" + LINE_TIME.format(LocalDateTime.now()) + "] [" + level + "] " + message;
    }

    private void flush() {
        // The emptiness check runs outside the lock, so an idle timer tick returns without taking
        // it.
        if (pending.isEmpty()) {
            return;
        }
        synchronized (lock) {
            if (!enabled || writer == null) {
                pending.clear();
                return;
            }
            flushLocked();
        }
    }

    /**
     * Callers hold the lock. An IOException stops the write, closes the file and turns logging
     * off; lines still queued are cleared by the next flush.
     */
    private void flushLocked() {
        if (writer == null) return;
        String line;
        try {
            while ((line = pending.poll()) != null) {
                writer.write(line);
                writer.newLine();
            }
            writer.flush();
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not write plugin log: " + exception.getMessage());
            closeWriter();
            enabled = false;
        }
    }

    private void openWriter() {
        try {
            Path folder = logFolder();
            Files.createDirectories(folder);
            // CREATE with APPEND keeps earlier lines in latest.log when the file was not rotated
            // first, as when setEnabled(true) is called without start.
            writer = Files.newBufferedWriter(
                folder.resolve("latest.log"),
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE,
                StandardOpenOption.APPEND
            );
        } catch (IOException exception) {
            enabled = false;
            plugin.getLogger().warning("Could not open plugin log: " + exception.getMessage());
        }
    }

    /**
     * An atomic move is tried first. If it fails, a plain move is tried, and only a second failure
     * is reported, leaving latest.log in place to be appended to.
     */
    private void rotateLatest() {
        synchronized (lock) {
            Path latest = logFolder().resolve("latest.log");
            if (!Files.exists(latest)) {
                return;
            }
            try {
                Files.createDirectories(latest.getParent());
                Files.move(latest, nextArchivePath(), StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicFailure) {
                try {
                    Files.move(latest, nextArchivePath());
                } catch (IOException exception) {
                    plugin.getLogger().warning("Could not rotate plugin log: " + exception.getMessage());
                }
            }
        }
    }

    /**
     * Returns the first free name: if base.log and base-1.log both exist, the result is
     * base-2.log.
     */
    private Path nextArchivePath() throws IOException {
        Path folder = logFolder();
        Files.createDirectories(folder);
        String base = FILE_TIME.format(LocalDateTime.now());
        Path candidate = folder.resolve(base + ".log");
        int suffix = 1;
        while (Files.exists(candidate)) {
            candidate = folder.resolve(base + "-" + suffix + ".log");
            suffix++;
        }
        return candidate;
    }

    private Path logFolder() {
        return plugin.getDataFolder().toPath().resolve("logs");
    }

    private void closeWriter() {
        if (writer == null) {
            return;
        }
        try {
            writer.flush();
            writer.close();
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not close plugin log: " + exception.getMessage());
        } finally {
            // The field is cleared even when closing fails, so later calls skip the broken writer.
            writer = null;
        }
    }
}
