// Stand-in for Bukkit's player: a name and the permissions it joined with, on the stand-in server.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
    private final Server server;
    private final String name;
    private final Set<String> permissions;

    public Player(Server server, String name, Set<String> permissions)
    {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    public boolean hasPermission(String permission)
    {
        // Only the permissions given at join count here, unlike Bukkit, where operator status and
        // permission defaults also grant them.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message)
    {
        server.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String message)
    {
        server.players.remove(name);
        server.out.println(name + " was kicked: " + message);
    }
}
