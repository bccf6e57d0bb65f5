/*
 * Handles the simiantiswear command, which lets a sender reload the configuration, flip the
 * anti-swear on or off, print the forbidden word list, or add and remove a word. Every subcommand
 * reads and writes the plugin's configuration through the plugin reference given at construction.
 * Each change is followed by saveConfig, so it reaches disk and is read by the chat listener on
 * its next message. Players go through one branch that checks permissions first, while any other
 * sender goes through a second branch with the same actions and no permission checks. Arguments
 * that match no subcommand fall back to the configured help lines.
 */
package me.simi.mcdev.simiantiswear.Commands;

import java.util.Collections;
import java.util.List;

import me.simi.mcdev.simiantiswear.SimiAntiSwear;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {

    /**
     * Plugin instance used for config access, colour formatting and saving; set once in the
     * constructor.
     */
    SimiAntiSwear plugin;

    public MainCommand(SimiAntiSwear plugin) {

        this.plugin = plugin;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Players take the permission-checked branch; the console and any other non-player sender
        // take the else branch, which runs the same actions unchecked.
        if (sender instanceof Player) {

            Player player = (Player) sender;

            // A different command name skips straight to the final return false.
            if (command.getName().equalsIgnoreCase("simiantiswear")) {

                // Subcommand matching ignores case but needs the exact argument count, so reload
                // with an extra argument falls through to the help lines.
                if ((args.length == 1) && (args[0].equalsIgnoreCase("reload"))) {

                    if (player.hasPermission("simiantiswear.admin")) {

                        // Rereads the config from disk so manual edits take effect; the reload
                        // message is looked up after the reload, so a changed message is shown at
                        // once.
                        plugin.reloadConfig();
                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.reload-message")));
                        return true;

                    } else {

                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.no-permission-message")));
                        // Returning false makes the server also print the command's usage text
                        // after the no-permission message.
                        return false;

                    }

                } else if ((args.length == 1) && (args[0].equalsIgnoreCase("toggle"))) {

                    if (player.hasPermission("simiantiswear.admin")) {

                        // Flips the stored flag and saves it; the chat listener reads this flag on
                        // every message, so the change applies without a reload. Example: true
                        // becomes false and the reply reads Plugin toggled to: false.
                        if (plugin.getConfig().getBoolean("anti-swear.enabled")) {

                            plugin.getConfig().set("anti-swear.enabled", false);
                            plugin.getConfig().options().copyDefaults(true);
                            plugin.saveConfig();

                        } else {

                            plugin.getConfig().set("anti-swear.enabled", true);
                            plugin.getConfig().options().copyDefaults(true);
                            plugin.saveConfig();

                        }

                        // The flag is read back after the save, so the reply shows the new state.
                        player.sendMessage(plugin.format("&a&2[SimiAntiSwear] &7" + "Plugin toggled to: &f" + plugin.getConfig().getBoolean("anti-swear.enabled")));
                        return true;

                    } else {

                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.no-permission-message")));
                        return false;

                    }

                } else if ((args.length == 1) && (args[0].equalsIgnoreCase("list"))) {

                    // Listing needs only the list permission, not admin.
                    if (player.hasPermission("simiantiswear.list")) {

                        // Sends the list's toString form without colour formatting, for example
                        // [bad, worse].
                        player.sendMessage(plugin.getConfig().getStringList("anti-swear.forbidden-words").toString());
                        return true;

                    } else {

                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.no-permission-message")));
                        return false;

                    }

                } else if ((args.length == 2) && (args[0].equalsIgnoreCase("addword"))) {

                    if (player.hasPermission("simiantiswear.admin")) {

                        // The duplicate check is case-sensitive, so Bad can be added beside bad
                        // even though chat matching lowercases both.
                        if (plugin.getConfig().getStringList("anti-swear.forbidden-words").contains(args[1])) {

                            player.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7is already in the list!"));
                            return false;

                        } else {

                            List<String> forbiddenwords = plugin.getConfig().getStringList("anti-swear.forbidden-words");
                            forbiddenwords.add(args[1]);
                            // Keeps the stored list in natural String order, where uppercase sorts
                            // before lowercase: adding Meh to [bad, worse] stores [Meh, bad,
                            // worse].
                            Collections.sort(forbiddenwords);
                            // The edited list is written back under the same key, and saveConfig
                            // then persists it to the file.
                            plugin.getConfig().set("anti-swear.forbidden-words", forbiddenwords);
                            plugin.getConfig().options().copyDefaults(true);
                            plugin.saveConfig();
                            player.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7successfully added to list!"));
                            return true;

                        }

                    } else {

                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.no-permission-message")));
                        return false;

                    }

                } else if ((args.length == 2) && (args[0].equalsIgnoreCase("removeword"))) {

                    if (player.hasPermission("simiantiswear.admin")) {

                        // As with addword, the lookup is case-sensitive, so removeword Bad leaves
                        // bad in place.
                        if (!plugin.getConfig().getStringList("anti-swear.forbidden-words").contains(args[1])) {

                            player.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7is not in the list!"));
                            return false;

                        } else {

                            List<String> forbiddenwords = plugin.getConfig().getStringList("anti-swear.forbidden-words");
                            // List.remove(Object) drops only the first equal entry, so duplicates
                            // written by hand into the file remain.
                            forbiddenwords.remove(args[1]);
                            plugin.getConfig().set("anti-swear.forbidden-words", forbiddenwords);
                            plugin.getConfig().options().copyDefaults(true);
                            plugin.saveConfig();
                            player.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7successfully removed from the list!"));
                            return true;

                        }

                    } else {

                        player.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.no-permission-message")));
                        return false;

                    }

                } else {

                    // Fallback for no arguments, unknown subcommands or wrong argument counts:
                    // each configured help line is colour-formatted and sent, and true suppresses
                    // the usage text.
                    for (String message : plugin.getConfig().getStringList("anti-swear.help-message")) {

                        player.sendMessage(plugin.format(message));

                    }

                    return true;

                }

            }

        } else {

            // Mirror of the player branch without permission checks; a change to any subcommand
            // has to be made in both branches.
            if (command.getName().equalsIgnoreCase("simiantiswear")) {

                if ((args.length == 1) && (args[0].equalsIgnoreCase("reload"))) {

                    plugin.reloadConfig();
                    sender.sendMessage(plugin.format(plugin.getConfig().getString("anti-swear.reload-message")));
                    return true;

                } else if ((args.length == 1) && (args[0].equalsIgnoreCase("toggle"))) {

                    if (plugin.getConfig().getBoolean("anti-swear.enabled")) {

                        plugin.getConfig().set("anti-swear.enabled", false);
                        plugin.getConfig().options().copyDefaults(true);
                        plugin.saveConfig();

                    } else {

                        plugin.getConfig().set("anti-swear.enabled", true);
                        plugin.getConfig().options().copyDefaults(true);
                        plugin.saveConfig();

                    }

                    sender.sendMessage(plugin.format("&a&2[SimiAntiSwear] &7" + "Plugin toggled to: &f" + plugin.getConfig().getBoolean("anti-swear.enabled")));
                    return true;

                } else if ((args.length == 1) && (args[0].equalsIgnoreCase("list"))) {

                    sender.sendMessage(plugin.getConfig().getStringList("anti-swear.forbidden-words").toString());
                    return true;

                } else if ((args.length == 2) && (args[0].equalsIgnoreCase("addword"))) {

                    if (plugin.getConfig().getStringList("anti-swear.forbidden-words").contains(args[1])) {

                        sender.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7is already in the list!"));
                        return false;

                    } else {

                        List<String> forbiddenwords = plugin.getConfig().getStringList("anti-swear.forbidden-words");
                        forbiddenwords.add(args[1]);
                        Collections.sort(forbiddenwords);
                        plugin.getConfig().set("anti-swear.forbidden-words", forbiddenwords);
                        plugin.getConfig().options().copyDefaults(true);
                        plugin.saveConfig();
                        sender.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7successfully added to list!"));
                        return true;

                    }

                } else if ((args.length == 2) && (args[0].equalsIgnoreCase("removeword"))) {

                    if (!plugin.getConfig().getStringList("anti-swear.forbidden-words").contains(args[1])) {

                        sender.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7is not in the list!"));
                        return false;

                    } else {

                        List<String> forbiddenwords = plugin.getConfig().getStringList("anti-swear.forbidden-words");
                        forbiddenwords.remove(args[1]);
                        plugin.getConfig().set("anti-swear.forbidden-words", forbiddenwords);
                        plugin.getConfig().options().copyDefaults(true);
                        plugin.saveConfig();
                        sender.sendMessage(plugin.format("&2[SimiAntiSwear] &7Word &f" + args[1] + " &7successfully removed from the list!"));
                        return true;

                    }

                } else {

                    for (String message : plugin.getConfig().getStringList("anti-swear.help-message")) {

                        sender.sendMessage(plugin.format(message));

                    }

                    return true;

                }

            }

        }

        // Reached only when the command name is not simiantiswear.
        return false;

    }

}
