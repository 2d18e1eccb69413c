// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.inventory;

/** 36 slots, the hand being the first. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getTypeId() == 0 ? null : item;
    }

    /** The first empty slot, or -1 when the inventory is full. */
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Tops up stacks of the same type to 64 first, then fills empty slots; what does not fit is lost. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < slots.length && left > 0; i++) {
                    if (pass == 1 && slots[i] == null) {
                        slots[i] = new ItemStack(item.getTypeId(), 0);
                    }
                    if (slots[i] != null && slots[i].getTypeId() == item.getTypeId()) {
                        int added = Math.min(left, 64 - slots[i].getAmount());
                        slots[i].setAmount(slots[i].getAmount() + added);
                        left -= added;
                    }
                }
            }
        }
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                s.append(s.length() > 0 ? ", " : "").append(i).append(": ").append(slots[i]);
            }
        }
        return s.length() > 0 ? s.toString() : "empty";
    }
}
