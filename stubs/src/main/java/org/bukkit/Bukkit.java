// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    /**
     * Returns nothing, while Bukkit's version returns how many players got the message.
     */
    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }
}
