package org.bukkit.entity;

/** Stand-in for a Minecraft entity (not the real Bukkit API): a mob, an arrow or a player, known by name. */
public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
