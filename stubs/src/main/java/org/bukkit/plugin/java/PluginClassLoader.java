// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

/** Loads one plug-in, its own classes ahead of the server's, so that every start gets fresh statics. */
public class PluginClassLoader extends URLClassLoader {
    final Server server;
    final File dataFolder;
    JavaPlugin plugin;
    /** The plug-in's plugin.yml. */
    public final Map<String, Object> description;

    public PluginClassLoader(File pluginFile, File serverFolder, Server server) throws IOException {
        super(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
        this.server = server;
        try (InputStream in = findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        dataFolder = new File(serverFolder, "plugins/" + description.get("name"));
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try {
                return findClass(name);
            } catch (ClassNotFoundException e) {
                return super.loadClass(name, resolve);
            }
        }
    }
}
