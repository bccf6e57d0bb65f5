/*
 * Plugin entry point: on enable it writes the default config if none exists and wires up the chat
 * listener and command executor, and it offers colour formatting and console dispatch helpers to
 * both.
 */
package me.simi.mcdev.simiantiswear;

import me.simi.mcdev.simiantiswear.Commands.MainCommand;
import me.simi.mcdev.simiantiswear.Listeners.PlayerChat;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimiAntiSwear extends JavaPlugin {

    @Override
    public void onEnable() {

        getConfig().options().copyDefaults();
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new PlayerChat(this), this);
        getCommand("simiantiswear").setExecutor(new MainCommand(this));

    }

    public String format(String string) {

        return ChatColor.translateAlternateColorCodes('&', string);

    }

    public void consoleCommand(String command) {

        getServer().dispatchCommand(getServer().getConsoleSender(), command);

    }

}
