// Stand-in for Minecraft's MerchantOffer (1.14+): its int fields in the real order, maxUses final. Items are left out.
package net.minecraft.world.item.trading;

public class MerchantOffer {
    private int uses;
    private final int maxUses;
    private int specialPriceDiff;
    private int demand;
    private int xp;

    public MerchantOffer(int uses, int maxUses, int demand) {
        this.uses = uses;
        this.maxUses = maxUses;
        this.demand = demand;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public int getDemand() {
        return demand;
    }
}
