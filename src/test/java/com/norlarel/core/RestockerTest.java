package com.norlarel.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The trade rules (job 7) and the recorded original limits (job 9). */
public class RestockerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Settings settings = new Settings();

    private Restocker restocker(File originals) {
        return new Restocker(settings, new OriginalStore(originals), new Restocker.Log() {
            @Override public void info(String message) { }
            @Override public void warn(String message, Throwable error) { throw new AssertionError(message, error); }
        });
    }

    private static <T extends AbstractVillager> T withOffers(T merchant) {
        merchant.getOffers().add(new MerchantOffer(3, 12, 4));
        merchant.getOffers().add(new MerchantOffer(0, 16, 0));
        return merchant;
    }

    private static void assertLimits(AbstractVillager merchant, int... limits) {
        for (int i = 0; i < limits.length; i++) {
            assertEquals(limits[i], merchant.getOffers().get(i).getMaxUses());
        }
    }

    @Test
    public void unlimitedByDefaultAndNonMerchantsLeftAlone() throws Exception {
        Restocker restocker = restocker(folder.newFile());
        Villager villager = withOffers(new Villager("farmer"));
        assertTrue(restocker.onInteract(villager, null));
        for (MerchantOffer offer : villager.getOffers()) {
            assertEquals(Integer.MAX_VALUE, offer.getMaxUses());
            assertEquals(0, offer.getDemand());
        }
        assertEquals(3, villager.getOffers().get(0).getUses());

        EntityVillager legacy = new EntityVillager();
        legacy.getRecipes(null).add(new MerchantRecipe(3, 7));
        assertTrue(restocker.onInteract(legacy, null));
        assertEquals(1_000_000, legacy.getRecipes(null).get(0).getMaxTradeUses());
        assertEquals(3, legacy.getRecipes(null).get(0).getToolUses());

        assertFalse(restocker.onInteract(new Object(), null));
    }

    @Test
    public void maxTradesSetsTheLimitAndInfiniteResetsUses() throws Exception {
        Restocker restocker = restocker(folder.newFile());
        settings.maxTrades = 5;
        Villager villager = withOffers(new Villager("farmer"));
        restocker.onInteract(villager, null);
        assertLimits(villager, 5, 5);
        assertEquals(3, villager.getOffers().get(0).getUses());

        settings.maxTrades = Integer.MAX_VALUE;
        restocker.onInteract(villager, null);
        assertLimits(villager, Integer.MAX_VALUE, Integer.MAX_VALUE);
        assertEquals(0, villager.getOffers().get(0).getUses());
    }

    @Test
    public void blockedMerchantsGetTheirRecordedLimitsBack() throws Exception {
        File file = folder.newFile();
        Restocker restocker = restocker(file);
        Villager librarian = withOffers(new Villager("librarian"));
        WanderingTrader trader = withOffers(new WanderingTrader());
        Villager farmer = withOffers(new Villager("farmer"));
        restocker.onInteract(librarian, null);
        restocker.onInteract(trader, null);
        restocker.onInteract(farmer, null);
        assertLimits(librarian, Integer.MAX_VALUE, Integer.MAX_VALUE);

        settings.setBlacklist(Collections.singletonList("LIBRARIAN"));
        settings.allowTravellingMerchants = false;
        restocker.onInteract(librarian, null);
        restocker.onInteract(trader, null);
        restocker.onInteract(farmer, null);
        assertLimits(librarian, 12, 16);
        assertLimits(trader, 12, 16);
        assertLimits(farmer, Integer.MAX_VALUE, Integer.MAX_VALUE);

        settings.uninstallMode = true;
        restocker.onInteract(farmer, null);
        assertLimits(farmer, 12, 16);
        OriginalStore store = new OriginalStore(file);
        assertNull(store.get(librarian.getUUID()));
        assertNull(store.get(trader.getUUID()));
        assertNull(store.get(farmer.getUUID()));
    }

    @Test
    public void originalsSurviveARestartAndGrowWithNewOffers() throws Exception {
        File file = new File(folder.getRoot(), "config/norlarel-originals.properties");
        Villager villager = withOffers(new Villager("farmer"));
        restocker(file).onInteract(villager, null);
        assertArrayEquals(new int[] {12, 16}, new OriginalStore(file).get(villager.getUUID()));

        villager.getOffers().add(new MerchantOffer(0, 20, 0));
        restocker(file).onInteract(villager, null);
        assertArrayEquals(new int[] {12, 16, 20}, new OriginalStore(file).get(villager.getUUID()));

        settings.uninstallMode = true;
        restocker(file).onInteract(villager, null);
        assertLimits(villager, 12, 16, 20);
    }
}
