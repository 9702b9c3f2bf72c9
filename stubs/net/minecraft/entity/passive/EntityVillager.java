// Stand-in for Minecraft's EntityVillager (before 1.14): offers for a player, a UUID, no villager data.
package net.minecraft.entity.passive;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.village.MerchantRecipeList;

public class EntityVillager {
    private final UUID uuid = UUID.randomUUID();
    private final MerchantRecipeList recipes = new MerchantRecipeList();

    public MerchantRecipeList getRecipes(EntityPlayer player) {
        return recipes;
    }

    public UUID getUniqueID() {
        return uuid;
    }
}
