// Stand-in for Bukkit's chat colours: the ones the plug-in uses, with Minecraft's colour codes.
package org.bukkit;

public enum ChatColor
{
    DARK_RED('4'), GRAY('7'), GREEN('a'), RED('c'), LIGHT_PURPLE('d');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00A7" + code;
    }
}
