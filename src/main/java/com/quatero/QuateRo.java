/*
 * Replaces the server's join and quit chat lines with configurable broadcasts, titles and sounds,
 * posts each join to a Discord webhook, and adds a /quatero command for reloading and
 * announcements. The config field and the oyuncuMesajlari map are filled in onEnable and refilled
 * on reload, and the event handlers and command all read that shared state. Join and quit follow
 * the same path: getPlayerMessage picks the text, formatMessage fills placeholders and color
 * codes, the result is broadcast, then the configured title and sound are sent. The webhook post
 * runs on its own thread with its own timeouts.
 */
package com.quatero;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class QuateRo extends JavaPlugin implements Listener, CommandExecutor {

    private FileConfiguration config;
    /**
     * Per-player message text keyed by exact player name, built from the top-level keys of the
     * oyuncu_mesajlari section. It is reassigned to a new map on each load rather than cleared in
     * place, and the same entry is used for both join and quit.
     */
    private Map<String, String> oyuncuMesajlari = new HashMap<>();
    private Random random = new Random();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("quatero").setExecutor(this);
        // Writes the bundled config only when none exists yet; it must run before getConfig and
        // loadPlayerMessages so they read a populated file.
        saveDefaultConfig();
        config = getConfig();
        loadPlayerMessages();
        getLogger().info("QuateRo eklentisi aktifleştirildi.");
    }

    @Override
    public void onDisable() {
        getLogger().info("QuateRo eklentisi devre dışı bırakıldı.");
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();
        String worldName = player.getWorld().getName();
        String playerIP = player.getAddress().getHostString();

        // Discord'a mesaj gönder
        String message = String.format("**%s** sunucuya katıldı! \nDünya: %s\nIP Adresi: %s", playerName, worldName, playerIP);
        // Posted on its own thread, so a slow webhook host doesn't stall the server.
        new Thread(() -> sendDiscordMessage(message)).start();
  
        event.setJoinMessage(null); // Varsayılan mesajı engelle

        // Any exception from message lookup, formatting or sending is logged as a warning instead
        // of leaving the handler, and the steps after the failing one are skipped.
        try {
            String messageText = getPlayerMessage(playerName, worldName, "giris_mesajlari");
            messageText = formatMessage(messageText, player);
            getServer().broadcastMessage(messageText);

            sendPlayerTitle(player, "giris_basligi");
            playPlayerSound(player, "giris_sesi");
        } catch (Exception e) {
            getLogger().warning("Oyuncu giriş olayında hata: " + e.getMessage());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        String playerName = player.getName();
        String worldName = player.getWorld().getName();

        event.setQuitMessage(null); // Varsayılan mesajı engelle

        try {
            String message = getPlayerMessage(playerName, worldName, "cikis_mesajlari");
            message = formatMessage(message, player);
            getServer().broadcastMessage(message);

            sendPlayerTitle(player, "cikis_basligi");
            playPlayerSound(player, "cikis_sesi");
        } catch (Exception e) {
            getLogger().warning("Oyuncu çıkış olayında hata: " + e.getMessage());
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Guards against being registered as executor for another command name; returning false
        // lets the server show that command's usage.
        if (!command.getName().equalsIgnoreCase("quatero")) return false;

        if (args.length == 0) {
            sender.sendMessage(ChatColor.GREEN + "QuateRo Komutları:");
            sender.sendMessage(ChatColor.YELLOW + "/quatero reload" + ChatColor.WHITE + " - Eklentiyi yeniden yükler.");
            sender.sendMessage(ChatColor.YELLOW + "/quatero announce <mesaj>" + ChatColor.WHITE + " - Özel duyuru yapar.");
            return true;
        }

        // The reload branch ignores extra arguments, so "/quatero reload x" still reloads.
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("quatero.reload")) {
                sender.sendMessage(ChatColor.RED + "Bu komutu kullanma izniniz yok.");
                return true;
            }
            reloadConfig();
            config = getConfig();
            loadPlayerMessages();
            sender.sendMessage(ChatColor.GREEN + "Eklenti yeniden yüklendi.");
            return true;
        }

        // "announce" with no text leaves args.length at 1, so it falls through to the
        // unknown-command reply below.
        if (args.length > 1 && args[0].equalsIgnoreCase("announce")) {
            if (!sender.hasPermission("quatero.announce")) {
                sender.sendMessage(ChatColor.RED + "Bu komutu kullanma izniniz yok.");
                return true;
            }
            // Rejoins the words after "announce" with single spaces, e.g. ["announce", "&aHello",
            // "all"] becomes "&aHello all". With a null player, only color codes are translated,
            // so {oyuncu} and {dunya} stay as typed.
            String announcement = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            announcement = formatMessage(announcement, null);

            // Sunucuya duyuru gönder
            broadcastAnnouncement(announcement);
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Bilinmeyen komut. Komutları görmek için " + ChatColor.YELLOW + "/quatero" + ChatColor.RED + " yazın.");
        return true;
    }

    private void broadcastAnnouncement(String message) {
        // Title göster
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Title timings are in ticks: 10 fade-in, 60 shown, 10 fade-out, about half a second,
            // three seconds and half a second.
            player.sendTitle(ChatColor.GOLD + "[DUYURU]", ChatColor.YELLOW + message, 10, 60, 10);
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
        }

        // Sohbette de kırmızı [DUYURU]
        String chatMessage = ChatColor.RED + "[DUYURU] " + ChatColor.GOLD + message;
        Bukkit.broadcastMessage(chatMessage);
    }

    /**
     * Lookup order is the player's own entry, then messageType.worldName, then
     * messageType.default, then "". For "giris_mesajlari" in world "world" that means key
     * "giris_mesajlari.world", then "giris_mesajlari.default". If the list at messageType +
     * "_rastgele" is non-empty, a random element replaces whichever text was found, including a
     * per-player one.
     */
    private String getPlayerMessage(String playerName, String worldName, String messageType) {
        String message = oyuncuMesajlari.getOrDefault(playerName, config.getString(messageType + "." + worldName));
        if (message == null) {
            message = config.getString(messageType + ".default", "");
        }

        List<String> randomMessages = config.getStringList(messageType + "_rastgele");
        if (!randomMessages.isEmpty()) {
            message = randomMessages.get(random.nextInt(randomMessages.size()));
        }
        return message;
    }

    private void sendPlayerTitle(Player player, String titleConfigPath) {
        // The title is shown only when the key holds non-empty text; the subtitle is blank, with
        // 10, 20 and 10 ticks of fade-in, display and fade-out.
        String title = config.getString(titleConfigPath, "");
        if (!title.isEmpty()) {
            title = formatMessage(title, player);
            player.sendTitle(title, "", 10, 20, 10);
        }
    }

    private void playPlayerSound(Player player, String soundConfigPath) {
        String soundName = config.getString(soundConfigPath);
        if (soundName != null) {
            try {
                // Config names are normalized, so "entity player levelup" becomes
                // "ENTITY_PLAYER_LEVELUP". Locale.ROOT keeps "i" from turning into a dotted
                // capital under a Turkish default locale, which would make valueOf fail. Unknown
                // names throw IllegalArgumentException, caught below.
                Sound sound = Sound.valueOf(soundName.toUpperCase(Locale.ROOT).replace(" ", "_"));
                player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException e) {
                getLogger().warning("Geçersiz ses: " + soundName);
            }
        }
    }

    /**
     * A null message becomes "" so missing config keys still give a broadcastable string. Example:
     * "&eHi {oyuncu}" for player Steve becomes yellow "Hi Steve".
     */
    private String formatMessage(String message, Player player) {
        if (message == null) message = "";
        if (player != null) {
            message = message.replace("{oyuncu}", player.getName());
            message = message.replace("{dunya}", player.getWorld().getName());
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    private void loadPlayerMessages() {
        ConfigurationSection section = config.getConfigurationSection("oyuncu_mesajlari");
        // Values are stored via toString(), so non-string YAML values become their text form.
        oyuncuMesajlari = new HashMap<>();
        if (section != null) {
            oyuncuMesajlari = section.getValues(false).entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().toString()));
        }
    }
    /**
     * Runs off the main server thread and reads the webhook URL on every call, so a reload picks
     * up a changed URL for later joins.
     */
    private void sendDiscordMessage(String message) {
        try {
            String webhookUrl = config.getString("discord.webhook_url"); // Config dosyasından al
            if (webhookUrl == null || webhookUrl.isEmpty()) {
                getLogger().warning("Webhook URL'si config dosyasına eklenmemiş.");
                return;
            }
    
            // JSON dizesi için ters eğik çizgi, tırnak ve satır sonlarını kaçır
            String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\r", "\\r").replace("\n", "\\n");
            // Example: "**Steve** joined\nWorld" becomes {"content": "**Steve** joined\\nWorld"},
            // a valid JSON string with the newline kept as an escape.
            String jsonMessage = "{\"content\": \"" + escaped + "\"}";
    
            URL url = new URL(webhookUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0"); // Ek başlık
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000); // 10 saniye zaman aşımı
            connection.setReadTimeout(10000);
    
            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = jsonMessage.getBytes("utf-8");
                os.write(input, 0, input.length);
            }
    
            // getResponseCode sends the request and waits for the reply; both 200 and 204 count as
            // success, and any other status is only logged.
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            if (responseCode != 200 && responseCode != 204) {
                getLogger().warning("Webhook mesajı gönderilemedi. HTTP Yanıt Kodu: " + responseCode);
            }
        } catch (SocketTimeoutException e) {
            getLogger().warning("Webhook bağlantısı zaman aşımına uğradı: " + e.getMessage());
        } catch (IOException e) {
            getLogger().warning("Web sunucusuna bağlanırken hata oluştu: " + e.getMessage());
        } catch (Exception e) {
            getLogger().warning("Webhook mesajı gönderilirken hata oluştu: " + e.getMessage());
        }
    }
}
