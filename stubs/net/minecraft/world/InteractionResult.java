// Stand-in for Minecraft's InteractionResult, the answer of Fabric's UseEntityCallback.
package net.minecraft.world;

public enum InteractionResult {
    PASS
}
