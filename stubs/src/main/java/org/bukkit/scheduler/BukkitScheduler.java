// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long tick;
    private int ids;

    /** The task runs once, delay ticks from now (the next tick at the soonest). */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.put(task, tick + Math.max(1, delay));
        return ++ids;
    }

    /** Passes one tick and hands back the tasks that fall due, taken off the list. */
    public List<Runnable> nextTick() {
        tick++;
        List<Runnable> due = new ArrayList<>();
        tasks.entrySet().removeIf(task -> task.getValue() <= tick && due.add(task.getKey()));
        return due;
    }
}
