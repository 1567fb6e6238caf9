// Stand-in for the server API, written for this project.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final Map<Listener, JavaPlugin> listeners = new ConcurrentHashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    /**
     * Host side: calls every registered @EventHandler method whose one parameter takes the event.
     */
    public void callEvent(Object event) {
        for (Listener listener : listeners.keySet()) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException exception) {
                        // Bukkit logs a failing handler and goes on instead of throwing.
                        throw new IllegalStateException(exception);
                    }
                }
            }
        }
    }

    /**
     * Host side: disables the plugin and drops its listeners, as the server does.
     */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        // Its scheduled tasks go on running here; Bukkit also cancels them.
        listeners.values().removeIf(plugin::equals);
    }
}
