package com.norlarel.mod.fabric.mixin;

import com.norlarel.mod.ModCommon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the villager interaction on legacy Fabric by injecting at the head of
 * intermediary method {@code method_13079} of {@code class_985}.
 *
 * <p>{@code require = 0} keeps a missing target method from failing the mixin.</p>
 */
@Mixin(targets = { "net.minecraft.class_985" }, remap = false)
public abstract class LegacyVillagerMixin {
    @Inject(method = { "method_13079" }, at = { @At("HEAD") }, require = 0, remap = false)
    private void norlarel$onInteract(CallbackInfoReturnable<Boolean> cir) {
        ModCommon.onInteract(this, null);
    }
}
