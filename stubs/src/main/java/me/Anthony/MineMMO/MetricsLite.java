// Stand-in for the statistics client that reports to a statistics server, which is not rebuilt here:
// it sends nothing.
package me.Anthony.MineMMO;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class MetricsLite {
    public MetricsLite(Plugin plugin) throws IOException {
    }

    public void start() {
        Bukkit.getConsoleSender().sendMessage("[Metrics] stand-in: no statistics are sent");
    }
}
