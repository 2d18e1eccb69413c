// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML tree; paths split on '.'. A value absent here is looked up in the defaults. */
@SuppressWarnings("unchecked")
public class FileConfiguration {
    private final Map<String, Object> map;
    private final FileConfiguration defaults;

    private FileConfiguration(Map<String, Object> map, FileConfiguration defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    /** Reads the YAML at url (an empty config when url is null); an ItemStack is read back from its type and amount. */
    public static FileConfiguration load(URL url, FileConfiguration defaults) throws IOException {
        Object tree = null;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                tree = new Yaml().load(in);
            }
        }
        return new FileConfiguration(tree == null ? new LinkedHashMap<>() : (Map<String, Object>) fromYaml(tree), defaults);
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toYaml(map), out);
        }
    }

    private static Object fromYaml(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> m = (Map<String, Object>) value;
        if (m.containsKey("==")) {
            Object type = m.get("type");
            int id = type instanceof Number ? ((Number) type).intValue() : Material.valueOf((String) type).getId();
            // Any map holding "==" is read as an ItemStack, and amount is read with no fallback;
            // Bukkit builds the class named by "==", and its ItemStack takes amount 1 when the key
            // is missing.
            return new ItemStack(id, (Integer) m.get("amount"));
        }
        m.replaceAll((key, child) -> fromYaml(child));
        return m;
    }

    private static Object toYaml(Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (value instanceof ItemStack) {
            ItemStack item = (ItemStack) value;
            m.put("==", "org.bukkit.inventory.ItemStack");
            m.put("type", item.getType() != null ? item.getType().name() : item.getTypeId());
            // amount is always written here, even when it is 1; Bukkit's ItemStack leaves amount
            // out when it is 1.
            m.put("amount", item.getAmount());
            return m;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        ((Map<String, Object>) value).forEach((key, child) -> m.put(key, toYaml(child)));
        return m;
    }

    public FileConfiguration options() {
        return this;
    }

    /** With true, every top-level default missing here is copied in, so the next save writes it. */
    public FileConfiguration copyDefaults(boolean copy) {
        if (copy && defaults != null) {
            defaults.map.forEach(map::putIfAbsent);
        }
        return this;
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public ItemStack getItemStack(String path) {
        Object value = get(path);
        return value instanceof ItemStack ? (ItemStack) value : null;
    }

    public FileConfiguration getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new FileConfiguration((Map<String, Object>) value, null) : null;
    }

    /**
     * deep is ignored, and only this section's own keys come back; Bukkit's getKeys(true) also
     * lists every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    /** Sets the value, making the sections on the way; null removes it. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                section.put(keys[i], child = new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }
}
