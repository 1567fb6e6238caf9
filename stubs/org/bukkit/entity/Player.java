// Stand-in for the server API, written for this project.
package org.bukkit.entity;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;

/**
 * Keeps the messages and the dialog it is shown, for the host side to read.
 */
public final class Player implements Audience {
    private final String name;
    private final Set<String> permissions;
    private final List<Component> messages = new CopyOnWriteArrayList<>();
    private volatile Dialog dialog;
    private volatile boolean online = true;

    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasPermission(String permission) {
        // Only the constructor's set counts here; Bukkit also applies each permission's default,
        // such as granting it to operators.
        return permissions.contains(permission);
    }

    public void closeInventory() {
        // The stand-in has no inventories, so there is never one open.
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
    }

    @Override
    public void showDialog(DialogLike dialog) {
        this.dialog = (Dialog) dialog;
    }

    public List<Component> messages() {
        return messages;
    }

    public Dialog dialog() {
        return dialog;
    }

    public void quit() {
        online = false;
    }

    /**
     * Host side: types the text into the shown dialog's field, then presses one of its buttons.
     */
    public void press(ActionButton button, String typed) {
        String key = dialog.base().inputs().get(0).key();
        button.action().click(requested -> key.equals(requested) ? typed : null, this);
    }
}
