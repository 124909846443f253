/*
 * Enforces maintenance mode for players: it refuses logins from players without the bypass
 * permission, showing them the kick message, and tells anyone who does join while the mode is
 * active.
 */
package com.sollavik.minecraft.servermaintenance.listener;

import com.sollavik.minecraft.servermaintenance.ServerMaintenancePlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerListener implements Listener
{
    ServerMaintenancePlugin plugin;

    public PlayerListener(ServerMaintenancePlugin plugin)
    {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();
        if (plugin.maintenanceModeActive())
        {
            player.sendMessage(ChatColor.RED + "Maintenance mode is ACTIVE");
        }
    }

    @EventHandler
    public void onPlayerJoinAttempt(PlayerLoginEvent event)
    {
        Player player = event.getPlayer();
        // Runs at login, before the join event; disallow with KICK_OTHER refuses the connection
        // and shows the configured kick message to the player.
        if (plugin.maintenanceModeActive() && !plugin.hasPermission(player, "servermaintenance.bypass"))
        {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.getKickMessage());
        }
    }
}
