/*
 * Listens for two events. A right-click on a block with a stick records the selection used by the
 * /minemmo command. Breaking a stored block hands out its drop, turns the block to bedrock and
 * schedules it to come back. Stored blocks are found by their Blocks.x,y,z key plus a world match,
 * and DropType decides whether the drop goes to the inventory or the ground.
 */
package me.Anthony.MineMMO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class MyListener implements Listener {

    Plugin plugin = Main.getPlugin(Main.class);

    @EventHandler
    public void onPlayerUse(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Without the wand permission the click passes through untouched; this handler never
        // cancels the event.
        if (!p.hasPermission("minemmo.command.wand")) {
            return;
        }

        if (p.getItemInHand().getType() != Material.STICK) {
            return;
        }

        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // Overwrites any earlier selection; the command's set, sethand and remove read this field.
        DataSingleton.getInstance().cBlock = e.getClickedBlock();

        p.sendMessage("Block " + DefaultCommand.getLocationString(e.getClickedBlock().getLocation()) +  " Selected.");
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        final String loc = "Blocks." + DefaultCommand.getLocationString(e.getBlock().getLocation());

        // The key has no world, so the world name must match too; a block at the same coordinates
        // in another world breaks normally.
        if (plugin.getConfig().contains(loc) && e.getBlock().getWorld().getName().equals(plugin.getConfig().getString(loc + ".World"))) {
            // Cancelled before the permission check, so a player without minemmo.blockbreak can't
            // break the block and gets nothing.
            e.setCancelled(true);

            if (!e.getPlayer().hasPermission("minemmo.blockbreak")) {
                return;
            }

            // With "inventory" the drop never goes to the ground, and a full inventory returns
            // before the bedrock swap, so the block stays unbroken; any unlisted value tries the
            // inventory and falls back to dropping.
            switch (plugin.getConfig().getString("DropType").toLowerCase()) {
                case "inventory":
                    // firstEmpty gives -1 when no slot is empty.
                    if (e.getPlayer().getInventory().firstEmpty() != -1) {
                        onInv(e.getPlayer(), e.getBlock());
                    } else {
                        e.getPlayer().sendMessage("Inventory is full.");
                        return;
                    }
                    break;

                case "drop":
                    onDrop(e.getPlayer(), e.getBlock());
                    break;

                default:
                    if (e.getPlayer().getInventory().firstEmpty() != -1) {
                        onInv(e.getPlayer(), e.getBlock());
                    } else {
                        onDrop(e.getPlayer(), e.getBlock());
                    }
                    break;
            }

            // Runs after onInv or onDrop have read block.getDrops(), so the drops come from the
            // real block and not from bedrock.
            e.getBlock().setType(Material.BEDROCK);

            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // The delay is Time seconds at 20 ticks each, so a Time of 30 gives 600 ticks.
            scheduler.scheduleSyncDelayedTask(Main.getPlugin(Main.class), new Runnable() {

                @Override
                public void run() {
                    // Type is read when the task runs, not when the block broke, so an entry
                    // changed in the meantime restores the new type.
                    e.getBlock().setType(Material.getMaterial(plugin.getConfig().getInt(loc + ".Type")));
                }

            }, plugin.getConfig().getInt(loc + ".Time") * 20L);
        }
    }

    private void onDrop(Player player, Block block) {
        final String loc = "Blocks." + DefaultCommand.getLocationString(block.getLocation());

        // A configured Drop replaces the block's natural drops.
        if (plugin.getConfig().contains(loc + ".Drop")) {
            player.getWorld().dropItemNaturally(block.getLocation(), plugin.getConfig().getItemStack(loc + ".Drop"));
        } else {
            for (ItemStack item : block.getDrops()) {
                player.getWorld().dropItemNaturally(block.getLocation(), item);
            }
        }
    }

    private void onInv(Player player, Block block) {
        final String loc = "Blocks." + DefaultCommand.getLocationString(block.getLocation());

        // Same choice as onDrop, but the items are added to the player's inventory instead of the
        // ground.
        if (plugin.getConfig().contains(loc + ".Drop")) {
            player.getInventory().addItem(plugin.getConfig().getItemStack(loc + ".Drop"));
        } else {
            for (ItemStack item : block.getDrops()) {
                player.getInventory().addItem(item);
            }
        }
    }
}
