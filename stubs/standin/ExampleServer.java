// Stand-in for the server, written for this project: it plays the server around the plugin.
package standin;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.norrerio.foSellwands.FoSellwands;
import me.norrerio.foSellwands.gui.input.InputPrompt;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Args: player, admin (true|false), dialog id, current value, typed text, confirm|back.
 */
public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        // Real JavaPlugin has no static load, and a real server calls onEnable itself; here both
        // are done by hand.
        FoSellwands plugin = (FoSellwands) JavaPlugin.load(new File("server"));
        plugin.onEnable();
        // Bukkit's Player is an interface; this stub builds one from a name and a permission set.
        Player player = new Player(args[0], Boolean.parseBoolean(args[1]) ? Set.of("fosellwands.admin") : Set.of());
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));

        CompletableFuture<String> outcome = new CompletableFuture<>();
        InputPrompt prompt = new InputPrompt(args[2], "Set the {format}", "Now: {current}", "New {format}", args[3], "price", 16);
        plugin.inputGuiService().openInput(player, prompt,
            text -> outcome.complete("onSubmit received: " + text), () -> outcome.complete("onCancel ran"));
        Dialog dialog = player.dialog();
        DialogInput field = dialog.base().inputs().get(0);
        System.out.println("Dialog: " + plain(dialog.base().title()) + " / " + plain(dialog.base().body().get(0).contents())
            + " / field " + plain(field.label()) + " '" + field.initial() + "' width " + field.width() + " max " + field.maxLength()
            + " / buttons " + plain(dialog.type().yes().label()) + ", " + plain(dialog.type().no().label()));
        // Bukkit's Player has no press, dialog or messages method; here press clicks a dialog
        // button with the typed text.
        player.press("back".equals(args[5]) ? dialog.type().no() : dialog.type().yes(), args[4]);
        System.out.println(outcome.get(5, TimeUnit.SECONDS));

        if (player.hasPermission("fosellwands.admin") && !awaitLink(player)) {
            System.out.println("No update message within five seconds.");
        }
        for (Component message : player.messages()) {
            String link = message.clickEvent() == null ? "" : " -> " + message.clickEvent().value();
            System.out.println("Message: " + plain(message) + link);
        }
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    /**
     * Waits, five seconds at most, for the update check to send the player a linked message.
     */
    public static boolean awaitLink(Player player) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (player.messages().stream().noneMatch(message -> message.clickEvent() != null)) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
