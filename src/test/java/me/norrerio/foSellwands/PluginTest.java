/*
 * Tests that load the plugin with JavaPlugin.load into a temporary server folder and drive it as
 * the server would. They open input dialogs and press their buttons for Player objects, fire join
 * events, serve version lists from a local ModrinthServer, and read the log folder. Bukkit's
 * scheduler and plugin manager are static and shared by all tests. Each enabled plugin is
 * therefore disabled at the end, which closes its logger and input service and drops its
 * listeners.
 */
package me.norrerio.foSellwands;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ExampleServer.plain;

import com.sun.net.httpserver.HttpServer;

import io.papermc.paper.dialog.Dialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import me.norrerio.foSellwands.gui.input.InputPrompt;
import me.norrerio.foSellwands.hook.PluginFileLogger;
import me.norrerio.foSellwands.hook.UpdateChecker;
import me.norrerio.foSellwands.hook.UpdateChecker.Status;
import me.norrerio.foSellwands.message.MessageService;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleServer;
import standin.ModrinthServer;

final class PluginTest {
    /**
     * dialogId price names dialogs/price.yml; {format} fills with coins and {current} with 5, so
     * with no file the title reads Set coins.
     */
    private static final InputPrompt PROMPT = new InputPrompt("price", "Set {format}", "Now {current}", "New {format}", "5", "coins", 16);
    // Nothing listens on port 1, so an update check that a test doesn't look at fails at once.
    private static final int NO_UPDATES = 1;

    @TempDir
    Path server;

