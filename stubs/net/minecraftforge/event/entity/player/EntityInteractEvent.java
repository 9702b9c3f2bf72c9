// Stand-in for Forge 1.8's EntityInteractEvent: a player right-clicks an entity.
package net.minecraftforge.event.entity.player;

public class EntityInteractEvent {
    public final Object entityPlayer;
    public final Object target;

    public EntityInteractEvent(Object entityPlayer, Object target) {
        this.entityPlayer = entityPlayer;
        this.target = target;
    }
}
