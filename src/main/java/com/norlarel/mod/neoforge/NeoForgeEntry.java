package com.norlarel.mod.neoforge;

import com.norlarel.mod.ModCommon;
import com.norlarel.mod.Reflect;

import java.io.File;
import java.util.function.Consumer;

import net.neoforged.fml.common.Mod;

/**
 * NeoForge entry point. The interaction event class is looked up by name and
 * the listener is registered on the NeoForge event bus.
 */
@Mod(ModCommon.MOD_ID)
public final class NeoForgeEntry {
    public NeoForgeEntry() {
        ModCommon.init(new File("config"), "NeoForge");
        try {
            Class<?> event = Class.forName("net.neoforged.neoforge.event.entity.player.PlayerInteractEvent$EntityInteract");
            Reflect.addListener(event, "net.neoforged.neoforge.common.NeoForge", new Consumer<Object>() {
                @Override
                public void accept(Object e) {
                    ModCommon.onInteract(Reflect.call(e, "getTarget"), Reflect.call(e, "getEntity"));
                }
            });
            ModCommon.info("Hooked villager interaction (NeoForge event bus)");
        } catch (Throwable t) {
            ModCommon.warn("Could not register the villager interaction listener", t);
        }
    }
}
