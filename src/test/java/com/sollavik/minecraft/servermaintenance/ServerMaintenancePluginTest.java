/*
 * Drives the plug-in through the console server one text line at a time, and checks the text sent
 * to the console and to players as well as the config.yml written to a temporary folder. Each test
 * gets a fresh Server from start(), which reads plugin.yml, builds the main class and enables it.
 * run() clears the captured output, feeds each line to Server.run and returns everything printed
 * since, so each assertion sees only what its own lines printed. Player messages carry a bracketed
 * name prefix from Player.sendMessage, while console messages are printed bare.
 */
package com.sollavik.minecraft.servermaintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in on the console stand-in server, the way the start loads it, and reads what the
 * console and the players were sent.
 */
class ServerMaintenancePluginTest
{
    /**
     * JUnit gives each test a new empty directory, so the first enable finds no config.yml and
     * keeps the defaults from the jar.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server prints; the colour sign § is not ASCII, so it is written as
     * UTF-8 and decoded as UTF-8 again in run().
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception
    {
        // The constructor also points Bukkit's static server at this one, so calling start() again
        // inside a test switches every later line to a new server on the same folder.
        server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8), folder);
    }

    private String run(String... lines) throws Exception
    {
        // Without this reset the returned text would also hold earlier lines' output, such as the
        // join messages.
        out.reset();
        for (String line : lines)
        {
            server.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private String config() throws Exception
    {
        return Files.readString(new File(folder, "plugins/ServerMaintenance/config.yml").toPath());
    }

    @Test
    void enableWritesTheDefaultsBack() throws Exception
    {
        // The exact text relies on the config being saved in block style, with the keys kept in
        // the order they were read.
        assertEquals("kick-message: The server is down for maintenance. Please come back later.\nmotd-message: Down for maintenance\nmaintenance-mode-active: false\n", config());
    }

    @Test
    void anyPlayerIsShownTheMode() throws Exception
    {
        assertEquals("[visitor] §4Maintenance mode is NOT ACTIVE\n", run("join visitor", "as visitor maintenance"));
    }

    @Test
    void toggleFlipsTheModeAndTellsTheConsole() throws Exception
    {
        assertEquals("§4Maintenance mode is now ACTIVE\n", run("maintenance toggle"));
        assertEquals("§4Maintenance mode is now NOT ACTIVE\n", run("maintenance toggle"));
    }

    @Test
    void toggleWarnsFirstThenKicksThoseWithoutBypass() throws Exception
    {
        // The first toggle only warns: the next assertion shows the mode is still off while a
        // player without bypass is online.
        assertTrue(run("join visitor", "join admin servermaintenance.bypass", "maintenance toggle").contains("will be kicked"));
        assertEquals("§4Maintenance mode is NOT ACTIVE\n", run("maintenance"));
        // The second toggle kicks visitor, then tells admin, who holds bypass, and last the
        // console.
        assertEquals("visitor was kicked: The server is down for maintenance. Please come back later.\n[admin] §4Maintenance mode is now ACTIVE\n§4Maintenance mode is now ACTIVE\n", run("maintenance toggle"));
    }

    @Test
    void playersNeedTheirPermissionsAndTheConsoleDoesNot() throws Exception
    {
        run("join admin servermaintenance.bypass", "join editor servermaintenance.setmessages servermaintenance.toggle");
        // Holding bypass grants neither toggle nor setmotd, so both are refused.
        assertEquals("[admin] §cYou do not have permission to toggle maintenance mode.\n[admin] §cYou do not have permission to change the maintenance mode MOTD message.\n", run("as admin maintenance toggle", "as admin maintenance setmotd x"));
        assertTrue(run("as editor maintenance setkick Back soon").contains("[editor] §cMaintenance mode kick message changed."));
        assertTrue(run("maintenance getmotd").contains("Down for maintenance"));
    }

    @Test
    void setkickSavesTheJoinedWordsAtOnce() throws Exception
    {
        // Server.run splits on runs of spaces, so the double space is lost and the saved message
        // is "Back soon".
        run("maintenance setkick Back  soon");
        assertTrue(config().contains("kick-message: Back soon\n"));
        assertEquals("§aMaintenance mode kick message:\n§a\"§7Back soon§a\"\n", run("maintenance getkick"));
    }

    @Test
    void setmotdSavesAndWarnsPastEightyCharacters() throws Exception
    {
        assertEquals("§cMaintenance mode MOTD changed.\n", run("maintenance setmotd Closed today"));
        assertTrue(config().contains("motd-message: Closed today\n"));
        // 81 characters is the shortest MOTD past the 80-character limit.
        assertTrue(run("maintenance setmotd " + "x".repeat(81)).contains("too long"));
    }

    @Test
    void setWithNoWordsAsksForThem() throws Exception
    {
        assertEquals("§cYou have to specify a new kick message!\n§cYou have to specify a new MOTD message!\n", run("maintenance setkick", "maintenance setmotd"));
    }

    @Test
    void helpShowsTheVersionAndAuthor() throws Exception
    {
        assertTrue(run("maintenance nonsense").startsWith("§cServerMaintenanceMode v1.0, written by sollavik\n"));
    }

    @Test
    void pingShowsTheMaintenanceMotdOnlyWhileActive() throws Exception
    {
        // While the mode is off, the ping keeps the server's default MOTD.
        assertEquals("MOTD: A Minecraft Server\n", run("ping"));
        run("maintenance toggle");
        assertEquals("MOTD: Down for maintenance\n", run("ping"));
    }

    @Test
    void loginIsRefusedWithoutBypassAndJoinersAreTold() throws Exception
    {
        run("maintenance toggle", "maintenance setkick Back soon");
        // guest is refused at login, so it is never added to the online players.
        assertEquals("guest was refused: Back soon\n", run("join guest"));
        assertEquals("[admin] §cMaintenance mode is ACTIVE\n", run("join admin servermaintenance.bypass"));
    }

    @Test
    void stopSavesAndUnregistersAndTheNextStartComesBack() throws Exception
    {
        run("maintenance toggle", "maintenance setmotd Closed", "stop");
        // The mode is still active, but the ping keeps the default MOTD, which shows the listeners
        // were removed on stop.
        assertEquals("MOTD: A Minecraft Server\n", run("ping"));
        // A new server on the same folder reads back the config that stop saved.
        start();
        assertEquals("§4Maintenance mode is ACTIVE\nMOTD: Closed\n", run("maintenance", "ping"));
    }

    @Test
    void reloadKeepsTheValuesWithOneSetOfListeners() throws Exception
    {
        run("maintenance toggle");
        ((ServerMaintenancePlugin) server.plugin).reload();
        assertTrue(config().contains("maintenance-mode-active: true"));
        // Exactly one message means the reload left a single join listener; a second registration
        // would print it twice.
        assertEquals("[admin] §cMaintenance mode is ACTIVE\n", run("join admin servermaintenance.bypass"));
    }
}
