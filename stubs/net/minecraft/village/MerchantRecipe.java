// Stand-in for Minecraft's MerchantRecipe (before 1.14): uses and limit, no demand. Items are left out.
package net.minecraft.village;

public class MerchantRecipe {
    private int toolUses;
    private int maxTradeUses;

    public MerchantRecipe(int toolUses, int maxTradeUses) {
        this.toolUses = toolUses;
        this.maxTradeUses = maxTradeUses;
    }

    public int getToolUses() {
        return toolUses;
    }

    public int getMaxTradeUses() {
        return maxTradeUses;
    }
}
