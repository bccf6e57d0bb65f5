package org.bukkit.entity;

/** Stand-in for an arrow (not the real Bukkit API): it knows who shot it. */
public class Arrow extends Entity {
    private final Entity shooter;

    public Arrow(Entity shooter) {
        super("Arrow");
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
