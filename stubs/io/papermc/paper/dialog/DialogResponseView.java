// Stand-in for the server API, written for this project.
package io.papermc.paper.dialog;

public interface DialogResponseView {
    String getText(String key);
}
