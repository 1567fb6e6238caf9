// Stand-in for the server API, written for this project.
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.dialog.DialogResponseView;

import java.time.Instant;
import java.util.function.BiConsumer;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.event.ClickCallback;

public final class DialogAction {
    private final BiConsumer<DialogResponseView, Audience> callback;
    private final ClickCallback.Options options;
    private final Instant expiry;
    private int uses;

    private DialogAction(BiConsumer<DialogResponseView, Audience> callback, ClickCallback.Options options) {
        this.callback = callback;
        this.options = options;
        this.expiry = Instant.now().plus(options.lifetime());
    }

    public static DialogAction customClick(BiConsumer<DialogResponseView, Audience> callback, ClickCallback.Options options) {
        return new DialogAction(callback, options);
    }

    /**
     * Host side: a click runs the callback until its uses are spent or its lifetime is over.
     */
    public synchronized void click(DialogResponseView response, Audience audience) {
        boolean spent = options.uses() != ClickCallback.UNLIMITED_USES && uses >= options.uses();
        if (spent || Instant.now().isAfter(expiry)) {
            return;
        }
        uses++;
        callback.accept(response, audience);
    }
}
