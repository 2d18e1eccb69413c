// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Blocks are AIR until set; one Block object stands for each place, so a kept Block still changes the world. */
public class World {
    private final Server server;
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, new Location(x, y, z)));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        server.say("[drop] " + item + " at " + location);
    }
}
