package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online player (not the real Bukkit API): health from 0 to 20, every permission
 * when an operator and none otherwise; what the player is sent shows on the console as [NAME] message.
 */
public class Player extends Entity implements CommandSender {
    private final PrintStream console;
    private double health = 20.0D;
    private boolean op;

    public Player(String name, PrintStream console) {
        super(name);
        this.console = console;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        console.println("[" + getName() + "] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return op;
    }
}
