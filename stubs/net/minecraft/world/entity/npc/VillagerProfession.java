// Stand-in for Minecraft's VillagerProfession (1.14+), whose text is its name, e.g. librarian.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
    private final String name;

    public VillagerProfession(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
