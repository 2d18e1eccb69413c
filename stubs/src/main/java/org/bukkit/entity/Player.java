// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(Server server, World world) {
        super(server, "player", false);
        this.world = world;
    }

    /** The stack in the first slot, or an AIR stack when it is empty. */
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItem(0, item);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }
}
