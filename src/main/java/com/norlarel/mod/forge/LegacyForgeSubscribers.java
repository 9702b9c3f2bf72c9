package com.norlarel.mod.forge;

import com.norlarel.mod.ModCommon;
import com.norlarel.mod.Reflect;

import net.minecraftforge.event.entity.player.EntityInteractEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Event subscribers for the legacy Forge event bus, registered by
 * {@link ForgeEntry}: {@code Forge18} handles {@code EntityInteractEvent},
 * {@code Forge19} handles {@code PlayerInteractEvent.EntityInteract}.
 */
final class LegacyForgeSubscribers {
    private LegacyForgeSubscribers() {}

    public static final class Forge18 {
        @SubscribeEvent
        public void onInteract(EntityInteractEvent event) {
            ModCommon.onInteract(Reflect.field(event, "target"), Reflect.field(event, "entityPlayer"));
        }
    }

    public static final class Forge19 {
        @SubscribeEvent
        public void onInteract(PlayerInteractEvent.EntityInteract event) {
            ModCommon.onInteract(Reflect.call(event, "getTarget"), Reflect.call(event, "getEntityPlayer"));
        }
    }
}
