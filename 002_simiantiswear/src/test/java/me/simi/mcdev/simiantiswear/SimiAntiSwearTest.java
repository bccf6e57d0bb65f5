/*
 * Checks the SimiAntiSwear plug-in end to end: it cancels chat that holds a forbidden word and
 * runs configured console commands for the swearer on a later tick. Its /simiantiswear subcommands
 * toggle the filter and list, add, remove or reload the words in config.yml. Each test loads it in
 * a fresh temporary folder with Alice an operator and Bob not. run() returns the output of its
 * console lines, and tick() returns that of one scheduler tick.
 */
package me.simi.mcdev.simiantiswear;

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

class SimiAntiSwearTest {
    /**
     * Sent by Command.execute whenever the executor answers false, as for a duplicate word or a
     * refused permission.
     */
    private static final String USAGE = "/simiantiswear [toggle|list|addword <word>|removeword <word>|reload]\n";

    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Path config;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(out, true, UTF_8));
        server.load(getClass().getClassLoader());
        config = folder.toPath().resolve("plugins/SimiAntiSwear/config.yml");
        run("join Alice", "op Alice", "join Bob");
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(UTF_8);
    }

    private String tick() {
        out.reset();
        server.getScheduler().tick();
        return out.toString(UTF_8);
    }

    @Test
    void startWritesConfigAndAnswersCommand() throws Exception {
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8), Files.readString(config));
        assertTrue(run("simiantiswear").startsWith("\u00a72[SimiAntiSwear]"));
    }

    @Test
    void swearingIsCancelledAndRunsTheConsoleCommandsNextTick() throws Exception {
        // Clean chat goes to each player in join order and then to the console.
        assertEquals("[Alice] <Bob> hello\n[Bob] <Bob> hello\n<Bob> hello\n", run("Bob: hello"));
        // Only Bob is warned and nothing is broadcast, since the chat event was cancelled.
        assertEquals("[Bob] \u00a7cPlease do not swear!\n", run("Bob: oh darn it"));
        assertEquals("", tick());
        // Puts a kick command into the list of console commands; the reload reads it, and Bob's
        // swear queues it for the next tick.
        Files.writeString(config, Files.readString(config).replace("- ''", "- kick %player_name%"));
        run("simiantiswear reload", "Bob: darn");
        // No loaded plug-in declares kick, so dispatchCommand answers Unknown command, which shows
        // that %player_name% became Bob.
        assertEquals("Unknown command: kick Bob\n", tick());
    }

    @Test
    void aPlayerWithBypassIsNotFiltered() {
        // As an operator Alice holds every permission, the bypass included, so her swear is
        // broadcast.
        assertEquals("[Alice] <Alice> darn\n[Bob] <Alice> darn\n<Alice> darn\n", run("Alice: darn"));
    }

    @Test
    void toggleFlipsSavesAndTheFilterFollows() throws Exception {
        assertEquals("[Alice] \u00a7a\u00a72[SimiAntiSwear] \u00a77Plugin toggled to: \u00a7ffalse\n", run("Alice: /simiantiswear toggle"));
        assertTrue(Files.readString(config).contains("enabled: false"));
        assertTrue(run("Bob: darn").endsWith("\n<Bob> darn\n"));
    }

    @Test
    void listShowsTheForbiddenWords() {
        assertEquals("[Alice] [badword, darn]\n", run("Alice: /simiantiswear list"));
    }

    @Test
    void addwordKeepsTheListSortedAndRefusesADuplicate() throws Exception {
        assertEquals("\u00a72[SimiAntiSwear] \u00a77Word \u00a7fapple \u00a77successfully added to list!\n", run("simiantiswear addword apple"));
        // apple sorts ahead of the others, and the file is saved in block style with one word per
        // line.
        assertTrue(Files.readString(config).contains("- apple\n  - badword\n  - darn\n"));
        assertEquals("\u00a72[SimiAntiSwear] \u00a77Word \u00a7fapple \u00a77is already in the list!\n" + USAGE, run("simiantiswear addword apple"));
    }

    @Test
    void removewordSavesAndRefusesAMissingWord() throws Exception {
        assertEquals("[Alice] \u00a72[SimiAntiSwear] \u00a77Word \u00a7fdarn \u00a77successfully removed from the list!\n", run("Alice: /simiantiswear removeword darn"));
        assertFalse(Files.readString(config).contains("darn"));
        assertEquals("[Alice] \u00a72[SimiAntiSwear] \u00a77Word \u00a7fdarn \u00a77is not in the list!\n[Alice] " + USAGE, run("Alice: /simiantiswear removeword darn"));
    }

    @Test
    void reloadReadsTheEditedFile() throws Exception {
        // Edits the file on disk, so heck is filtered only if the reload reads it.
        Files.writeString(config, Files.readString(config).replace("- darn", "- heck"));
        assertEquals("\u00a72[SimiAntiSwear] \u00a77Config reloaded.\n", run("simiantiswear reload"));
        assertEquals("[Bob] \u00a7cPlease do not swear!\n", run("Bob: heck"));
    }

    @Test
    void anyOtherArgumentsListTheHelpTranslated() {
        String help = run("Alice: /simiantiswear addword");
        // Six lines with the Commands header first; addword without its word falls through to the
        // help.
        assertEquals(6, help.split("\n").length);
        assertTrue(help.startsWith("[Alice] \u00a72[SimiAntiSwear] \u00a77Commands:\n[Alice] \u00a7f/simiantiswear toggle"));
        assertFalse(help.contains("&"));
    }

    @Test
    void withoutPermissionAPlayerGetsTheMessageAndTheUsage() {
        // Even list is refused for Bob, so each subcommand checks a permission he lacks.
        for (String args : new String[] {"reload", "toggle", "list", "addword apple", "removeword darn"}) {
            assertEquals("[Bob] \u00a7cYou do not have permission to do that!\n[Bob] " + USAGE, run("Bob: /simiantiswear " + args));
        }
    }
}
