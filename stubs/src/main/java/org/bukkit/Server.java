// Stand-in for the Minecraft server: loads the jars in ./plugins, then reads console lines
// (see README.md) until "stop".
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final CommandSender console = new CommandSender("CONSOLE", true);
    public final List<String> log = new Vector<>();
    public final Map<String, Command> commands = new HashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final File folder;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    // Enables the plugin that plugin.yml names.
    public void load(ClassLoader loader) throws Exception {
        // Only name, main and the command names are read from plugin.yml; Bukkit also applies
        // aliases, permissions, dependencies and the rest.
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        ((Map<?, ?>) description.get("commands")).keySet().forEach(key -> commands.put((String) key, new Command((String) key)));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, name, new File(folder, name + "/config.yml").toPath());
        plugins.add(plugin);
        // onEnable follows init directly; Bukkit calls onLoad first.
        plugin.onEnable();
    }

    public Player join(String name, String world, String ip) throws Exception {
        Player player = new Player(name, () -> world, new InetSocketAddress(ip, 0));
        players.put(name, player);
        call(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        return player;
    }

    public void quit(String name) throws Exception {
        call(new PlayerQuitEvent(players.get(name), ChatColor.YELLOW + name + " left the game"));
        players.remove(name);
    }

    // Broadcasts the event's message unless it was set to null.
    private void call(PlayerEvent event) throws Exception {
        pluginManager.callEvent(event);
        if (event.message != null) {
            broadcastMessage(event.message);
        }
    }

    // words: the command and its arguments.
    public void dispatch(CommandSender sender, String... words) {
        // Labels must match exactly; Bukkit lower-cases the label and also accepts aliases and
        // plugin:command forms.
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (File jar : server.folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String[] words = line.split(" ");
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1], words[2], words[3]);
                    case "quit" -> server.quit(words[1]);
                    case "as" -> server.dispatch(server.players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
                    default -> server.dispatch(server.console, words);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.plugins.forEach(JavaPlugin::onDisable);
    }
}
