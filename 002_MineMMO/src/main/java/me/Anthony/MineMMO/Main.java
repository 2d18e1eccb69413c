/*
 * Enables the plug-in by giving the minemmo command to DefaultCommand and registering MyListener.
 */
package me.Anthony.MineMMO;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public void onEnable() {
        getCommand("minemmo").setExecutor(new DefaultCommand());
        getServer().getPluginManager().registerEvents(new MyListener(), this);
    }
}
