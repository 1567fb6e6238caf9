/*
 * Checks a remote version listing for a newer plugin release and tells joining players who have
 * the admin permission when one exists. refreshAsync runs the HTTP query off the main thread and
 * stores the result in volatile fields that the join handler also reads. A successful result is
 * reused for 30 minutes. queryLatest takes the first version_number in the response and compares
 * it with the running version part by part. A network error, a non-2xx status or a missing version
 * yields an unchecked status.
 */
package me.norrerio.foSellwands.hook;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.norrerio.foSellwands.message.MessageService;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class UpdateChecker implements Listener {
    /**
     * Captures the quoted value of the first version_number key in the body without parsing the
     * JSON.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");
    private static final String MODRINTH_URL = "https://modrinth.com/plugin/fosellwands";

    private final JavaPlugin plugin;
    private final MessageService messages;
    private final PluginFileLogger fileLogger;
    /**
     * One client serves all checks; connecting may take 8 seconds, and each request has a
     * 12-second timeout.
     */
    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();

    private volatile Status status = Status.unknown();
    private volatile long lastChecked;

    public UpdateChecker(JavaPlugin plugin, MessageService messages, PluginFileLogger fileLogger) {
        this.plugin = plugin;
        this.messages = messages;
        this.fileLogger = fileLogger;
    }

    /**
     * The cleared status makes the following check query again instead of reusing the cache.
     */
    public void reload() {
        this.status = Status.unknown();
        this.lastChecked = 0L;
        refreshAsync(false, null);
    }

    public Status status() {
        return status;
    }

    public void refreshAsync(boolean force, Consumer<Status> callback) {
        long now = System.currentTimeMillis();
        // 1_800_000 ms is 30 minutes. A cached answer goes to the callback at once on the caller's
        // thread. Only successful checks are cached: a failed one leaves checked false, so the
        // next call queries again.
        if (!force && status.checked() && (now - lastChecked) < 1_800_000L) {
            if (callback != null) callback.accept(status);
            return;
        }
        // Runs on the default async pool, and an exception from the query becomes an unknown
        // status. lastChecked is stamped even on failure.
        CompletableFuture.supplyAsync(this::queryLatest).whenComplete((newStatus, throwable) -> {
            Status resolved = throwable == null ? newStatus : Status.unknown();
            status = resolved;
            lastChecked = System.currentTimeMillis();
            if (resolved.checked()) {
                fileLogger.info("Update check result: latest=" + resolved.latestVersion() + ", updateAvailable=" + resolved.updateAvailable());
                if (resolved.updateAvailable()) {
                    plugin.getLogger().info("Update available: " + resolved.latestVersion() + " " + MODRINTH_URL);
                }
            } else {
                fileLogger.warn("Update check failed.");
            }
            if (callback != null) {
                // Callbacks from a fresh query are handed to the main thread, because they send
                // messages to players.
                Bukkit.getScheduler().runTask(plugin, () -> callback.accept(resolved));
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Only admins are told. The callback runs once the query finishes, which may be several
        // ticks later.
        if (!player.hasPermission("fosellwands.admin")) {
            return;
        }
        refreshAsync(false, checked -> {
            if (checked.updateAvailable()) {
                messages.sendLink(player, "update-available", Map.of(
                    "latest", checked.latestVersion(),
                    "link", MODRINTH_URL
                ), MODRINTH_URL);
            }
        });
    }

    private Status queryLatest() {
        String current = plugin.getDescription().getVersion();
        // The update-url config key can replace the default endpoint, and the User-Agent carries
        // the running version.
        HttpRequest request = HttpRequest.newBuilder()
            .uri(URI.create(plugin.getConfig().getString("update-url", "https://api.modrinth.com/v2/project/fosellwands/version")))
            .timeout(Duration.ofSeconds(12))
            .header("User-Agent", "FoSellwands/" + current + " (PluginAuthor)")
            .GET()
            .build();
        try {
            HttpResponse<String> response = this.httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() < 200 || response.statusCode() >= 300) {
                return Status.unknown();
            }
            Matcher matcher = VERSION_PATTERN.matcher(response.body());
            if (!matcher.find()) {
                return Status.unknown();
            }
            String latest = matcher.group(1);
            return new Status(latest, isNewer(latest, current), true);
        } catch (IOException | InterruptedException exception) {
            if (exception instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException cleared, so the
                // pool thread still sees it.
                Thread.currentThread().interrupt();
            }
            return Status.unknown();
        }
    }

    private boolean isNewer(String latest, String current) {
        // Strips one leading v or V, splits on runs of non-digits and compares numbers left to
        // right, treating missing parts as 0. Example: 1.10.0 against 1.9 gives [1,10,0] and
        // [1,9]; at the second part 10 > 9, so the result is true. v2.0 against 2.0.0 compares
        // equal and returns false.
        String[] latestParts = latest.replaceFirst("^[vV]", "").split("[^0-9]+");
        String[] currentParts = current.replaceFirst("^[vV]", "").split("[^0-9]+");
        int max = Math.max(latestParts.length, currentParts.length);
        for (int i = 0; i < max; i++) {
            int left = parsePart(latestParts, i);
            int right = parsePart(currentParts, i);
            if (left > right) return true;
            if (left < right) return false;
        }
        return false;
    }

    private int parsePart(String[] parts, int index) {
        // Blank parts come from text before the first digit, as beta1 splits into an empty part
        // and 1; such parts and numbers too large for an int count as 0.
        if (index >= parts.length || parts[index].isBlank()) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    public record Status(String latestVersion, boolean updateAvailable, boolean checked) {
        /**
         * The empty version with checked false marks a failed or not-yet-run check.
         */
        public static Status unknown() {
            return new Status("", false, false);
        }
    }
}
