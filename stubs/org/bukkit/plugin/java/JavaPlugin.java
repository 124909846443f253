// Stand-in for Bukkit's plug-in base class: its server, plugin.yml, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private FileConfiguration config;

    public final void init(Server server, PluginDescriptionFile description, File dataFolder)
    {
        this.server = server;
        this.description = description;
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public Server getServer()
    {
        return server;
    }

    public PluginDescriptionFile getDescription()
    {
        return description;
    }

    public Command getCommand(String name)
    {
        return server.commands.get(name);
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            reloadConfig();
        }
        return config;
    }

    /**
     * Reads the jar's config.yml as the defaults, then the data folder's file over them.
     */
    public void reloadConfig()
    {
        config = new FileConfiguration();
        config.load(getClass().getResourceAsStream("/config.yml"));
        try
        {
            config.load(new FileInputStream(configFile));
        }
        catch (FileNotFoundException e)
        {
            // A first start has no file yet and keeps the defaults.
        }
    }

    public void saveConfig()
    {
        config.save(configFile);
    }
}
