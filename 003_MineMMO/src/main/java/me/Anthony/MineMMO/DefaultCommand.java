/*
 * Handles the /minemmo command, which lets a player pick a block with a stick and record it in the
 * plugin config as a respawning block. The selection lives in DataSingleton's cBlock: the listener
 * sets it on a right-click, and set, sethand and remove read it here. Each entry is written under
 * Blocks.x,y,z with its Type, Time, World and an optional Drop, then saved and reloaded so the
 * listener and Main read the new values back. With no arguments the sender gets the help text.
 */
package me.Anthony.MineMMO;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class DefaultCommand implements CommandExecutor {
    /**
     * The running Main instance, whose config holds every stored block.
     */
    Plugin plugin = Main.getPlugin(Main.class);
    /**
     * Scratch fields reused by set and sethand on each call; nothing relies on their values
     * between commands.
     */
    Block block;
    String loc;
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The subcommands need a player; the console gets the help, or a reply.
        Player p = sender instanceof Player ? (Player) sender : null;
        if (args.length > 0) {
            if (p == null) {
                sender.sendMessage("Only players can use this command.");
                return true;
            }

            // Subcommand names match in any case, so WAND and Wand work too.
            switch (args[0].toLowerCase()) {
                case "wand":
                    // Returning false makes Bukkit send the command's usage message instead of a
                    // permission reply.
                    if (!sender.hasPermission("minemmo.command.wand")) {
                        return false;
                    }
                    p.sendMessage("Right Click to select a Block.");

                    // The stick replaces whatever was held; right-clicking a block with it makes
                    // the listener store the selection.
                    p.setItemInHand(new ItemStack(Material.STICK));
                    break;

                case "set":
                    if (!sender.hasPermission("minemmo.command.set")) {
                        return false;
                    }
                    // Only 2 arguments (time) or 4 (time, item id, amount) are accepted, all whole
                    // numbers. 3 would give an item id without an amount.
                    if (args.length < 2 || args.length == 3 || args.length > 4 || !String.join(" ", args).matches("\\S+( [-+]?\\d+)+")) {
                        // The regex needs the first word followed by one or more space-separated
                        // signed integers, so "set 30 4 2" passes while "set 30 stone 2" gets this
                        // usage text.
                        p.sendMessage("/minemmo set <time>\n/minemmo set <time> <itemid> <amount>");
                        break;
                    }

                    // Checked after the arguments, so a bad usage is reported even with no block
                    // selected.
                    if (DataSingleton.getInstance().cBlock == null) {
                        p.sendMessage("Select a block.\n/minemmo wand");
                        break;
                    }

                    block = DataSingleton.getInstance().cBlock;
                    loc = "Blocks." + getLocationString(block.getLocation());

                    // Clearing the whole section first removes a Drop left by an earlier set, so
                    // re-setting a block with just a time gives it its natural drops again.
                    if (plugin.getConfig().contains(loc)) {
                        plugin.getConfig().set(loc, null);
                        p.sendMessage("Removed Old Block");
                    }

                    // Type records the block as it is now; Main and the listener put this type
                    // back.
                    plugin.getConfig().set(loc + ".Type", block.getType().getId());
                    // Time is in seconds; the listener converts it to ticks.
                    plugin.getConfig().set(loc + ".Time", Integer.parseInt(args[1]));

                    // The key holds only coordinates, so the world name is stored to tell apart
                    // blocks at the same x,y,z in different worlds.
                    plugin.getConfig().set(loc + ".World", block.getWorld().getName());

                    if (args.length == 4) {
                        // Built from a numeric item id and amount; for example 4 and 2 give a
                        // stack of two items of id 4.
                        plugin.getConfig().set(loc + ".Drop", new ItemStack(Integer.parseInt(args[2]), Integer.parseInt(args[3])));
                    }
                    saveConfig();
                    p.sendMessage("Block Set.");
                    break;

                case "sethand":
                    if (!sender.hasPermission("minemmo.command.set")) {
                        return false;
                    }

                    // Needs exactly <time> and <amount>; the item itself comes from the player's
                    // hand.
                    if (args.length < 3 || args.length > 3 || !String.join(" ", args).matches("\\S+( [-+]?\\d+)+")) {
                        p.sendMessage("/minemmo sethand <time> <amount>");
                        break;
                    }

                    if (DataSingleton.getInstance().cBlock == null) {
                        p.sendMessage("Select a block.\n/minemmo wand");
                        break;
                    }

                    // An empty hand reads as AIR.
                    if (p.getItemInHand().getType() == Material.AIR) {
                        p.sendMessage("Please be holding an item when using this command.");
                        break;
                    }

                    block = DataSingleton.getInstance().cBlock;
                    loc = "Blocks." + getLocationString(block.getLocation());

                    if (plugin.getConfig().contains(loc)) {
                        plugin.getConfig().set(loc, null);
                        p.sendMessage("Removed Old Block");
                    }

                    plugin.getConfig().set(loc + ".Type", block.getType().getId());
                    plugin.getConfig().set(loc + ".Time", Integer.parseInt(args[1]));

                    plugin.getConfig().set(loc + ".World", block.getWorld().getName());

                    // Copying the held stack keeps its type and meta while only the amount is
                    // replaced, and the item in hand stays as it is.
                    ItemStack dropItem = new ItemStack(p.getItemInHand());
                    dropItem.setAmount(Integer.parseInt(args[2]));
                    plugin.getConfig().set(loc + ".Drop", dropItem);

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

                    // Setting the path to null deletes the entry along with all its keys.
                    plugin.getConfig().set("Blocks." + getLocationString(DataSingleton.getInstance().cBlock.getLocation()), null);
                    saveConfig();
                    p.sendMessage("MineMMO Block Removed.");

                    // The selection is cleared, so a further set or remove needs a new wand click.
                    DataSingleton.getInstance().cBlock = null;

                    break;

                default:
                    p.sendMessage("Unknown Command.");
                    break;
            }
            return true;
        }

        sender.sendMessage("MineMMO \n" +
                "Help:\n" +
                "/minemmo wand\n" +
                "/minemmo set <time>\n" +
                "/minemmo set <time> <itemid> <amount>\n" +
                "/minemmo sethand <time> <amount>\n" +
                "/minemmo remove");
        return true;
    }

    /**
     * Block coordinates floor each axis, so x=10.7, y=64, z=-3.2 gives "10,64,-4"; this string is
     * the config key that Main splits on commas.
     */
    public static String getLocationString(Location location){
        return location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    /**
     * Writes the in-memory config to disk, then reloads it so later reads come from the saved
     * file.
     */
    private void saveConfig() {
        plugin.saveConfig();
        plugin.reloadConfig();
    }
}
