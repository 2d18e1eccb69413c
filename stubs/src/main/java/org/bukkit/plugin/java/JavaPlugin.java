// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/** A plug-in's main class; it must be loaded by a PluginClassLoader. */
public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
    private FileConfiguration config;

    public JavaPlugin() {
        loader.plugin = this;
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> mainClass) {
        return mainClass.cast(((PluginClassLoader) mainClass.getClassLoader()).plugin);
    }

    public Server getServer() {
        return loader.server;
    }

    public PluginCommand getCommand(String name) {
        return loader.server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads plugins/<name>/config.yml into a new config object, with the bundled config.yml as its defaults. */
    public void reloadConfig() {
        File file = new File(loader.dataFolder, "config.yml");
        URL bundled = loader.findResource("config.yml");
        try {
            FileConfiguration defaults = bundled == null ? null : FileConfiguration.load(bundled, null);
            config = FileConfiguration.load(file.exists() ? file.toURI().toURL() : null, defaults);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(loader.dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
