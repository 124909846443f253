/*
 * Keeps a maintenance-mode switch and two messages, stores them in the plugin config, and exposes
 * them through the /maintenance command and through getters that the two listeners read. onEnable
 * sets things up in order: it resolves the Vault permission service, loads the three config values
 * into fields, then registers the command executor and both listeners. Command handlers change the
 * fields and persist them through the overridden saveConfig, which copies every field into the
 * config before writing. Permission checks for commands apply only to player senders, so the
 * console can run every subcommand.
 */
package com.sollavik.minecraft.servermaintenance;

import com.sollavik.minecraft.servermaintenance.listener.MotdListener;
import com.sollavik.minecraft.servermaintenance.listener.PlayerListener;

import java.util.Arrays;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerMaintenancePlugin extends JavaPlugin implements CommandExecutor
{
    /**
     * Set to the live instance in onEnable; onCommand reaches hasPermission and the message
     * getters through it, so it must be assigned before any command runs.
     */
    static ServerMaintenancePlugin plugin;
    private FileConfiguration config;
    private Permission permission;
    private String kickMessage;
    private String motdMessage;
    private boolean maintenanceModeActive;
    /**
     * Time in milliseconds of the last unconfirmed toggle attempt; starting at zero means the
     * first attempt with affected players online always asks for confirmation.
     */
    private long toggleConfirmTimer;

    @Override
    public void onEnable()
    {
        plugin = this;
        // Resetting here also clears any pending toggle confirmation when reload runs onEnable
        // again.
        toggleConfirmTimer = 0;
        // Both setup steps run before the listeners are registered, because the login and ping
        // handlers read the permission service and the loaded fields.
        setupPermissions();
        setupConfig();
        // Each listener keeps a reference to this instance and queries it on every event, so later
        // field changes take effect without re-registering.
        MotdListener motdListener = new MotdListener(this);
        PlayerListener playerListener = new PlayerListener(this);
        getCommand("maintenance").setExecutor(this);
        Bukkit.getPluginManager().registerEvents(motdListener, this);
        Bukkit.getPluginManager().registerEvents(playerListener, this);
    }

    /**
     * Runs a full disable-then-enable cycle: onDisable writes the current fields and unregisters
     * this plugin's listeners, reloadConfig rereads the file, and onEnable reloads the fields and
     * registers fresh listeners; without the unregister step each handler would be registered
     * twice.
     */
    public void reload()
    {
        onDisable();
        reloadConfig();
        onEnable();
    }

    @Override
    public void onDisable()
    {
        saveConfig();
        HandlerList.unregisterAll(this);
    }

    private void setupPermissions()
    {
        // getRegistration returns null when no provider is registered, so a Vault Permission
        // provider must already exist when the plugin enables.
        permission = getServer().getServicesManager().getRegistration(Permission.class).getProvider();
    }

    public boolean hasPermission(Player player, String permission)
    {
        // The parameter shadows the field, hence the explicit this.
        return this.permission.has(player, permission);
    }

    private void setupConfig()
    {
        // Absent keys that have no default give null for the strings and false for the flag.
        config = getConfig();
        kickMessage = config.getString("kick-message");
        motdMessage = config.getString("motd-message");
        maintenanceModeActive = config.getBoolean("maintenance-mode-active");
        saveConfig();
    }

    @Override
    public void saveConfig()
    {
        config.set("kick-message", kickMessage);
        config.set("motd-message", motdMessage);
        config.set("maintenance-mode-active", maintenanceModeActive);
        // super.saveConfig writes the whole config object to config.yml in the plugin's data
        // folder.
        super.saveConfig();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (args.length > 0)
        {
            switch (args[0])
            {
                case "toggle":
                    if ((sender instanceof Player) && !plugin.hasPermission((Player) sender, "servermaintenance.toggle"))
                    {
                        sender.sendMessage(ChatColor.RED + "You do not have permission to toggle maintenance mode.");
                        return true;
                    }
                    // Looks for at least one online player who would be kicked, and stops at the
                    // first one found.
                    boolean nonbypassPlayerOnline = false;
                    for (Player p : Bukkit.getOnlinePlayers())
                    {
                        if (!hasPermission(p, "servermaintenance.bypass"))
                        {
                            nonbypassPlayerOnline = true;
                            break;
                        }
                    }
                    // Require the command to be repeated within 15 seconds before kicking players
                    if (nonbypassPlayerOnline && (System.currentTimeMillis() - 15000) > toggleConfirmTimer)
                    {
                        // Example: a first attempt at t=100000 ms stores 100000; a repeat at
                        // 110000 gives 95000, which is not above 100000, so the toggle goes ahead,
                        // while a repeat at 120000 gives 105000 and prompts again with a new
                        // timestamp.
                        toggleConfirmTimer = System.currentTimeMillis();
                        sender.sendMessage(ChatColor.RED + "Some players currently online will be kicked if you turn on maintenance mode right now. If you're sure you want to turn on maintenance mode, run the command again within 15 seconds.");
                        return true;
                    }
                    maintenanceModeActive = !maintenanceModeActive;
                    // Only the in-memory config is updated here; it reaches disk at a later
                    // saveConfig, such as the one in onDisable.
                    config.set("maintenance-mode-active", maintenanceModeActive);
                    // Runs after the flag flips and kicks every online player without the bypass
                    // permission, using the current kick message.
                    for (Player p : Bukkit.getOnlinePlayers())
                    {
                        if (!hasPermission(p, "servermaintenance.bypass"))
                        {
                            p.kickPlayer(getKickMessage());
                        }
                    }
                    if (maintenanceModeActive)
                    {
                        for (Player p : Bukkit.getOnlinePlayers())
                        {
                            p.sendMessage(ChatColor.DARK_RED + "Maintenance mode is now ACTIVE");
                        }
                        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "Maintenance mode is now ACTIVE");
                    }
                    else
                    {
                        for (Player p : Bukkit.getOnlinePlayers())
                        {
                            p.sendMessage(ChatColor.DARK_RED + "Maintenance mode is now NOT ACTIVE");
                        }
                        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "Maintenance mode is now NOT ACTIVE");
                    }
                    break;
                // The getters for both messages are gated by the same setmessages permission as
                // the setters.
                case "getkick":
                    if ((sender instanceof Player) && !plugin.hasPermission((Player) sender, "servermaintenance.setmessages"))
                    {
                        sender.sendMessage(ChatColor.RED + "You do not have permission to change the maintenance mode kick message.");
                        return true;
                    }
                    sender.sendMessage(ChatColor.GREEN + "Maintenance mode kick message:");
                    sender.sendMessage(ChatColor.GREEN + "\"" + ChatColor.GRAY + plugin.getKickMessage() + ChatColor.GREEN + "\"");
                    break;
                case "setkick":
                    if ((sender instanceof Player) && !plugin.hasPermission((Player) sender, "servermaintenance.setmessages"))
                    {
                        sender.sendMessage(ChatColor.RED + "You do not have permission to change the maintenance mode kick message.");
                        return true;
                    }
                    // args[0] is the subcommand itself, so a length of 1 means no message words
                    // were given.
                    if (args.length == 1)
                    {
                        sender.sendMessage(ChatColor.RED + "You have to specify a new kick message!");
                        return true;
                    }
                    // Joins the remaining words with single spaces; for example, /maintenance
                    // setkick Back in ten gives args {setkick, Back, in, ten} and the message
                    // "Back in ten".
                    kickMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                    config.set("kick-message", kickMessage);
                    saveConfig();
                    sender.sendMessage(ChatColor.RED + "Maintenance mode kick message changed.");
                    break;
                case "getmotd":
                    if ((sender instanceof Player) && !plugin.hasPermission((Player) sender, "servermaintenance.setmessages"))
                    {
                        sender.sendMessage(ChatColor.RED + "You do not have permission to change the maintenance mode MOTD message.");
                        return true;
                    }
                    sender.sendMessage(ChatColor.GREEN + "Maintenance mode MOTD message:");
                    sender.sendMessage(ChatColor.GREEN + "\"" + ChatColor.GRAY + plugin.getMotdMessage() + ChatColor.GREEN + "\"");
                    break;
                case "setmotd":
                    if ((sender instanceof Player) && !plugin.hasPermission((Player) sender, "servermaintenance.setmessages"))
                    {
                        sender.sendMessage(ChatColor.RED + "You do not have permission to change the maintenance mode MOTD message.");
                        return true;
                    }
                    if (args.length == 1)
                    {
                        sender.sendMessage(ChatColor.RED + "You have to specify a new MOTD message!");
                        return true;
                    }
                    motdMessage = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                    config.set("motd-message", motdMessage);
                    saveConfig();
                    sender.sendMessage(ChatColor.RED + "Maintenance mode MOTD changed.");
                    // This is only a warning: the MOTD is already saved, and 80 is the character
                    // count of the joined text.
                    if (motdMessage.length() > 80)
                    {
                        sender.sendMessage(ChatColor.LIGHT_PURPLE + "Your new MOTD may be too long for the server list. You should test it to make sure that players can read the whole message.");
                    }
                break;
                // Any unrecognised subcommand prints the version and help lines;
                // getAuthors().get(0) needs at least one author listed in the plugin description.
                default:
                    sender.sendMessage(ChatColor.RED + "ServerMaintenanceMode v" + plugin.getDescription().getVersion() + ", written by " + plugin.getDescription().getAuthors().get(0));
                    sender.sendMessage(ChatColor.RED + "/maintenance [toggle] - Displays whether the server is in maintenance mode. Use '/maintenance toggle' to turn it on and off.");
                    sender.sendMessage(ChatColor.RED + "/setkick <message> - Sets a new message for players that are prevented from joining while the server is in maintenance mode.");
                    sender.sendMessage(ChatColor.RED + "/setmotd <message> - Sets a new MOTD to be displayed in the server list while the server is in maintenance mode.");
            }
        }
        else
        {
            // A bare /maintenance reports the state to any sender, with no permission check.
            if (maintenanceModeActive)
            {
                sender.sendMessage(ChatColor.DARK_RED + "Maintenance mode is ACTIVE");
            }
            else
            {
                sender.sendMessage(ChatColor.DARK_RED + "Maintenance mode is NOT ACTIVE");
            }
        }

        return true;
    }

    /**
     * Polled by both listeners on each event rather than cached, so a toggle affects the very next
     * ping or login.
     */
    public boolean maintenanceModeActive()
    {
        return maintenanceModeActive;
    }

    /**
     * Returns null when the config had no kick-message key and no default.
     */
    public String getKickMessage()
    {
        return kickMessage;
    }

    public String getMotdMessage()
    {
        return motdMessage;
    }
}
