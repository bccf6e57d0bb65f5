package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for Bukkit's event (not the real API): an entity regains health. */
public class EntityRegainHealthEvent {
    private final Entity entity;
    private final double amount;

    public EntityRegainHealthEvent(Entity entity, double amount) {
        this.entity = entity;
        this.amount = amount;
    }

    public Entity getEntity() {
        return entity;
    }

    public double getAmount() {
        return amount;
    }
}
