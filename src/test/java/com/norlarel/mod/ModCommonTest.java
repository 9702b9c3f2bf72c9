package com.norlarel.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The config file (job 8), through the one {@link ModCommon} of this class loader. */
public class ModCommonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Villager villager(String profession) {
        Villager villager = new Villager(profession);
        villager.getOffers().add(new MerchantOffer(3, 12, 4));
        return villager;
    }

    private static void write(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static void interactOnServerThread(final Object entity) throws InterruptedException {
        Thread server = new Thread(new Runnable() {
            @Override
            public void run() {
                ModCommon.onInteract(entity, null);
            }
        }, "Server thread");
        server.start();
        server.join();
    }

    @Test
    public void configFileIsReadToleratedReloadedAndRewritten() throws Exception {
        File dir = folder.getRoot();
        File config = new File(dir, "norlarel.properties");
        write(config, "maxTrades=lots\n");
        ModCommon.init(dir, "test");

        // A bad maxTrades counts as 0: unlimited, uses kept. Other threads change nothing.
        Villager farmer = villager("farmer");
        ModCommon.onInteract(farmer, null);
        assertEquals(12, farmer.getOffers().get(0).getMaxUses());
        interactOnServerThread(farmer);
        assertEquals(Integer.MAX_VALUE, farmer.getOffers().get(0).getMaxUses());
        assertEquals(3, farmer.getOffers().get(0).getUses());

        // Picked up on the next interaction at least 2 s after the last check.
        Thread.sleep(2_100);
        write(config, "maxTrades = Infinite\nvillagerBlacklist=LIBRARIAN, cleric\n");
        Villager librarian = villager("librarian");
        Villager cleric = villager("cleric");
        Villager butcher = villager("butcher");
        interactOnServerThread(librarian);
        interactOnServerThread(cleric);
        interactOnServerThread(butcher);
        assertEquals(12, librarian.getOffers().get(0).getMaxUses());
        assertEquals(12, cleric.getOffers().get(0).getMaxUses());
        assertEquals(Integer.MAX_VALUE, butcher.getOffers().get(0).getMaxUses());
        assertEquals(0, butcher.getOffers().get(0).getUses());

        // A deleted file is written again with the defaults, which take effect.
        Thread.sleep(2_100);
        assertTrue(config.delete());
        Villager mason = villager("mason");
        interactOnServerThread(mason);
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.ISO_8859_1).contains("\nmaxTrades=0\n"));
        assertEquals(Integer.MAX_VALUE, mason.getOffers().get(0).getMaxUses());
        assertEquals(3, mason.getOffers().get(0).getUses());
    }
}
