/*
 * Starts the plugin: it registers the command and the listener, then walks every stored block to
 * restore it and to convert entries from the older Loot format to a Drop stack. Defaults are
 * copied and saved before the blocks are read, and the config is saved and reloaded once the walk
 * is done.
 */
package me.Anthony.MineMMO;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public void onEnable() {
        try {
            MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (IOException e) {

        }

        // With copyDefaults on, saving writes default values into the config file wherever keys
        // are missing.
        getConfig().options().copyDefaults(true);
        saveConfig();
        getCommand("minemmo").setExecutor(new DefaultCommand());
        getServer().getPluginManager().registerEvents(new MyListener(), this);

        Bukkit.getConsoleSender().sendMessage("[MineMMO] Setting up blocks");
        if (getConfig().contains("Blocks")) {
            // Every stored block whose world is loaded is reset to its recorded Type. This undoes
            // bedrock left behind when a respawn task was still pending at shutdown.
            for (String key : getConfig().getConfigurationSection("Blocks").getKeys(false)) {
                // Keys are the x,y,z strings from DefaultCommand.getLocationString, so parts holds
                // the three block coordinates in that order.
                String[] parts = key.split(",");
                World world = Bukkit.getWorld(getConfig().getString("Blocks." + key + ".World"));
                if (world != null) {
                    world.getBlockAt(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).setType(Material.getMaterial(getConfig().getInt("Blocks." + key + ".Type")));
                }

                // An old entry with Loot.ID 4 and Loot.Amount 2 becomes a Drop stack of 2 items of
                // id 4, and the Loot section is removed.
                if (getConfig().contains("Blocks." + key + ".Loot")) {
                    getConfig().set("Blocks." + key + ".Drop", new ItemStack(getConfig().getInt("Blocks." + key + ".Loot.ID"), getConfig().getInt("Blocks." + key + ".Loot.Amount")));
                    getConfig().set("Blocks." + key + ".Loot", null);
                    Bukkit.getConsoleSender().sendMessage("[MineMMO] Converting Block " + key + " from old system.");
                }
            }
        }
        saveConfig();
        reloadConfig();
        Bukkit.getConsoleSender().sendMessage("[MineMMO] Finished block setup");
    }
    public void onDisable() {
    }
}
