// Stand-in for the server API, written for this project.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;

import java.util.List;

import net.kyori.adventure.text.Component;

/**
 * Keeps what the host side reads; how the client may close the dialog is not modelled.
 */
public record DialogBase(Component title, List<DialogBody> body, List<DialogInput> inputs) {
    public static Builder builder(Component title) {
        return new Builder(title);
    }

    public enum DialogAfterAction {
        CLOSE
    }

    public static final class Builder {
        private final Component title;
        private List<DialogBody> body = List.of();
        private List<DialogInput> inputs = List.of();

        private Builder(Component title) {
            this.title = title;
        }

        public Builder body(List<DialogBody> body) {
            this.body = body;
            return this;
        }

        public Builder inputs(List<DialogInput> inputs) {
            this.inputs = inputs;
            return this;
        }

        public Builder canCloseWithEscape(boolean canCloseWithEscape) {
            return this;
        }

        public Builder pause(boolean pause) {
            return this;
        }

        public Builder afterAction(DialogAfterAction afterAction) {
            return this;
        }

        public DialogBase build() {
            return new DialogBase(title, body, inputs);
        }
    }
}
