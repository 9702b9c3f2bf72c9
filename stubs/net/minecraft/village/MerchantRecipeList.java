// Stand-in for Minecraft's MerchantRecipeList (before 1.14): a merchant's offer list.
package net.minecraft.village;

import java.util.ArrayList;

public class MerchantRecipeList extends ArrayList<MerchantRecipe> {
}
