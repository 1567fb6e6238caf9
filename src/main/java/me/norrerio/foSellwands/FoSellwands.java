/*
 * Plugin entry point. onEnable copies the default config.yml and starts a file logger switched by
 * the file-logging key, which is on when the key is absent. It then builds the message service,
 * the dialog input service and the update checker, registers the checker for events and starts its
 * first check. onDisable closes the input service and then the logger, each only if it was
 * created.
 */
package me.norrerio.foSellwands;

import me.norrerio.foSellwands.config.ConfigManager;
import me.norrerio.foSellwands.gui.input.InputGuiService;
import me.norrerio.foSellwands.gui.input.paper.PaperDialogInputGuiService;
import me.norrerio.foSellwands.hook.PluginFileLogger;
import me.norrerio.foSellwands.hook.UpdateChecker;
import me.norrerio.foSellwands.message.MessageService;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class FoSellwands extends JavaPlugin {
    private PluginFileLogger fileLogger;
    private InputGuiService inputGuiService;

    @Override
    public void onEnable() {
        // Copied before getConfig first reads the file, so a first start reads the shipped values;
        // an existing config.yml is kept.
        saveDefaultConfig();
        // The file logger starts first, so the other parts can log from their first line.
        fileLogger = new PluginFileLogger(this);
        fileLogger.start(getConfig().getBoolean("file-logging", true));
        MessageService messages = new MessageService(this);
        inputGuiService = new PaperDialogInputGuiService(this, new ConfigManager(this), messages, fileLogger);
        UpdateChecker updateChecker = new UpdateChecker(this, messages, fileLogger);
        Bukkit.getPluginManager().registerEvents(updateChecker, this);
        updateChecker.refreshAsync(false, null);
        fileLogger.info("Enabled FoSellwands " + getDescription().getVersion() + ".");
    }

    @Override
    public void onDisable() {
        // The logger closes last, so lines logged while the rest shuts down still reach the file.
        if (inputGuiService != null) {
            inputGuiService.close();
        }
        if (fileLogger != null) {
            fileLogger.close();
        }
    }

    public InputGuiService inputGuiService() {
        return inputGuiService;
    }
}