    @Test
    void dialogFromItsFileAnswersOnTheServerThread() throws Exception {
        Files.createDirectories(server.resolve("plugins/FoSellwands/dialogs"));
        // The file sets a coloured title and a width of 500 but no body, so the prompt's body
        // applies.
        Files.writeString(server.resolve("plugins/FoSellwands/dialogs/price.yml"), "title: '&aPrice in {format}'\nwidth: 500");
        FoSellwands plugin = enable(NO_UPDATES, true);
        Player player = new Player("Steve", Set.of());
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Notes the thread onSubmit runs on, to show that the answer comes on the server thread
        // and not on the one that pressed.
        plugin.inputGuiService().openInput(player, PROMPT, text -> answer.complete(text + " on " + Thread.currentThread().getName()), null);
        Dialog dialog = player.dialog();
        // Expected: the file's title, filled and without &a in plain text; the prompt's body,
        // filled; and a width of 400, though the file asks for 500.
        assertEquals("Price in coins, Now 5, 400", plain(dialog.base().title()) + ", "
            + plain(dialog.base().body().get(0).contents()) + ", " + dialog.base().inputs().get(0).width());
        player.press(dialog.type().yes(), "12");
        assertEquals("12 on Server thread", answer.get(5, SECONDS));

        CompletableFuture<String> sentBeforeCancel = new CompletableFuture<>();
        // onCancel reads the first message, so this checks that the cancel message came before
        // onCancel. The player never joined and isn't an admin, so it had no earlier message.
        plugin.inputGuiService().openInput(player, PROMPT, null, () -> sentBeforeCancel.complete(plain(player.messages().get(0))));
        player.press(player.dialog().type().no(), "");
        assertEquals("Editing cancelled.", sentBeforeCancel.get(5, SECONDS));
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    @Test
    void dialogWithoutFileUsesThePromptAndALeftPlayerGetsNoAnswer() throws Exception {
        FoSellwands plugin = enable(NO_UPDATES, true);
        Player player = new Player("Alex", Set.of());
        CompletableFuture<String> answer = new CompletableFuture<>();
        plugin.inputGuiService().openInput(player, PROMPT, answer::complete, () -> answer.complete("cancel"));
        Dialog dialog = player.dialog();
        // With no dialogs/price.yml the prompt's texts apply with {format} filled, and the buttons
        // read Confirm and Back.
        assertEquals("Set coins, New coins, Confirm, Back", plain(dialog.base().title()) + ", "
            + plain(dialog.base().inputs().get(0).label()) + ", " + plain(dialog.type().yes().label()) + ", " + plain(dialog.type().no().label()));
        // The player leaves before both clicks, so neither may reach onSubmit or onCancel.
        player.quit();
        player.press(dialog.type().yes(), "1");
        player.press(dialog.type().no(), "");
        // The server thread runs its tasks in order: once this one has run, the clicks' have too.
        Bukkit.getScheduler().runTask(plugin, () -> answer.complete("none"));
        assertEquals("none", answer.get(5, SECONDS));
        assertTrue(player.messages().isEmpty());
        // #3ecf8e gives §x and a § before each of its six digits; &a gives §a.
        assertEquals("§x§3§e§c§f§8§eOk §aGo", new MessageService(plugin).render("#3ecf8eOk &aGo"));
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    @Test
    void adminWhoJoinsIsToldOfANewerVersionWithALink() throws Exception {
        HttpServer modrinth = ModrinthServer.start(0, "fosellwands", List.of("v9.0.0"));
        FoSellwands plugin = enable(modrinth.getAddress().getPort(), true);
        Player admin = new Player("Steve", Set.of("fosellwands.admin"));
        Player player = new Player("Alex", Set.of());
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(admin));
        // The check answers on another thread, so the test waits up to five seconds for the link.
        assertTrue(ExampleServer.awaitLink(admin));
        assertEquals("FoSellwands v9.0.0 is out: https://modrinth.com/plugin/fosellwands -> https://modrinth.com/plugin/fosellwands",
            plain(admin.messages().get(0)) + " -> " + admin.messages().get(0).clickEvent().value());
        assertTrue(player.messages().isEmpty());
        Bukkit.getPluginManager().disablePlugin(plugin);
        modrinth.stop(0);
    }

    @Test
    void versionsCompareByNumberAndBadAnswersStayUnknown() throws Exception {
        // The plugin is 1.9.0: 10 is over 9 as a number, though not as text.
        assertEquals(new Status("v1.10.0", true, true), check("fosellwands", "v1.10.0"));
        assertEquals(new Status("1.9.0.0", false, true), check("fosellwands", "1.9.0.0"));
        // A 404, then a list with no version_number in it.
        assertEquals(Status.unknown(), check("another-plugin", "v2.0.0"));
        assertEquals(Status.unknown(), check("fosellwands"));
    }

    @Test
    void linesReachLatestLogByStopAndTheNextStartArchivesIt() throws Exception {
        Bukkit.getPluginManager().disablePlugin(enable(NO_UPDATES, true));
        Path logs = server.resolve("plugins/FoSellwands/logs");
        String log = Files.readString(logs.resolve("latest.log"));
        assertTrue(log.contains("[INFO] Enabled FoSellwands 1.9.0."), log);

        // The second start finds latest.log and archives it under a name of 19 digits, underscores
        // or dashes, which the filter below picks out.
        Bukkit.getPluginManager().disablePlugin(enable(NO_UPDATES, true));
        try (Stream<Path> files = Files.list(logs)) {
            List<Path> archived = files.filter(file -> file.getFileName().toString().matches("[0-9_-]{19}\\.log")).toList();
            assertEquals(log, Files.readString(archived.get(0)));
        }

        // A second start, as on reload, archives the open file and goes on in a fresh latest.log.
        PluginFileLogger logger = new PluginFileLogger(load(NO_UPDATES, false));
        logger.start(true);
        logger.start(true);
        logger.info("reloaded");
        logger.close();
        assertTrue(Files.readString(logs.resolve("latest.log")).contains("reloaded"));
    }

    @Test
    void disabledLoggerWritesNothing() throws Exception {
        Bukkit.getPluginManager().disablePlugin(enable(NO_UPDATES, false));
        // With file-logging false no latest.log appears at all, across both enable and disable.
        assertFalse(Files.exists(server.resolve("plugins/FoSellwands/logs/latest.log")));
    }

    /**
     * Loads the plugin without enabling it and runs one check against a server listing the
     * versions under servedSlug. The update URL always names fosellwands, so another slug gets the
     * expected 404.
     */
    private Status check(String servedSlug, String... versions) throws Exception {
        HttpServer modrinth = ModrinthServer.start(0, servedSlug, List.of(versions));
        FoSellwands plugin = load(modrinth.getAddress().getPort(), false);
        CompletableFuture<Status> status = new CompletableFuture<>();
        new UpdateChecker(plugin, new MessageService(plugin), new PluginFileLogger(plugin)).refreshAsync(true, status::complete);
        try {
            return status.get(5, SECONDS);
        } finally {
            modrinth.stop(0);
        }
    }

    private FoSellwands enable(int updatePort, boolean fileLogging) throws Exception {
        FoSellwands plugin = load(updatePort, fileLogging);
        plugin.onEnable();
        return plugin;
    }

    // Loads the plugin as ExampleServer does, with the update check asking the given port.
    private FoSellwands load(int updatePort, boolean fileLogging) throws Exception {
        // Written before load, so getConfig, which reads config.yml once and keeps it, sees this
        // port and switch; saveDefaultConfig in onEnable leaves an existing file alone.
        Files.writeString(Files.createDirectories(server.resolve("plugins/FoSellwands")).resolve("config.yml"), "file-logging: "
            + fileLogging + "\nupdate-url: http://127.0.0.1:" + updatePort + "/v2/project/fosellwands/version");
        return (FoSellwands) JavaPlugin.load(server.toFile());
    }
}
