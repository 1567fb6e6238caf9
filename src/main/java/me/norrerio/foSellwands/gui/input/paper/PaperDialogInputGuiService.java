/*
 * Shows a native Paper dialog that asks a player for one line of text and hands the answer to the
 * caller's callbacks. openInput builds the dialog from a per-prompt config section, falling back
 * to the prompt's own texts. Every text passes through placeholder replacement, message rendering
 * and legacy parsing. The confirm and cancel buttons each carry a one-shot click callback that is
 * run on the main server thread before onSubmit or onCancel is called. No per-player state is kept
 * between dialogs.
 */
package me.norrerio.foSellwands.gui.input.paper;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.norrerio.foSellwands.config.ConfigManager;
import me.norrerio.foSellwands.gui.input.InputGuiService;
import me.norrerio.foSellwands.gui.input.InputPrompt;
import me.norrerio.foSellwands.hook.PluginFileLogger;
import me.norrerio.foSellwands.message.MessageService;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PaperDialogInputGuiService implements InputGuiService {
    private static final String INPUT_KEY = "value";
    /**
     * Parses rendered strings that use the section sign as the color character and hex colors in
     * the repeated-character form.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
        .character('§')
        .hexColors()
        .useUnusualXRepeatedCharacterHexFormat()
        .build();

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final MessageService messages;
    private final PluginFileLogger fileLogger;

    public PaperDialogInputGuiService(JavaPlugin plugin, ConfigManager configManager, MessageService messages, PluginFileLogger fileLogger) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messages = messages;
        this.fileLogger = fileLogger;
    }

    @Override
    public void openInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel) {
        player.closeInventory();
        FileConfiguration dialogConfig = configManager.dialog(prompt.dialogId());
        // Only {current} and {format} are filled in; a null current value becomes an empty string
        // because Map.of rejects null values.
        Map<String, String> replacements = Map.of(
            "current", prompt.currentValue() == null ? "" : prompt.currentValue(),
            "format", prompt.format()
        );
        String title = dialogConfig.getString("title", prompt.title());
        String body = dialogConfig.getString("body", prompt.body());
        String fieldLabel = dialogConfig.getString("field-label", prompt.fieldLabel());
        // The placeholder setting becomes the field's initial text, so by default the field is
        // pre-filled with the value being edited.
        String placeholder = dialogConfig.getString("placeholder", prompt.currentValue() == null ? "" : prompt.currentValue());
        String confirm = dialogConfig.getString("confirm-button", "#3ecf8eConfirm");
        String cancel = dialogConfig.getString("cancel-button", "#ff5d73Back");
        // Width is clamped to 150..400, so a configured 500 becomes 400 and 100 becomes 150; max
        // length is held to 1..256 the same way.
        int width = Math.max(150, Math.min(400, dialogConfig.getInt("width", 300)));
        int maxLength = Math.max(1, Math.min(256, dialogConfig.getInt("max-length", prompt.maxLength())));

        // Escape cannot close the dialog, so the player leaves it only through one of the two
        // buttons, and the dialog closes after either click.
        Dialog dialog = Dialog.create(factory -> factory.empty().base(DialogBase.builder(component(title, replacements))
            .body(List.of(DialogBody.plainMessage(component(body, replacements), width)))
            .inputs(List.of(DialogInput.text(INPUT_KEY, component(fieldLabel, replacements))
                .initial(apply(placeholder, replacements))
                .maxLength(maxLength)
                .width(width)
                .build()))
            .canCloseWithEscape(false)
            .pause(false)
            .afterAction(DialogBase.DialogAfterAction.CLOSE)
            .build()).type(DialogType.confirmation(
            button(confirm, response -> runSync(player, () -> onSubmit.accept(readInput(response)))),
            button(cancel, response -> runSync(player, () -> {
                messages.send(player, "editor-cancelled");
                onCancel.run();
            }))
        )));
        player.showDialog(dialog);
        fileLogger.debug("Opened native dialog " + prompt.dialogId() + " for " + player.getName() + ".");
    }

    @Override
    public void reload() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean usesNativeDialogs() {
        return true;
    }

    /**
     * Button labels get no placeholder replacement. Each click callback allows one use and expires
     * after five minutes, so a repeated or late click does not reach the callback.
     */
    private ActionButton button(String label, Consumer<DialogResponseView> callback) {
        return ActionButton.builder(component(label, Map.of()))
            .width(150)
            .action(DialogAction.customClick(
                (response, audience) -> callback.accept(response),
                ClickCallback.Options.builder().uses(1).lifetime(Duration.ofMinutes(5)).build()
            ))
            .build();
    }

    /**
     * Defers the action to a main-thread task and drops it if the player has gone offline by then,
     * so onSubmit and onCancel never run for an offline player.
     */
    private void runSync(Player player, Runnable runnable) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) {
                runnable.run();
            }
        });
    }

    /**
     * A missing text entry is read as an empty string, so onSubmit never receives null.
     */
    private String readInput(DialogResponseView response) {
        String value = response.getText(INPUT_KEY);
        return value == null ? "" : value;
    }

    private Component component(String raw, Map<String, String> replacements) {
        return LEGACY.deserialize(messages.render(apply(raw, replacements)));
    }

    /**
     * Replaces each {key} token literally, and a null raw text yields an empty string. Example:
     * "Now {current}" with current 5 gives "Now 5".
     */
    private String apply(String raw, Map<String, String> replacements) {
        String output = raw == null ? "" : raw;
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            output = output.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return output;
    }
}
