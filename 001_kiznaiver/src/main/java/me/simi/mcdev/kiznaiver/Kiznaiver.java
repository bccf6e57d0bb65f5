/*
 * Ties players' health together on a Bukkit server, driven by three boolean config flags:
 * share-damage, share-heal and mirror-damage. onEnable writes the default config and registers
 * this one object as both event listener and /kiznaiver executor. onCommand flips a flag and saves
 * the file at once. The two event handlers read the flags from the live config on every event, so
 * a toggle applies to the next event with no restart. All user-facing text apart from the toggle
 * replies comes from config keys.
 */
package me.simi.mcdev.kiznaiver;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance serves as plugin main class, listener and command executor, so the config that the
 * commands change is the same one the handlers read.
 */
public final class Kiznaiver extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        // Configuration saving
        getConfig().options().copyDefaults();
        // Writes the bundled config.yml to the data folder only when no file exists there, so an
        // admin's edited settings survive a restart.
        saveDefaultConfig();

        // Assigning listeners
        getServer().getPluginManager().registerEvents(this, this);

        // Assigning executors to the /kiznaiver command
        getCommand("kiznaiver").setExecutor(this);
    }

    /**
     * Matches subcommands case-insensitively by argument count and text. Players need
     * kiznaiver.toggle or kiznaiver.reload; non-player senders such as the console skip every
     * permission check. A denied player gets false back, and every handled case returns true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checking executors
        if(sender instanceof Player) {
            Player player = (Player) sender;
            if (command.getName().equalsIgnoreCase("kiznaiver")) {
                // A lone "toggle" only lists the option names and changes nothing.
                if(args.length == 1 && args[0].equalsIgnoreCase("toggle")) {
                    if(player.hasPermission("kiznaiver.toggle")) {
                        player.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Toggle options: " + ChatColor.WHITE + "share-damage share-heal mirror-damage");
                        return true;
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission-message")));
                        return false;
                    }
                } else if(args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    if(player.hasPermission("kiznaiver.reload")) {
                        // Rereads the file from disk. Toggles are saved as soon as they are made,
                        // so a reload loses none of them, and the reply text is read after the
                        // reload so an edited message shows at once.
                        reloadConfig();
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload-message")));
                        return true;
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission-message")));
                        return false;
                    }
                } else if(args.length == 2 && args[0].equalsIgnoreCase("toggle") && args[1].equalsIgnoreCase("share-damage")) {
                    if(player.hasPermission("kiznaiver.toggle")) {
                        // Flips the current value. A missing key reads as false, so the first
                        // toggle of an absent key stores true.
                        if(getConfig().getBoolean("share-damage")) {
                            getConfig().set("share-damage", false);
                            getConfig().options().copyDefaults(true);
                            // Writes the whole in-memory config to disk so the new value survives
                            // restarts and later reloads.
                            saveConfig();
                        } else {
                            getConfig().set("share-damage", true);
                            getConfig().options().copyDefaults(true);
                            saveConfig();
                        }

                        // Reads the value back after the flip, so the reply shows what is now
                        // stored.
                        player.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Share-damage toggled to: " + ChatColor.WHITE + getConfig().getBoolean("share-damage"));
                        return true;
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission-message")));
                        return false;
                    }
                } else if(args.length == 2 && args[0].equalsIgnoreCase("toggle") && args[1].equalsIgnoreCase("share-heal")) {
                    if(player.hasPermission("kiznaiver.toggle")) {
                        // Same flip-and-save pattern as share-damage, applied to the share-heal
                        // key.
                        if(getConfig().getBoolean("share-heal")) {
                            getConfig().set("share-heal", false);
                            getConfig().options().copyDefaults(true);
                            saveConfig();
                        } else {
                            getConfig().set("share-heal", true);
                            getConfig().options().copyDefaults(true);
                            saveConfig();
                        }

                        player.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Share-heal toggled to: " + ChatColor.WHITE + getConfig().getBoolean("share-heal"));
                        return true;
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission-message")));
                        return false;
                    }
                } else if(args.length == 2 && args[0].equalsIgnoreCase("toggle") && args[1].equalsIgnoreCase("mirror-damage")) {
                    if(player.hasPermission("kiznaiver.toggle")) {
                        // Same flip-and-save pattern, for the mirror-damage key.
                        if(getConfig().getBoolean("mirror-damage")) {
                            getConfig().set("mirror-damage", false);
                            getConfig().options().copyDefaults(true);
                            saveConfig();
                        } else {
                            getConfig().set("mirror-damage", true);
                            getConfig().options().copyDefaults(true);
                            saveConfig();
                        }

                        player.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Mirror-damage toggled to: " + ChatColor.WHITE + getConfig().getBoolean("mirror-damage"));
                        return true;
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission-message")));
                        return false;
                    }
                } else {
                    // Fallback for every other argument pattern, such as no arguments, "toggle
                    // foo" or three arguments. It sends each line of the kiznaiver-help list with
                    // & colour codes translated; an empty list sends nothing.
                    for(String message : getConfig().getStringList("kiznaiver-help")) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    }
                    return true;
                }
            }
        } else {
            // Mirrors the player branch step for step but with no permission checks.
            if (command.getName().equalsIgnoreCase("kiznaiver")) {
                if (args.length == 1 && args[0].equalsIgnoreCase("toggle")) {
                    sender.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Toggle options: " + ChatColor.WHITE + "share-damage share-heal mirror-damage");
                    return true;
                } else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    reloadConfig();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload-message")));
                    return true;
                } else if (args.length == 2 && args[0].equalsIgnoreCase("toggle") && args[1].equalsIgnoreCase("share-damage")) {
                    if (getConfig().getBoolean("share-damage")) {
                        getConfig().set("share-damage", false);
                        getConfig().options().copyDefaults(true);
                        saveConfig();
                    } else {
                        getConfig().set("share-damage", true);
                        getConfig().options().copyDefaults(true);
                        saveConfig();
                    }

                    sender.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Share-damage toggled to: " + ChatColor.WHITE + getConfig().getBoolean("share-damage"));
                    return true;
                } else if (args.length == 2 && args[0].equalsIgnoreCase("toggle") && args[1].equalsIgnoreCase("share-heal")) {
                    if (getConfig().getBoolean("share-heal")) {
                        getConfig().set("share-heal", false);
                        getConfig().options().copyDefaults(true);
                        saveConfig();
                    } else {
                        getConfig().set("share-heal", true);
                        getConfig().options().copyDefaults(true);
                        saveConfig();
                    }

                    sender.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Share-heal toggled to: " + ChatColor.WHITE + getConfig().getBoolean("share-heal"));
                    return true;
                } else if (args.length == 2 && args[0].equalsIgnoreCase("toggle") && args[1].equalsIgnoreCase("mirror-damage")) {
                    if (getConfig().getBoolean("mirror-damage")) {
                        getConfig().set("mirror-damage", false);
                        getConfig().options().copyDefaults(true);
                        saveConfig();
                    } else {
                        getConfig().set("mirror-damage", true);
                        getConfig().options().copyDefaults(true);
                        saveConfig();
                    }

                    sender.sendMessage(ChatColor.DARK_GREEN + "[Kiznaiver] " + ChatColor.GRAY + "Mirror-damage toggled to: " + ChatColor.WHITE + getConfig().getBoolean("mirror-damage"));
                    return true;
                } else {
                    for (String message : getConfig().getStringList("kiznaiver-help")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    }
                    return true;
                }
            }
        }

        // Reached only when the command name is not kiznaiver.
        return false;
    }

    /**
     * When share-heal is on and a player regains health, each other online player gains the same
     * amount through setHealth. The healed player's own gain is left to the event itself.
     */
    @EventHandler
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if(getConfig().getBoolean("share-heal") && event.getEntity() instanceof Player) {
            Player healedPlayer = (Player) event.getEntity();
            for(Player player : getServer().getOnlinePlayers()) {
                if(!player.equals(healedPlayer)) {
                    // Clamps at 20.0. For example, 15 + 8 = 23 reaches the cap and sets 20, while
                    // 10 + 4 sets 14.
                    if(player.getHealth() + event.getAmount() >= 20.0D) {
                        player.setHealth(20.0D);
                    } else {
                        player.setHealth(player.getHealth() + event.getAmount());
                    }
                }
            }
        }
    }

    /**
     * Applies two independent effects to damage dealt by an entity. If both flags are on and a
     * player attacks another player, the attacker is hit twice: once as an "other online player"
     * in the shared loop and once by the mirror.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Shared damage is applied with setHealth using the event's damage amount, so the other
        // players' armour and effects play no part.
        if(getConfig().getBoolean("share-damage") && event.getEntity() instanceof Player) {
            Player damagedPlayer = (Player) event.getEntity();
            for(Player player : getServer().getOnlinePlayers()) {
                if(!player.equals(damagedPlayer)) {
                    // A player whose health is at or below the damage is set to 0 and the death
                    // message is broadcast with both names filled in. For example, 6 health and 6
                    // damage gives 0.
                    if(player.getHealth() <= event.getDamage()) {
                        player.setHealth(0.0D);
                        getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&',
                                getConfig().getString("death-by-shared-damage-message")
                                .replace("%player_name%", player.getName())
                                .replace("%damaged_player%", damagedPlayer.getName())));
                    } else {
                        // Otherwise the damage is subtracted directly, for example 20 - 7 = 13.
                        player.setHealth(player.getHealth() - event.getDamage());
                    }
                }
            }
        }
        // Mirror damage does not depend on what was hit, so a player who strikes a mob is also
        // hurt by the same amount.
        if(getConfig().getBoolean("mirror-damage")) {
            if(event.getDamager() instanceof Player) {
                Player player = (Player) event.getDamager();
                if (player.getHealth() <= event.getDamage()) {
                    player.setHealth(0.0D);
                } else {
                    player.setHealth(player.getHealth() - event.getDamage());
                }
            } else if(event.getDamager() instanceof Arrow) {
                // Arrows are traced to their shooter, and only a player shooter is penalised.
                // Other projectiles and non-player shooters are left alone.
                Arrow arrow = (Arrow) event.getDamager();
                if(arrow.getShooter() instanceof Player) {
                    Player player = (Player) arrow.getShooter();
                    // Same clamp-to-zero rule as the direct hit, but unlike shared damage no death
                    // message is broadcast.
                    if (player.getHealth() <= event.getDamage()) {
                        player.setHealth(0.0D);
                    } else {
                        player.setHealth(player.getHealth() - event.getDamage());
                    }
                }
            }
        }
    }
}
