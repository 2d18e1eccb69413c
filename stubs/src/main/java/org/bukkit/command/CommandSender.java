// Stand-in for the Bukkit server API, which no registry here serves: only the members this project calls.
package org.bukkit.command;

import org.bukkit.Server;

public class CommandSender {
    private final Server server;
    private final String name;
    private boolean op;

    public CommandSender(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    /** Prints each line of the message after the sender's name. */
    public void sendMessage(String message) {
        for (String line : message.split("\n")) {
            server.say("[" + name + "] " + line);
        }
    }

    public boolean hasPermission(String node) {
        return server.hasPermission(this, node);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }
}
