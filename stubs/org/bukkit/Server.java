// Stand-in for the Minecraft server: a console server that loads the plug-in named by plugin.yml,
// enables it and drives it with lines read from standard input, as described in the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, where Server is an interface implemented by the server software, this is a
 * concrete class with its own main loop and a run method for console lines.
 */
public class Server
{
    public final PrintStream out;
    public final CommandSender console;
    public final JavaPlugin plugin;
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();

    public Server(PrintStream out, File folder) throws Exception
    {
        this.out = out;
        console = out::println;
        Bukkit.server = this;
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        for (String name : description.getCommands())
        {
            commands.put(name, new Command());
        }
        servicesManager.register(Permission.class, new Permission());
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception
    {
        Server server = new Server(System.out, new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do
        {
            line = in.readLine();
        }
        while (server.run(line == null ? "stop" : line));
    }

    public ServicesManager getServicesManager()
    {
        return servicesManager;
    }

    /**
     * Returns false once the server has stopped.
     */
    public boolean run(String line) throws Exception
    {
        String[] words = line.trim().split(" +");
        switch (words[0])
        {
            case "join":
                Player player = new Player(this, words[1], Set.of(Arrays.copyOfRange(words, 2, words.length)));
                PlayerLoginEvent login = new PlayerLoginEvent(player);
                pluginManager.callEvent(login);
                if (login.getResult() != PlayerLoginEvent.Result.ALLOWED)
                {
                    out.println(words[1] + " was refused: " + login.getKickMessage());
                    return true;
                }
                players.put(words[1], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
                return true;
            case "as":
                if (!players.containsKey(words[1]))
                {
                    out.println(words[1] + " is not online");
                    return true;
                }
                return dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
            case "ping":
                // The fixed MOTD here is Minecraft's default; a real ping carries the MOTD set in
                // the server's own configuration.
                ServerListPingEvent ping = new ServerListPingEvent("A Minecraft Server");
                pluginManager.callEvent(ping);
                out.println("MOTD: " + ping.getMotd());
                return true;
            case "stop":
                plugin.onDisable();
                return false;
            default:
                return dispatch(console, words);
        }
    }

    private boolean dispatch(CommandSender sender, String[] words)
    {
        Command command = commands.get(words[0]);
        if (command == null)
        {
            out.println("Unknown command: " + words[0]);
            return true;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
