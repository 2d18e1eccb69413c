/*
 * Handles /minemmo and its wand, set and remove subcommands, and stores regrowing blocks under
 * "Blocks.<x>,<y>,<z>" in the plugin config. The wand gives the player a stick. Right-clicking a
 * block with it, which the listener handles, puts that block in DataSingleton's cBlock, and set
 * and remove then read it. Set writes the block's type, regrow time, world and optional loot, then
 * saves the file. Remove deletes the entry and clears the selection. The listener reads the same
 * config object to rebuild broken blocks.
 */
package me.Anthony.MineMMO;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DefaultCommand
        implements CommandExecutor
{
    private FileConfiguration config;

    public DefaultCommand()
    {
        this.config = Main.getPlugin(Main.class).getConfig();
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // The subcommands need a player; the console gets the help, or a reply.
        Player p = sender instanceof Player ? (Player)sender : null;
        if (args.length > 0) {
            if (p == null) {
                sender.sendMessage("Only players can use this command.");
                return true;
            }
            switch (args[0].toLowerCase()) {
                case "wand":
                    if (!sender.hasPermission("minemmo.command.wand")) {
                        // Returning false makes Bukkit send the command's usage text instead of a
                        // message from here.
                        return false;
                    }
                    p.sendMessage("Right Click to select a Block.");
                    // This replaces whatever the player holds; the listener only selects blocks
                    // when the held item is a stick.
                    p.setItemInHand(new ItemStack(Material.STICK));
                    break;
                case "set":
                    if (!sender.hasPermission("minemmo.command.set")) {
                        return false;
                    }
                    // Only 2 or 4 arguments are accepted: "set <time>" or "set <time> <itemid>
                    // <amount>", all whole numbers.
                    if (args.length < 2 || args.length == 3 || args.length > 4 || !String.join(" ", args).matches("\\S+( [-+]?\\d+)+")) {
                        p.sendMessage("/minemmo set <time>\n/minemmo set <time> <itemid> <amount>");
                        break;
                    }

                    if (DataSingleton.getInstance().cBlock == null) {
                        p.sendMessage("Select a block.\n/minemmo wand");
                        break;
                    }
                    Block b = DataSingleton.getInstance().cBlock;
                    // The key holds only block coordinates, for example "Blocks.10,64,-3"; the
                    // world is stored beside it and checked by the listener.
                    String loc = "Blocks." + getLocationString(b.getLocation());
                    // Clearing the old section first removes any Loot keys left from an earlier
                    // four-argument set, so "set 30" after "set 30 264 5" leaves no loot.
                    if (this.config.contains(loc)) {
                        this.config.set(loc, null);
                    }

                    this.config.set(loc + ".Type", b.getType().getId());
                    // Time is in seconds; the listener multiplies it by 20 to get ticks.
                    this.config.set(loc + ".Time", Integer.parseInt(args[1]));
                    this.config.set(loc + ".World", b.getWorld().getName());
                    if(args.length == 4) {
                        this.config.set(loc + ".Loot.ID", Integer.parseInt(args[2]));
                        this.config.set(loc + ".Loot.Amount", Integer.parseInt(args[3]));
                    }
                    saveConfig();
                    p.sendMessage("Block Set.");
                    break;
                case "remove":
                    if (!sender.hasPermission("minemmo.command.remove")) {
                        return false;
                    }
                    if (DataSingleton.getInstance().cBlock == null) {
                        p.sendMessage("Select a block.\n/minemmo wand");
                        break;
                    }

                    this.config.set("Blocks." + getLocationString(DataSingleton.getInstance().cBlock.getLocation()), null);
                    saveConfig();
                    p.sendMessage("MineMMO Block Removed.");
                    // Clearing the selection makes a later set or remove ask for a new wand click.
                    DataSingleton.getInstance().cBlock = null;
                    break;
                default:
                    p.sendMessage("Unknown Command.");
                    break;
            }
        }
        else {
            sender.sendMessage("MineMMO \nHelp:\n/minemmo wand\n/minemmo set <time>\n/minemmo set <time> <itemid> <amount>\n/minemmo remove");
        }
        return true;
    }

    /**
     * This uses block coordinates, so any location inside one block gives the same key. Both this
     * class and the listener build config keys with it, so writes and lookups match.
     */
    public static String getLocationString(Location location) {
        return location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    /**
     * Writes the config to disk. It is not reloaded, so this class and the listener keep working on
     * the plugin's own config object.
     */
    private void saveConfig() {
        Main.getPlugin(Main.class).saveConfig();
    }
}
