// Stand-in for Fabric API's UseEntityCallback: a player right-clicks an entity. World, hand and hit
// result are left out (null).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionResult;

public interface UseEntityCallback {
    Event<UseEntityCallback> EVENT = new Event<>();

    InteractionResult interact(Object player, Object world, Object hand, Object entity, Object hitResult);
}
