// Stand-in for Bukkit's static access to the running server (see Server).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
    static Server server;

    public static PluginManager getPluginManager()
    {
        return server.pluginManager;
    }

    /**
     * A copy, so a caller can kick players while it walks the list.
     */
    public static Collection<Player> getOnlinePlayers()
    {
        return new ArrayList<>(server.players.values());
    }

    public static CommandSender getConsoleSender()
    {
        return server.console;
    }
}
