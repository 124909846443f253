// Stand-in for Bukkit's plugin manager: registers listeners and calls their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    /**
     * Each registered listener, with the plug-in that registered it.
     */
    public final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        listeners.put(listener, plugin);
    }

    /**
     * Runs every @EventHandler method of the registered listeners that takes the event's type.
     */
    public void callEvent(Object event) throws ReflectiveOperationException
    {
        for (Listener listener : new ArrayList<>(listeners.keySet()))
        {
            for (Method method : listener.getClass().getMethods())
            {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
                {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
