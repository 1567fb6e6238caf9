// Stand-in for the server API, written for this project.
package io.papermc.paper.dialog;

/**
 * What the player entered in a dialog's inputs, by input key; null for a key it has no text for.
 */
public interface DialogResponseView {
    String getText(String key);
}
