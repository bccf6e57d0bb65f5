package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler (not the real API): tasks run on the server's main thread as its
 * ticks pass, 20 a second. A delay of 0 runs on the next tick; a period of 0 runs once.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, 0L);
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 1L), period));
        return ++lastId;
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Advances one tick and runs each task that is due, unless an earlier one cancelled it. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick == currentTick && tasks.contains(task)) {
                task.runnable.run();
                if (task.period > 0) {
                    task.nextTick += task.period;
                } else {
                    tasks.remove(task);
                }
            }
        }
    }

    private static class Task {
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        Task(JavaPlugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }
}
