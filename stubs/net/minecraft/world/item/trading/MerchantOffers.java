// Stand-in for Minecraft's MerchantOffers (1.14+): a merchant's offer list.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
