/*
 * Blocks chat messages that contain any configured forbidden word, unless the anti-swear is
 * disabled or the sender has the bypass permission. It warns the sender and can also queue
 * configured console commands.
 */
package me.simi.mcdev.simiantiswear.Listeners;

import me.simi.mcdev.simiantiswear.SimiAntiSwear;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChat implements Listener {

    SimiAntiSwear plugin;

    public PlayerChat(SimiAntiSwear plugin) {

        this.plugin = plugin;

    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {

        // Read on every message, so toggling through the command takes effect immediately.
        if (plugin.getConfig().getBoolean("anti-swear.enabled")) {

            Player player = event.getPlayer();

            if (!player.hasPermission("simiantiswear.bypass")) {

                String message = event.getMessage();

                for (String badword : plugin.getConfig().getStringList("anti-swear.forbidden-words")) {

                    // Case-insensitive substring match: with hell listed, Hello is blocked because
                    // hello contains hell.
                    if (message.toLowerCase().contains(badword.toLowerCase())) {

                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.swear-message")));

                        // Commands are queued only when the list is non-empty, the key is set and
                        // its first entry is not blank.
                        if ((plugin.getConfig().getStringList("anti-swear.console-commands").size() > 0) && (plugin.getConfig().isSet("anti-swear.console-commands")) && !(plugin.getConfig().getStringList("anti-swear.console-commands").get(0)).equalsIgnoreCase("")) {

                            // Chat events are async, so the commands are dispatched on the main thread
                            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                                @Override
                                public void run() {

                                    for (String command : plugin.getConfig().getStringList("anti-swear.console-commands")) {

                                        // %player_name% is replaced with the sender's name before
                                        // the command is dispatched as the console.
                                        plugin.consoleCommand(command.replace("%player_name%", player.getName()));

                                    }

                                }
                            }, 0L);

                        }

                        event.setCancelled(true);
                        // Stops at the first match, so one message triggers one warning and one
                        // batch of commands.
                        return;

                    }

                }

            }

        }

    }

}
