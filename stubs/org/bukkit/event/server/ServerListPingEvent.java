// Stand-in for Bukkit's server-list ping, whose MOTD a listener may replace.
package org.bukkit.event.server;

public class ServerListPingEvent
{
    private String motd;

    public ServerListPingEvent(String motd)
    {
        this.motd = motd;
    }

    public String getMotd()
    {
        return motd;
    }

    public void setMotd(String motd)
    {
        this.motd = motd;
    }
}
