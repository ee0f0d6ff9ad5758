// Stand-in for the Bukkit API: a player, never an operator.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final World world;
    private final InetSocketAddress address;

    public Player(String name, World world, InetSocketAddress address) {
        super(name, false);
        this.world = world;
        this.address = address;
    }

    public World getWorld() {
        return world;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public Location getLocation() {
        return new Location();
    }

    /**
     * Titles and sounds are only recorded as text; timings, location, volume and pitch are
     * dropped.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound: " + sound);
    }
}
