// Stand-in for Minecraft's AbstractVillager (1.14+): a merchant with a UUID and offers.
package net.minecraft.world.entity.npc;

import java.util.UUID;

import net.minecraft.world.item.trading.MerchantOffers;

public abstract class AbstractVillager {
    private final UUID uuid = UUID.randomUUID();
    private final MerchantOffers offers = new MerchantOffers();

    public UUID getUUID() {
        return uuid;
    }

    public MerchantOffers getOffers() {
        return offers;
    }
}
