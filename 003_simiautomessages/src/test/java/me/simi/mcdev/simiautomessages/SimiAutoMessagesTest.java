/*
 * Checks the SimiAutoMessages plug-in, which broadcasts its configured messages in turn on the
 * scheduler, and its /simiautomessages reload command. The plug-in prints some lines straight to
 * System.out, so start() points System.out at the capture buffer and gives the Server that same
 * stream; restore() puts the real one back. ticks(n) runs n scheduler ticks and returns what they
 * printed.
 */
package me.simi.mcdev.simiautomessages;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimiAutoMessagesTest {
    private static final String WELCOME = "\u00a72[SimiAutoMessages] \u00a77Welcome to the server!\n";
    private static final PrintStream SYSTEM_OUT = System.out;

    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Path config;

    @BeforeEach
    void start() throws Exception {
        // The plug-in prints some lines to System.out, which is the console too.
        System.setOut(new PrintStream(out, true, UTF_8));
        server = new Server(folder, System.out);
        server.load(getClass().getClassLoader());
        config = folder.toPath().resolve("plugins/SimiAutoMessages/config.yml");
    }

    @AfterEach
    void restore() {
        System.setOut(SYSTEM_OUT);
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(UTF_8);
    }

    private String ticks(int count) {
        out.reset();
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
        return out.toString(UTF_8);
    }

    @Test
    void startWritesConfigAndStartsTheRotation() throws Exception {
        // Read before any run(), which would clear the start-up line from the buffer.
        assertEquals("Simi auto messages started up!\n", out.toString(UTF_8));
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8), Files.readString(config));
        run("join Alice");
        // The first message comes on the first tick, once for Alice and once on the console.
        assertEquals("[Alice] " + WELCOME + WELCOME, ticks(1));
    }

    @Test
    void rotationBroadcastsEachMessageEveryIntervalAndWraps() {
        run("join Alice");
        assertEquals("[Alice] " + WELCOME + WELCOME, ticks(1));
        // Counting the tick before, the next message is due 600 ticks after the first.
        assertEquals("", ticks(599));
        // Only the first line carries [Alice], so this message is one string with a line break
        // inside.
        assertEquals("[Alice] \u00a77Be kind in chat.\n\u00a77Have fun!\n\u00a77Be kind in chat.\n\u00a77Have fun!\n", ticks(1));
        // After 600 more ticks and two messages, the rotation is back at the welcome.
        assertEquals("[Alice] " + WELCOME + WELCOME, ticks(600));
    }

    @Test
    void nothingIsBroadcastWhileNobodyIsOnlineOrWhenDisabled() throws Exception {
        // With no player online, 1200 ticks pass silently.
        assertEquals("", ticks(1200));
        run("join Alice");
        assertEquals("[Alice] " + WELCOME + WELCOME, ticks(1));
        Files.writeString(config, Files.readString(config).replace("enabled: true", "enabled: false"));
        run("simiautomessages reload");
        assertEquals("", ticks(1200));
    }

    @Test
    void reloadRestartsTheRotationWithTheEditedFileOnce() throws Exception {
        run("join Alice", "op Alice");
        ticks(1);
        Files.writeString(config, "auto-messages:\n  enabled: true\n  interval: 5\n  messages:\n  - One\n  - Two\n  reload-message: Reloaded\n");
        assertEquals("[Alice] Reloaded\n", run("Alice: /simiautomessages reload"));
        assertEquals("[Alice] One\nOne\n", ticks(1));
        // Only one broadcast comes in 100 ticks: an interval of 5 spans 100 ticks, five seconds at
        // 20 ticks a second.
        assertEquals("[Alice] Two\nTwo\n", ticks(100));
        // Six broadcasts of two lines each; a rotation left over from before the reload would add
        // more.
        assertEquals(12, ticks(600).split("\n").length);
    }

    @Test
    void anyOtherArgumentsAnswerTheNameAndTheUsage() {
        run("join Alice");
        assertEquals("[Alice] \u00a7aSimi Auto Messages\n[Alice] /simiautomessages reload\n", run("Alice: /simiautomessages"));
    }

    @Test
    void withoutPermissionAPlayerGetsTheMessageAndTheUsage() {
        run("join Bob");
        assertEquals("[Bob] \u00a7cYou do not have permission to do that!\n[Bob] /simiautomessages reload\n", run("Bob: /simiautomessages reload"));
    }
}
