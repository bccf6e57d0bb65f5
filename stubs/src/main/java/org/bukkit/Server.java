package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server (not the game, nor the real Bukkit API): it loads plug-ins,
 * keeps the online players, plays the game's part in their fights, heals and chat, runs commands
 * and events, and ticks its scheduler. main() is its console; tests drive it through handle().
 */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** A server whose plug-ins keep their files under folder/plugins/, printing its console to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** Loads each plug-in jar given, then ticks 20 times a second and runs each console line in between. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("."), System.out);
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the end of the input all the same
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(nextTick - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            try {
                if (line == null) {
                    nextTick += 50;
                    server.getScheduler().tick();
                } else if (!server.handle(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(this, loader, folder);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line, as the README lists them; answers false for stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("join")) {
            players.putIfAbsent(words[1], new Player(words[1], out));
        } else if (words[0].equals("op")) {
            players.get(words[1]).setOp(true);
        } else if (words[0].equals("hit") || words[0].equals("shoot")) {
            Entity damager = entity(words[1]);
            Entity victim = entity(words[2]);
            double damage = Double.parseDouble(words[3]);
            pluginManager.callEvent(new EntityDamageByEntityEvent(words[0].equals("hit") ? damager : new Arrow(damager), victim, damage));
            if (victim instanceof Player player) {
                // The damage is applied whatever the listeners did, since this stub's event has no
                // cancel or damage setter; Bukkit's EntityDamageByEntityEvent can be cancelled or
                // have its damage changed.
                player.setHealth(Math.max(0.0D, player.getHealth() - damage));
            }
        } else if (words[0].equals("heal")) {
            Entity entity = entity(words[1]);
            double amount = Double.parseDouble(words[2]);
            pluginManager.callEvent(new EntityRegainHealthEvent(entity, amount));
            if (entity instanceof Player player) {
                // Likewise the heal is applied unconditionally, though Bukkit's
                // EntityRegainHealthEvent can be cancelled or its amount changed.
                player.setHealth(Math.min(20.0D, player.getHealth() + amount));
            }
        } else if (words[0].equals("list")) {
            for (Player player : players.values()) {
                out.println(player.getName() + " " + player.getHealth());
            }
        } else if (words[0].endsWith(":") && entity(words[0].substring(0, words[0].length() - 1)) instanceof Player player) {
            String text = line.substring(line.indexOf(':') + 1).trim();
            if (text.startsWith("/")) {
                dispatchCommand(player, text.substring(1));
            } else if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, text)).isCancelled()) {
                broadcastMessage("<" + player.getName() + "> " + text);
            }
        } else if (!line.isBlank()) {
            dispatchCommand(console, line);
        }
        return true;
    }

    /** The online player of that name, or else a mob. */
    private Entity entity(String name) {
        return players.containsKey(name) ? players.get(name) : new Entity(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Returns nothing, unlike Bukkit's broadcastMessage, which returns the number of recipients.
     */
    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Runs the plug-in command that the line names; its usage follows when the executor answers false. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command: " + commandLine);
        return false;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
