/*
 * Runs the QuateRo plugin on the stub Bukkit server and compares what the console, the players and
 * a local webhook receive with expected lines. Each test gets a fresh server and temporary folder,
 * where enabling the plugin writes a default config.yml. Config changes go through edit, which
 * rewrites that file and reloads it from the console, so each edit adds the reload line to the
 * console.
 */
package com.quatero;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import webhook.WebhookReceiver;

class QuateRoTest {
    static final String JOINED = "§aAli §esunucuya katıldı! §7(world)", RELOADED = "§aEklenti yeniden yüklendi.";

    @TempDir
    Path dir;
    Server server;
    List<String> console;
    Path config;

    @BeforeEach
    void start() throws Exception {
        // Under a Turkish default locale "i".toUpperCase() gives a dotted İ, so the lower-case
        // sound name edited in joinBroadcastsLineTitleAndSound must still come out as
        // ENTITY_PLAYER_LEVELUP.
        Locale.setDefault(new Locale("tr"));
        server = new Server(dir.toFile());
        server.load(getClass().getClassLoader());
        console = server.console.received;
        config = dir.resolve("QuateRo/config.yml");
    }

    Player join(String name, String world) throws Exception {
        return server.join(name, world, "127.0.0.1");
    }

    // Edits config.yml, then runs /quatero reload from the console.
    void edit(String from, String to) throws Exception {
        // replace changes every occurrence; if from is absent the file stays as it was, but the
        // reload still runs.
        Files.writeString(config, Files.readString(config).replace(from, to));
        server.dispatch(server.console, "quatero", "reload");
    }

    @Test
    void enablingWritesConfigAndQuateroShowsHelp() {
        server.dispatch(server.console, "quatero");
        assertTrue(Files.exists(config));
        assertEquals(List.of("§aQuateRo Komutları:", "§e/quatero reload§f - Eklentiyi yeniden yükler.",
                "§e/quatero announce <mesaj>§f - Özel duyuru yapar."), console);
    }

    @Test
    void joinBroadcastsLineTitleAndSound() throws Exception {
        edit("ENTITY_PLAYER_LEVELUP", "entity player levelup");
        assertEquals(List.of(JOINED, "title: §6Hoş geldin, Ali! | ", "sound: ENTITY_PLAYER_LEVELUP"), join("Ali", "world").received);
    }

    @Test
    void joinPostsToWebhook() throws Exception {
        WebhookReceiver receiver = new WebhookReceiver(0);
        // Fills every "" in the file with the receiver's address.
        edit("\"\"", "http://127.0.0.1:" + receiver.server.getAddress().getPort());
        join("Veli", "world_nether");
        // Waits up to five seconds, since the post may land after join returns; if nothing
        // arrives, poll gives null and the comparison fails.
        assertEquals("{\"content\": \"**Veli** sunucuya katıldı! \\nDünya: world_nether\\nIP Adresi: 127.0.0.1\"}",
                receiver.bodies.poll(5, TimeUnit.SECONDS));
        receiver.server.stop(0);
    }

    @Test
    void quitBroadcastsLineAndSound() throws Exception {
        Player ali = join("Ali", "world");
        server.quit("Ali");
        // Ali is removed only after the quit event, so the quit broadcast reaches him too.
        assertEquals(List.of(JOINED, "§cAli §esunucudan ayrıldı."), console);
        assertTrue(ali.received.contains("sound: BLOCK_NOTE_BLOCK_BASS"));
    }

    @Test
    void reloadAppliesEditsIncludingRemovedPlayerMessages() throws Exception {
        edit("{}", "{Ali: '&dAli geldi'}");
        join("Ali", "world");
        // Removes Ali's entry; the expected list shows his next join back on the default JOINED
        // line.
        edit("{Ali: '&dAli geldi'}", "");
        join("Ali", "world");
        assertEquals(List.of(RELOADED, "§dAli geldi", RELOADED, JOINED), console);
    }

    @Test
    void announceReachesEveryPlayer() throws Exception {
        Player ali = join("Ali", "world"), veli = join("Veli", "world");
        server.dispatch(server.console, "quatero", "announce", "&bMerhaba", "dünya");
        for (Player player : List.of(ali, veli)) {
            assertTrue(player.received.containsAll(List.of("title: §6[DUYURU] | §e§bMerhaba dünya",
                    "sound: ENTITY_EXPERIENCE_ORB_PICKUP", "§c[DUYURU] §6§bMerhaba dünya")));
        }
    }

    @Test
    void messagePrecedence() throws Exception {
        edit("giris_mesajlari:", "giris_mesajlari:\n  nether: '{dunya}'");
        join("Ali", "world");
        join("Ali", "nether");
        edit("{}", "{Ali: kendi}");
        join("Ali", "nether");
        // The \nc pins the edit to the [] at a line end followed by a line starting with c.
        edit("[]\nc", "[rastgele]\nc");
        join("Ali", "world");
        // So the world line beats the default, Ali's own line beats the world line, and a
        // non-empty random list beats Ali's line.
        assertEquals(List.of(RELOADED, JOINED, "nether", RELOADED, "kendi", RELOADED, "rastgele"), console);
    }

    @Test
    void refusalsAndUnknownCommands() throws Exception {
        Player ali = join("Ali", "world");
        server.dispatch(ali, "quatero", "reload");
        server.dispatch(ali, "quatero", "announce", "x");
        server.dispatch(server.console, "quatero", "announce");
        server.dispatch(server.console, "quatero", "foo");
        String denied = "§cBu komutu kullanma izniniz yok.", unknown = "§cBilinmeyen komut. Komutları görmek için §e/quatero§c yazın.";
        // The first three lines are the join line, title and sound, so the two denials are at 3
        // and 4.
        assertEquals(List.of(denied, denied), ali.received.subList(3, 5));
        // An announce without text gets the same reply as an unknown command.
        assertEquals(List.of(JOINED, unknown, unknown), console);
    }

    @Test
    void soundAndWebhookProblemsAreLoggedAndJoinStillBroadcasts() throws Exception {
        join("Ali", "world");
        edit("ENTITY_PLAYER_LEVELUP", "yok");
        // Never accepted, so connections sit in the backlog and no response ever comes.
        try (ServerSocket silent = new ServerSocket(0)) {
            edit("\"\"", "http://127.0.0.1:" + silent.getLocalPort());
            // Not preemptive: the join runs to completion, and the check fails only if it took
            // over five seconds.
            assertTimeout(Duration.ofSeconds(5), () -> join("Ali", "world"));
        }
        // Gives the fourth log line, the connection error, up to about five seconds to arrive.
        for (int i = 0; i < 500 && server.log.size() < 4; i++) Thread.sleep(10);
        assertEquals(List.of(JOINED, RELOADED, RELOADED, JOINED), console);
        // Index 0 goes unchecked; the missing URL is warned of before the URL edit.
        assertEquals("WARNING [QuateRo] Webhook URL'si config dosyasına eklenmemiş.", server.log.get(1));
        assertEquals("WARNING [QuateRo] Geçersiz ses: yok", server.log.get(2));
        assertTrue(server.log.get(3).startsWith("WARNING [QuateRo] Web sunucusuna bağlanırken hata oluştu"));
    }
}
