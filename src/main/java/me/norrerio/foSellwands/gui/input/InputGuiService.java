/*
 * Contract for the text-input service; FoSellwands builds it as a PaperDialogInputGuiService and
 * closes it on disable.
 */
package me.norrerio.foSellwands.gui.input;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

/**
 * Asks a player for one line of text. onSubmit gets the text, onCancel runs when the player backs
 * out.
 */
public interface InputGuiService {
    void openInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel);

    void reload();

    void close();

    boolean usesNativeDialogs();
}
