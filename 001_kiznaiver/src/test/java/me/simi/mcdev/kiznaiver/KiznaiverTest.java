/*
 * Drives the Kiznaiver plug-in through a Server whose output is captured, checking its saved
 * config, its /kiznaiver command and how damage and healing pass between players. Before each test
 * the plug-in loads into a fresh temporary folder and Alice, Bob and Carol join, with only Alice
 * an operator, so only she holds permissions. run() feeds console lines to Server.handle and
 * returns only what those lines printed. A line such as "Alice: /kiznaiver reload" runs as that
 * player, whose replies come back prefixed with [Alice].
 */
package me.simi.mcdev.kiznaiver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KiznaiverTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(out, true, UTF_8));
        server.load(getClass().getClassLoader());
        run("join Alice", "op Alice", "join Bob", "join Carol");
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(UTF_8);
    }

    @Test
    void startWritesConfigAnswersCommandAndReceivesEvents() throws Exception {
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8),
                Files.readString(folder.toPath().resolve("plugins/Kiznaiver/config.yml")));
        assertTrue(run("kiznaiver").startsWith("\u00a72[Kiznaiver]"));
        // Bob loses 5 to the zombie, and share-damage, on in the default config, takes 5 from
        // Alice and Carol too: 20 - 5 = 15 each.
        assertEquals("Alice 15.0\nBob 15.0\nCarol 15.0\n", run("hit Zombie Bob 5", "list"));
    }

    @Test
    void anyOtherArgumentsListTheHelpTranslated() {
        String help = run("Alice: /kiznaiver toggle share-damage now");
        assertEquals(4, help.split("\n").length);
        assertTrue(help.startsWith("[Alice] \u00a72[Kiznaiver] \u00a77Commands:\n[Alice] \u00a7f/kiznaiver toggle"));
        assertFalse(help.contains("&"));
    }

    @Test
    void toggleListsTheOptions() {
        assertEquals("\u00a72[Kiznaiver] \u00a77Toggle options: \u00a7fshare-damage share-heal mirror-damage\n", run("kiznaiver toggle"));
    }

    @Test
    void toggleFlipsSavesAndAppliesAtOnce() throws Exception {
        assertEquals("\u00a72[Kiznaiver] \u00a77Share-heal toggled to: \u00a7ffalse\n", run("kiznaiver toggle share-heal"));
        assertTrue(Files.readString(folder.toPath().resolve("plugins/Kiznaiver/config.yml")).contains("share-heal: false"));
        // With share-heal off, Alice's 10 damage still reaches all three (10 each), but her 5 of
        // healing stays hers: 10 + 5 = 15.
        assertEquals("Alice 15.0\nBob 10.0\nCarol 10.0\n", run("hit Zombie Alice 10", "heal Alice 5", "list"));
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        Path config = folder.toPath().resolve("plugins/Kiznaiver/config.yml");
        Files.writeString(config, Files.readString(config).replace("share-damage: true", "share-damage: false"));
        assertEquals("[Alice] \u00a72[Kiznaiver] \u00a77Config reloaded.\n", run("Alice: /kiznaiver reload"));
        assertEquals("Alice 15.0\nBob 20.0\nCarol 20.0\n", run("hit Zombie Alice 5", "list"));
    }

    @Test
    void shareHealGivesOthersTheAmountCappedAt20() {
        // Alice's 10 leaves everyone at 10, and Bob's heal of 9 is shared, so all three reach 19.
        assertEquals("Alice 19.0\nBob 19.0\nCarol 19.0\n", run("hit Zombie Alice 10", "heal Bob 9", "list"));
        // 19 + 4 would be 23, but the Server caps Alice at 20, and the shared heal stops at 20 as
        // well.
        assertEquals("Alice 20.0\nBob 20.0\nCarol 20.0\n", run("heal Alice 4", "list"));
    }

    @Test
    void shareDamageStopsAtZeroWithTheBroadcast() {
        // Bob's 5 is shared first, so everyone sits at 15, and Alice's 15 then brings all three to
        // exactly 0.
        run("hit Zombie Bob 5");
        String output = run("hit Zombie Alice 15", "list");
        assertTrue(output.contains("[Alice] \u00a7cBob died from the damage that Alice took.\n"));
        assertTrue(output.contains("\u00a7cCarol died from the damage that Alice took.\n"));
        assertFalse(output.contains("Alice died"));
        assertTrue(output.endsWith("Alice 0.0\nBob 0.0\nCarol 0.0\n"));
    }

    @Test
    void mirrorDamageHitsTheAttackerAndTheArrowsShooter() {
        assertEquals("[Alice] \u00a72[Kiznaiver] \u00a77Mirror-damage toggled to: \u00a7ftrue\n", run("Alice: /kiznaiver toggle mirror-damage"));
        // Alice's 4 on a zombie comes back to her (16). Bob's arrow reaches the plug-in with an
        // Arrow as damager, and its shooter takes the 3 (17). Carol's 30 exceeds her 20 and stops
        // at 0. Share-damage is still on, yet nobody else loses health.
        assertEquals("Alice 16.0\nBob 17.0\nCarol 0.0\n", run("hit Alice Zombie 4", "shoot Bob Zombie 3", "hit Carol Zombie 30", "list"));
    }

    @Test
    void withoutPermissionAPlayerGetsTheMessageAndTheUsage() {
        // The usage after the refusal shows the executor answered false, which makes
        // Command.execute send it.
        for (String args : new String[] {"toggle", "toggle share-damage", "reload"}) {
            assertEquals("[Bob] \u00a7cYou do not have permission to do that!\n"
                    + "[Bob] /kiznaiver [toggle [share-damage|share-heal|mirror-damage]|reload]\n", run("Bob: /kiznaiver " + args));
        }
    }
}
