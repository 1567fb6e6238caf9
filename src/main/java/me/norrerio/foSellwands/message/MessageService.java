/*
 * Loads messages.yml from the data folder, first copying the jar's copy there when the file is
 * absent, and turns message keys into chat components. A key's text gets its {name} replacements,
 * then render turns & codes and #rrggbb colours into § codes, and LEGACY parses the result into a
 * Component. send delivers it as it is; sendLink adds a click that opens the URL.
 */
package me.norrerio.foSellwands.message;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class MessageService {
    private static final Pattern HEX = Pattern.compile("#([0-9a-fA-F]{6})");
    /**
     * Codes 0-9, a-f, k-o and r in either case; an & before any other character stays as typed.
     */
    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");
    // Reads what render gives, as the dialogs do.
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
        .character('§')
        .hexColors()
        .useUnusualXRepeatedCharacterHexFormat()
        .build();

    private final FileConfiguration messages;

    public MessageService(JavaPlugin plugin) {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        this.messages = YamlConfiguration.loadConfiguration(file);
    }

    public void send(Player player, String key) {
        player.sendMessage(component(key, Map.of()));
    }

    public void sendLink(Player player, String key, Map<String, String> replacements, String url) {
        player.sendMessage(component(key, replacements).clickEvent(ClickEvent.openUrl(url)));
    }

    /**
     * Turns &amp; codes into § codes, and #rrggbb into §x§r§r§g§g§b§b.
     */
    public String render(String text) {
        // Puts a § before each of the six digits by replacing every character: #3ecf8e gives
        // §x§3§e§c§f§8§e.
        String hex = HEX.matcher(text).replaceAll(match -> "§x" + match.group(1).replaceAll(".", "§$0"));
        return CODE.matcher(hex).replaceAll("§$1");
    }

    private Component component(String key, Map<String, String> replacements) {
        // A key missing from messages.yml shows as itself, so the gap is visible in game.
        String text = messages.getString(key, key);
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            // Replacement values go in before render, so & or # codes inside them are rendered
            // too.
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return LEGACY.deserialize(render(text));
    }
}
