/*
 * Lets operators select blocks and makes registered blocks regenerate. Right-clicking a block
 * while holding a stick stores that block as the selection the command reads. Breaking a block
 * whose coordinates and world match a config entry cancels the normal break. The player gets the
 * drops, the block turns to bedrock, and a delayed task later restores the stored type.
 */
package me.Anthony.MineMMO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class MyListener implements Listener {

    @EventHandler
    public void onPlayerUse(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if(!p.isOp())return;
        // Any stick counts, not only one handed out by the wand subcommand.
        if(p.getItemInHand().getType() != Material.STICK)return;
        if(e.getAction() != Action.RIGHT_CLICK_BLOCK)return;

        DataSingleton.getInstance().cBlock = e.getClickedBlock();
        p.sendMessage("Block "+DefaultCommand.getLocationString(e.getClickedBlock().getLocation())+" Selected.");

    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e){

        // The key has no world in it, so the stored World name must also match before the block is
        // treated as registered.
        if(Main.getPlugin(Main.class).getConfig().contains("Blocks."+DefaultCommand.getLocationString(e.getBlock().getLocation()))
                && e.getBlock().getWorld().getName().equals(Main.getPlugin(Main.class).getConfig().getString("Blocks."+DefaultCommand.getLocationString(e.getBlock().getLocation())+".World"))){
            e.setCancelled(true);
            // firstEmpty returns -1 when no slot is free; the drops then fall at the block instead
            // of going to the inventory.
            if(e.getPlayer().getInventory().firstEmpty() == -1){
                for (ItemStack i : e.getBlock().getDrops())
                    e.getPlayer().getWorld().dropItemNaturally(e.getBlock().getLocation(), i);
            }else{
                for(ItemStack i : e.getBlock().getDrops())
                    e.getPlayer().getInventory().addItem(i);
            }
            // Bedrock holds the spot until the delayed task runs.
            e.getBlock().setType(Material.BEDROCK);

            // Restore the stored block type after the configured number of seconds
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The delay is in server ticks at 20 per second, so a Time of 30 waits 600 ticks.
            scheduler.scheduleSyncDelayedTask(Main.getPlugin(Main.class), new Runnable(){
                @Override
                public void run(){
                    // The type id is read from the config when the task runs, not when the block
                    // was broken.
                    e.getBlock().setType(Material.getMaterial(Main.getPlugin(Main.class).getConfig().getInt("Blocks." + DefaultCommand.getLocationString(e.getBlock().getLocation()) + ".Type")));
                }
            }, Main.getPlugin(Main.class).getConfig().getInt("Blocks."+DefaultCommand.getLocationString(e.getBlock().getLocation())+".Time")*20L);
        }

    }

}
