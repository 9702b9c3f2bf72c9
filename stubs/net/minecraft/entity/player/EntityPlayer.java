// Stand-in for Minecraft's player entity, the one who opens a villager.
package net.minecraft.entity.player;

public class EntityPlayer {
}
