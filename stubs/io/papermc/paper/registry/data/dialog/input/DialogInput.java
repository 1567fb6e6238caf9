// Stand-in for the server API, written for this project.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

/**
 * A text field. Each builder step gives a copy with that value; build() gives the field.
 */
public record DialogInput(String key, Component label, String initial, int maxLength, int width) {
    public static DialogInput text(String key, Component label) {
        return new DialogInput(key, label, "", 32, 200);
    }

    public DialogInput initial(String initial) {
        return new DialogInput(key, label, initial, maxLength, width);
    }

    public DialogInput maxLength(int maxLength) {
        return new DialogInput(key, label, initial, maxLength, width);
    }

    public DialogInput width(int width) {
        return new DialogInput(key, label, initial, maxLength, width);
    }

    public DialogInput build() {
        return this;
    }
}
