// Stand-in for the server API, written for this project.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;

import net.kyori.adventure.text.Component;

/**
 * Each builder step gives a copy with that value; build() gives the button.
 */
public record ActionButton(Component label, int width, DialogAction action) {
    public static ActionButton builder(Component label) {
        return new ActionButton(label, 150, null);
    }

    public ActionButton width(int width) {
        return new ActionButton(label, width, action);
    }

    public ActionButton action(DialogAction action) {
        return new ActionButton(label, width, action);
    }

    public ActionButton build() {
        return this;
    }
}
