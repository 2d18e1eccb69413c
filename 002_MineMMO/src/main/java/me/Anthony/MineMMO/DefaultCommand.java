/*
 * Handles the /minemmo command for operators, managing a list of regenerating blocks kept in the
 * plugin config. The wand subcommand hands out a stick. An operator uses it to select a block,
 * which is stored in the shared DataSingleton.cBlock. Set records that block's type id, delay and
 * world name under a key made from its coordinates, and remove deletes that key. Set and remove
 * therefore only work after a selection. Every change is written to disk and then reloaded.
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

public class DefaultCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-op senders get false, which Bukkit answers with the command's usage text.
        if(!sender.isOp()) return false;
        // The subcommands need a player; the console gets the help, or a reply.
        Player p = sender instanceof Player ? (Player)sender : null;

        if(args.length > 0){
            if(p == null){
                sender.sendMessage("Only players can use this command.");
                return true;
            }
            // Subcommand names are matched case-insensitively, so "SET" works like "set".
            switch ( args[0].toLowerCase() ){
                case "wand":
                    p.sendMessage("Right Click to select a Block.");
                    p.setItemInHand(new ItemStack(Material.STICK));
                break;

                case "set":
                    // The pattern accepts an optional sign and digits, so "30" and "+30" pass,
                    // while "3.5" or a missing argument shows the usage line.
                    if(args.length < 2 || !args[1].matches("[-+]?\\d+")) {
                        p.sendMessage("/minemmo set <time>");
                    } else if( DataSingleton.getInstance().cBlock == null ) {
                        p.sendMessage("Select a block.\n/minemmo wand");
                    }else {
                        Block b = DataSingleton.getInstance().cBlock;
                        // For a block at 10,64,-3 this writes Blocks.10,64,-3.Type, and the lines
                        // below fill .Time and .World beside it.
                        Main.getPlugin(Main.class).getConfig().set("Blocks."+getLocationString(b.getLocation())+".Type", b.getType().getId());
                        // Time is whole seconds.
                        Main.getPlugin(Main.class).getConfig().set("Blocks."+getLocationString(b.getLocation())+".Time", Integer.parseInt(args[1]));
                        Main.getPlugin(Main.class).getConfig().set("Blocks."+getLocationString(b.getLocation())+".World", b.getWorld().getName());
                        saveConfig();
                        p.sendMessage("Block Set for " + args[1] + " seconds.");
                    }
                break;

                case "remove":
                    if( DataSingleton.getInstance().cBlock == null ) {
                        p.sendMessage("Select a block.\n/minemmo wand");
                    }else {
                        // Setting the key to null drops the whole section, so Type, Time and World
                        // all go.
                        Main.getPlugin(Main.class).getConfig().set("Blocks."+getLocationString(DataSingleton.getInstance().cBlock.getLocation()), null);
                        saveConfig();
                        p.sendMessage("MineMMO Block Removed.");
                        // Clearing the selection means another remove needs a fresh selection
                        // first.
                        DataSingleton.getInstance().cBlock = null;
                    }
                break;

                default:
                    p.sendMessage("Unknown Command.");
            }
        }else{
            sender.sendMessage("MineMMO \nHelp:\n/minemmo wand\n/minemmo set <time>\n/minemmo remove");
            return true;
        }
        return true;
    }

    /**
     * The block coordinates are floored integers, so x -2.5 becomes -3, giving keys like
     * "-3,64,7".
     */
    public static String getLocationString(Location location){
        return location.getBlockX()+","+location.getBlockY()+","+location.getBlockZ();
    }

    private void saveConfig(){
        Main.getPlugin(Main.class).saveConfig();
        // Reloading after the save makes later getConfig reads return what was just written to
        // disk.
        Main.getPlugin(Main.class).reloadConfig();
    }
}
