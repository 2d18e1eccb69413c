// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit;

public class Location {
    private final int x, y, z;

    public Location(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockY() {
        return y;
    }

    public int getBlockZ() {
        return z;
    }

    public String toString() {
        return x + "," + y + "," + z;
    }
}
