// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit;

/** A handful of materials, with the numeric ids of the 1.12-era API. */
public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), BEDROCK(7), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16),
    DIAMOND_ORE(56), COAL(263), DIAMOND(264), IRON_INGOT(265), STICK(280);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The material with this id, or null when there is none. */
    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
