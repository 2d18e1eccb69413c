// Stand-in for a Bukkit server, which no registry here serves: it loads one plug-in, with one world
// named "world", one player and the console, and takes typed lines (the README lists them).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A class that loads, enables and drives one plug-in from typed lines; in Bukkit, Server is an
 * interface that the running server implements, with no such constructor or type method.
 */
@SuppressWarnings("unchecked")
public class Server {
    private final PrintStream out;
    private final StringBuilder printed = new StringBuilder();
    private final World world = new World(this, "world");
    private final Player player = new Player(this, world);
    private final CommandSender console = new CommandSender(this, "console", true);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Map<String, Object>> permissions;
    private final JavaPlugin plugin;

    /** Loads the plug-in (a jar or a classes folder) with its data under folder/plugins/, and enables it. */
    public Server(File folder, File pluginFile, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.server = this;
        PluginClassLoader loader = new PluginClassLoader(pluginFile, folder, this);
        Map<String, Object> description = loader.description;
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            declared.forEach((name, command) -> commands.put(name, new PluginCommand(String.valueOf(command.get("usage")))));
        }
        Map<String, Map<String, Object>> nodes = (Map<String, Map<String, Object>>) description.get("permissions");
        permissions = nodes == null ? new HashMap<>() : nodes;
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        say("[server] enabling " + description.get("name") + " " + description.get("version"));
        guard(plugin::onEnable);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar standin-server.jar <plug-in jar or classes folder>");
            System.exit(2);
        }
        Server server = new Server(new File("."), new File(args[0]), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            server.type(line);
        }
        server.stop();
    }

    /** Runs typed lines, one after the other, and returns what they printed. */
    public String type(String... lines) {
        int start = printed.length();
        for (String line : lines) {
            if (!line.trim().isEmpty()) {
                guard(() -> run(line.trim().split(" +")));
            }
        }
        return printed.substring(start);
    }

    public void stop() {
        guard(plugin::onDisable);
        say("[server] stopped");
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "op":
            case "deop":
                player.setOp(words[0].equals("op"));
                break;
            case "hold":
                player.setItemInHand(new ItemStack(material(words[1]).getId(), words.length > 2 ? Integer.parseInt(words[2]) : 1));
                break;
            case "fill":
                for (PlayerInventory inventory = player.getInventory(); inventory.firstEmpty() != -1; ) {
                    inventory.setItem(inventory.firstEmpty(), new ItemStack(material(words[1])));
                }
                break;
            case "inv":
                say("[inv] " + player.getInventory());
                break;
            case "setblock":
                block(words).setType(material(words[4]));
                break;
            case "look":
                say("[look] " + block(words).getLocation() + " " + block(words).getType());
                break;
            case "rightclick":
                pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words)));
                break;
            case "break":
                Block block = block(words);
                BlockBreakEvent event = new BlockBreakEvent(block, player);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    Collection<ItemStack> drops = block.getDrops();
                    block.setType(Material.AIR);
                    for (ItemStack drop : drops) {
                        world.dropItemNaturally(block.getLocation(), drop);
                    }
                }
                break;
            case "wait":
                for (long ticks = Long.parseLong(words[1]) * 20; ticks > 0; ticks--) {
                    for (Runnable task : scheduler.nextTick()) {
                        guard(task::run);
                    }
                }
                break;
            case "console":
                command(console, words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            default:
                if (!words[0].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line: " + String.join(" ", words));
                }
                command(player, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, label, args);
        }
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private interface Job {
        void run() throws Exception;
    }

    /** An exception from the plug-in is printed as one line, and the server goes on. */
    private void guard(Job job) {
        try {
            job.run();
        } catch (Throwable e) {
            say("[error] " + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    public void say(String line) {
        out.println(line);
        printed.append(line).append('\n');
    }

    /** A node's default in plugin.yml: true, false, op or not op; a node it doesn't list is for ops. */
    public boolean hasPermission(CommandSender sender, String node) {
        Object value = permissions.containsKey(node) ? permissions.get(node).get("default") : null;
        String rule = value == null ? "op" : value.toString();
        return rule.equals("true") || rule.equals("op") && sender.isOp() || rule.equals("not op") && !sender.isOp();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Only the one world named "world" exists here, so any other name gives null; Bukkit returns
     * whichever loaded world has that name.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }
}
