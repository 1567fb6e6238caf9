// Stand-in for the server API, written for this project.
package io.papermc.paper.dialog;

import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.util.function.UnaryOperator;

import net.kyori.adventure.dialog.DialogLike;

/**
 * create hands an empty dialog to the caller, whose builder steps each give a copy with that value.
 */
public record Dialog(DialogBase base, DialogType type) implements DialogLike {
    public static Dialog create(UnaryOperator<Dialog> value) {
        return value.apply(new Dialog(null, null));
    }

    public Dialog empty() {
        return this;
    }

    public Dialog base(DialogBase base) {
        return new Dialog(base, type);
    }

    public Dialog type(DialogType type) {
        return new Dialog(base, type);
    }
}
