// Stand-in for the Bukkit API: a plugin's main class.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private Path configFile;
    private Logger logger;
    private FileConfiguration config;

    // Called by the server before onEnable.
    public void init(Server server, String name, Path configFile) {
        this.server = server;
        this.configFile = configFile;
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                String line = record.getLevel() + " [" + name + "] " + record.getMessage();
                server.log.add(line);
                System.out.println(line);
            }
        };
    }

    public Server getServer() {
        return server;
    }

    public Command getCommand(String name) {
        return server.commands.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public void saveDefaultConfig() {
        try {
            Files.createDirectories(configFile.getParent());
            if (!Files.exists(configFile)) {
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Reads only the file: a missing file throws UncheckedIOException and absent keys have no
     * fallback, whereas Bukkit yields an empty config and takes defaults from the jar's
     * config.yml.
     */
    public void reloadConfig() {
        try (Reader reader = Files.newBufferedReader(configFile)) {
            config = new FileConfiguration(new Yaml().load(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
