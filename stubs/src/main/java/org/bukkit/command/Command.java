package org.bukkit.command;

/**
 * Stand-in for a plug-in's command (not the real Bukkit API): the name and usage that plugin.yml
 * declares, and the executor that runs it.
 */
public class Command {
    private final String name;
    private final String usage;
    private CommandExecutor executor;

    public Command(String name, String usage, CommandExecutor executor) {
        this.name = name;
        this.usage = usage;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when it answers false the sender gets the usage, with the label for <command>. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor.onCommand(sender, this, label, args)) {
            return true;
        }
        if (usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return false;
    }
}
