// Stand-in for Vault's permission provider and a permissions plug-in: a player has the permissions
// it joined with.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission
{
    public boolean has(Player player, String permission)
    {
        return player.hasPermission(permission);
    }
}
