// Stand-in for the Bukkit API: what reaches a sender is printed and kept.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
    public final List<String> received = new ArrayList<>();
    private final String name;
    private final boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Ignores the node, unlike Bukkit.
        return op;
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[" + name + "] " + message);
    }
}
