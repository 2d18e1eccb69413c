// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.block;

import java.util.Collection;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final Location location;
    private Material type = Material.AIR;

    public Block(World world, Location location) {
        this.world = world;
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return world;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    /** One of its own material; none for AIR and BEDROCK. */
    public Collection<ItemStack> getDrops() {
        if (type == Material.AIR || type == Material.BEDROCK) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new ItemStack(type));
    }
}
