// Stand-in for the server API, written for this project.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.util.List;

import net.kyori.adventure.text.Component;

/**
 * Each builder step gives a copy with that value; build() gives the base. How the client may close
 * the dialog is not kept: nothing here reads it.
 */
public record DialogBase(Component title, List<DialogBody> body, List<DialogInput> inputs) {
    public static DialogBase builder(Component title) {
        return new DialogBase(title, List.of(), List.of());
    }

    public enum DialogAfterAction {
        CLOSE
    }

    public DialogBase body(List<DialogBody> body) {
        return new DialogBase(title, body, inputs);
    }

    public DialogBase inputs(List<DialogInput> inputs) {
        return new DialogBase(title, body, inputs);
    }

    public DialogBase canCloseWithEscape(boolean canCloseWithEscape) {
        return this;
    }

    /**
     * The pause and after-action values are dropped here too, where Paper's builder keeps them in
     * the base.
     */
    public DialogBase pause(boolean pause) {
        return this;
    }

    public DialogBase afterAction(DialogAfterAction afterAction) {
        return this;
    }

    public DialogBase build() {
        return this;
    }
}
