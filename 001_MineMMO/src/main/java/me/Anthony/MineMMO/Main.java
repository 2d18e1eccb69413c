package me.Anthony.MineMMO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class Main
        extends JavaPlugin
{
    public void onEnable()
    {
        // Copies default values into the loaded config so the save below writes any missing keys
        // to the file.
        getConfig().options().copyDefaults(true);
        saveConfig();
        getCommand("minemmo").setExecutor(new DefaultCommand());
        getServer().getPluginManager().registerEvents(new MyListener(), this);

        Bukkit.getConsoleSender().sendMessage("[MineMMO] Setting up blocks");
        // On enable, each stored block whose world is loaded gets its saved type back, so a block
        // left as bedrock at shutdown is restored. The key is split back into x, y and z.
        if (getConfig().contains("Blocks"))
            for (String key : getConfig().getConfigurationSection("Blocks").getKeys(false)) {
                String[] parts = key.split(",");
                World world = Bukkit.getWorld(getConfig().getString("Blocks." + key + ".World"));
                if (world != null)
                    world.getBlockAt(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))
                            .setType(Material.getMaterial(getConfig().getInt("Blocks." + key + ".Type")));
            }
        Bukkit.getConsoleSender().sendMessage("[MineMMO] Finished block setup");
    }

    public void onDisable() {}
}
