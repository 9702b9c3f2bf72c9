// Stand-in for Minecraft's WanderingTrader (1.14+): a merchant without villager data.
package net.minecraft.world.entity.npc;

public class WanderingTrader extends AbstractVillager {
}
