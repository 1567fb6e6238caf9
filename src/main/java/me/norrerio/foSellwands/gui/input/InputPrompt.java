package me.norrerio.foSellwands.gui.input;

/**
 * The texts an input starts from; dialogs/&lt;dialogId&gt;.yml may override them. title, body and
 * fieldLabel may use {current} and {format}.
 */
public record InputPrompt(String dialogId, String title, String body, String fieldLabel, String currentValue,
                          String format, int maxLength) {
}
