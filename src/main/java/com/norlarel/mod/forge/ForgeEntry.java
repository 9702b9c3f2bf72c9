package com.norlarel.mod.forge;

import com.norlarel.mod.ModCommon;
import com.norlarel.mod.Reflect;

import java.io.File;
import java.util.function.Consumer;

import net.minecraftforge.fml.common.Mod;

/**
 * Forge entry point.
 *
 * <p>Uses the legacy event bus when its class is present and the newer event
 * bus otherwise. The legacy subscribers live in {@link LegacyForgeSubscribers}.</p>
 */
@Mod(value = ModCommon.MOD_ID, modid = ModCommon.MOD_ID, name = "NorlaRel", version = ModCommon.VERSION, acceptableRemoteVersions = "*")
public final class ForgeEntry {
    public ForgeEntry() {
        ModCommon.init(new File("config"), "Forge");
        try {
            if (Reflect.classExists("net.minecraftforge.fml.common.eventhandler.EventBus")) {
                registerLegacy();
            } else {
                registerModern();
            }
        } catch (Throwable t) {
            ModCommon.warn("Could not register the villager interaction listener", t);
        }
    }

    /** Registers a subscriber on the legacy Forge event bus. */
    private static void registerLegacy() throws Exception {
        Object bus = Class.forName("net.minecraftforge.common.MinecraftForge").getField("EVENT_BUS").get(null);
        // Pick the subscriber matching the event class available at runtime.
        Object subscriber = Reflect.classExists("net.minecraftforge.event.entity.player.PlayerInteractEvent$EntityInteract")
            ? new LegacyForgeSubscribers.Forge19()
            : new LegacyForgeSubscribers.Forge18();
        bus.getClass().getMethod("register", Object.class).invoke(bus, subscriber);
        ModCommon.info("Hooked villager interaction (Forge 1.8 - 1.12 event bus)");
    }

    /** Registers a listener on the newer Forge event bus, preferring EntityInteract over EntityInteractSpecific. */
    private static void registerModern() throws Exception {
        Class<?> event;
        try {
            event = Class.forName("net.minecraftforge.event.entity.player.PlayerInteractEvent$EntityInteract");
        } catch (ClassNotFoundException e) {
            event = Class.forName("net.minecraftforge.event.entity.player.PlayerInteractEvent$EntityInteractSpecific");
        }
        Reflect.addListener(event, "net.minecraftforge.common.MinecraftForge", new Consumer<Object>() {
            @Override
            public void accept(Object e) {
                ModCommon.onInteract(Reflect.call(e, "getTarget"), Reflect.call(e, "getEntity", "getPlayer"));
            }
        });
        ModCommon.info("Hooked villager interaction (Forge event bus, " + event.getSimpleName() + ")");
    }
}
