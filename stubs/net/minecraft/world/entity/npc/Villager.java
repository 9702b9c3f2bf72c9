// Stand-in for Minecraft's Villager (1.14+): a merchant with villager data.
package net.minecraft.world.entity.npc;

public class Villager extends AbstractVillager {
    private final VillagerData villagerData;

    public Villager(String profession) {
        villagerData = new VillagerData(new VillagerProfession(profession));
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }
}
