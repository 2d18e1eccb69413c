/*
 * Lets wand holders pick a block and makes stored blocks regrow after they are mined.
 * Right-clicking a block with a stick stores it as the selection that DefaultCommand's set and
 * remove use. Breaking a block whose coordinates and world match a config entry is cancelled. The
 * player then gets its loot by the DropType rule, the block turns to bedrock, and a delayed task
 * restores the stored type after the entry's Time.
 */
package me.Anthony.MineMMO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class MyListener
        implements Listener
{
    private FileConfiguration config = Main.getPlugin(Main.class).getConfig();

    @EventHandler
    public void onPlayerUse(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // This uses the same permission as the wand subcommand, so only players who may get the
        // wand can select.
        if (!p.hasPermission("minemmo.command.wand")) {
            return;
        }
        if (p.getItemInHand().getType() != Material.STICK) {
            return;
        }
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        // This overwrites any earlier selection; the set and remove subcommands read this field.
        DataSingleton.getInstance().cBlock = e.getClickedBlock();
        p.sendMessage("Block " + DefaultCommand.getLocationString(e.getClickedBlock().getLocation()) + " Selected.");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        final String loc = "Blocks." + DefaultCommand.getLocationString(e.getBlock().getLocation());
        // The key holds only coordinates, so the saved world name must also match; the same spot
        // in another world breaks normally.
        if (this.config.contains(loc) && e.getBlock().getWorld().getName().equals(this.config.getString(loc + ".World"))) {
            // Cancelling comes before the permission check, so a player without minemmo.blockbreak
            // cannot break the block and gets nothing.
            e.setCancelled(true);
            if (!e.getPlayer().hasPermission("minemmo.blockbreak")) {
                return;
            }
            switch (this.config.getString("DropType").toLowerCase()) {
                case "inventory":
                    // Returning here skips the bedrock and the timer, so the block stays as it was
                    // until the player frees a slot.
                    if (e.getPlayer().getInventory().firstEmpty() == -1) {
                        e.getPlayer().sendMessage("Inventory is full.");
                        return;
                    }
                    onInv(e.getPlayer(), e.getBlock());
                    break;
                case "drop":
                    onDrop(e.getPlayer(), e.getBlock());
                    break;
                default:
                    if (e.getPlayer().getInventory().firstEmpty() == -1) {
                        onDrop(e.getPlayer(), e.getBlock());
                    } else {
                        onInv(e.getPlayer(), e.getBlock());
                    }
            }
            // Loot is handed out above while the block still has its original type, because onDrop
            // and onInv fall back to getDrops().
            e.getBlock().setType(Material.BEDROCK);
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The delay is Time seconds times 20 ticks, so Time 30 gives 600 ticks. The type is
            // read when the task runs, so a later set changes what comes back.
            scheduler.scheduleSyncDelayedTask(Main.getPlugin(Main.class), new Runnable()
            {
                public void run()
                {
                    e.getBlock().setType(Material.getMaterial(config.getInt(loc + ".Type")));
                }
            }, this.config.getInt(loc + ".Time") * 20L);
        }
    }

    private void onDrop(Player p, Block b) {
        String loc = "Blocks." + DefaultCommand.getLocationString(b.getLocation());
        // A Loot section replaces the block's natural drops with that item id and amount.
        if (this.config.contains(loc + ".Loot")) {
            p.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(this.config.getInt(loc + ".Loot.ID"), this.config.getInt(loc + ".Loot.Amount")));
            return;
        }
        for (ItemStack i : b.getDrops())
            p.getWorld().dropItemNaturally(b.getLocation(), i);
    }

    private void onInv(Player p, Block b)
    {
        String loc = "Blocks." + DefaultCommand.getLocationString(b.getLocation());
        if (this.config.contains(loc + ".Loot")) {
            p.getInventory().addItem(new ItemStack(this.config.getInt(loc + ".Loot.ID"), this.config.getInt(loc + ".Loot.Amount")));
            return;
        }
        for (ItemStack i : b.getDrops())
            p.getInventory().addItem(i);
    }
}
