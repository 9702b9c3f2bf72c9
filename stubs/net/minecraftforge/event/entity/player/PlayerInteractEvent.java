// Stand-in for Forge's PlayerInteractEvent (1.9+): EntityInteract, a player right-clicks an entity,
// posted on the legacy EventBus (1.9 - 1.12) or on its own static BUS (newest Forge).
package net.minecraftforge.event.entity.player;

import net.minecraftforge.eventbus.api.bus.EventBus;

public class PlayerInteractEvent {
    private final Object player;

    public PlayerInteractEvent(Object player) {
        this.player = player;
    }

    public Object getEntity() {
        return player;
    }

    public Object getEntityPlayer() {
        return player;
    }

    public static class EntityInteract extends PlayerInteractEvent {
        public static final EventBus<EntityInteract> BUS = new EventBus<>();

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
