/*
 * Broadcasts a configured list of chat messages to every online player in rotation on a repeating
 * timer, and offers a reload subcommand. On enable it writes the default config, registers itself
 * as the command's executor and starts the timer. Reload rereads the config, cancels this plugin's
 * tasks and starts a new timer, which also returns the rotation to the first message. Text passes
 * through format, which turns '&' color codes into chat colors.
 */
package me.simi.mcdev.simiautomessages;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class SimiAutoMessages extends JavaPlugin {

    BukkitScheduler scheduler;
    /**
     * Position in the message list of the next broadcast; set back to 0 whenever the timer starts.
     */
    private int index;

    @Override
    public void onEnable() {
        System.out.println("Simi auto messages started up!");
        getConfig().options().copyDefaults();
        saveDefaultConfig();
        this.getCommand("simiautomessages").setExecutor(this);
        scheduler = getServer().getScheduler();
        startScheduler();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("simiautomessages")) {
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                // Console and other non-player senders reload without a permission check.
                if (!(sender instanceof Player)) {
                    reloadConfig();
                    stopScheduler();
                    startScheduler();
                    System.out.println(format(getConfig().getString("auto-messages.reload-message")));
                    return true;
                }
                Player player = (Player) sender;

                if (player.hasPermission("simiautomessages.reload")) {
                    reloadConfig();
                    stopScheduler();
                    startScheduler();
                    player.sendMessage(format(getConfig().getString("auto-messages.reload-message")));
                    return true;
                } else {
                    player.sendMessage(format(getConfig().getString("auto-messages.no-permission-message")));
                }

            } else {
                sender.sendMessage(ChatColor.GREEN + "Simi Auto Messages");
            }
        }
        // Only a successful reload returns true; Bukkit shows the command's usage text when false
        // is returned.
        return false;
    }

    public void startScheduler() {

        index = 0;

        // The task starts with no delay and repeats every interval seconds times 20 ticks, so an
        // interval of 60 gives 1200 ticks.
        if (getConfig().getBoolean("auto-messages.enabled")) {

            // Broadcasts the configured messages in turn; "%n%" marks a line break
            scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
                @Override
                public void run() {
                    // Nothing is sent, and index does not advance, while nobody is online or the
                    // list is empty.
                    if (getServer().getOnlinePlayers().size() > 0 && !getConfig().getStringList("auto-messages.messages").isEmpty()) {
                        getServer().broadcastMessage(format(getConfig().getStringList("auto-messages.messages").get(index).replace("%n%", "\n")));
                        index++;
                        // Wraps after the last message, so with three messages index runs 0, 1, 2,
                        // 0.
                        if (index >= getConfig().getStringList("auto-messages.messages").size()) {
                            index = 0;
                        }
                    }
                }
            }, 0L, getConfig().getInt("auto-messages.interval")*20);

        }
    }

    public void stopScheduler() {
        // Cancels every task this plugin scheduled, not only the broadcast timer.
        scheduler.cancelTasks(this);
    }

    public String format(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
