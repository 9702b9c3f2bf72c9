// Stand-in for NeoForge's PlayerInteractEvent: EntityInteract, a player right-clicks an entity.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge, EntityInteract here is not cancellable and has no hand.
 */
public abstract class PlayerInteractEvent extends Event {
    private final Object player;

    protected PlayerInteractEvent(Object player) {
        this.player = player;
    }

    public Object getEntity() {
        return player;
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Object target;

        public EntityInteract(Object player, Object target) {
            super(player);
            this.target = target;
        }

        public Object getTarget() {
            return target;
        }
    }
}
