/*
 * Shows the configured maintenance message as the server-list MOTD while maintenance mode is on,
 * checking the plugin's state on each ping.
 */
package com.sollavik.minecraft.servermaintenance.listener;

import com.sollavik.minecraft.servermaintenance.ServerMaintenancePlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class MotdListener implements Listener
{
    ServerMaintenancePlugin plugin;

    public MotdListener(ServerMaintenancePlugin plugin)
    {
        this.plugin = plugin;
    }

    @EventHandler
    public void onServerListPingEvent(ServerListPingEvent event)
    {
        // When maintenance is off, the event keeps the MOTD the server set.
        if (plugin.maintenanceModeActive())
        {
            event.setMotd(plugin.getMotdMessage());
        }
    }
}
