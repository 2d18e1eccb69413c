// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A type id and an amount; the id need not be one of the stand-in's materials. */
public class ItemStack {
    private final int type;
    private int amount;

    public ItemStack(Material type) {
        this(type.getId(), 1);
    }

    public ItemStack(int type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
    }

    public Material getType() {
        return Material.getMaterial(type);
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String toString() {
        return amount + " x " + (getType() != null ? getType() : "id " + type);
    }
}
