package me.Anthony.MineMMO;

import org.bukkit.block.Block;

/**
 * Holds the block selected with the wand, which set and remove act on.
 */
public class DataSingleton
{
    private static final DataSingleton instance = new DataSingleton();

    public Block cBlock;

    public static DataSingleton getInstance()
    {
        return instance;
    }
}
