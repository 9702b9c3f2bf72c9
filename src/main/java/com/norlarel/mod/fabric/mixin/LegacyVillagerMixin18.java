package com.norlarel.mod.fabric.mixin;

import com.norlarel.mod.ModCommon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The same hook as {@link LegacyVillagerMixin}, targeting intermediary method
 * {@code method_2537} of {@code class_985} instead.
 */
@Mixin(targets = { "net.minecraft.class_985" }, remap = false)
public abstract class LegacyVillagerMixin18 {
    @Inject(method = { "method_2537" }, at = { @At("HEAD") }, require = 0, remap = false)
    private void norlarel$onInteract(CallbackInfoReturnable<Boolean> cir) {
        ModCommon.onInteract(this, null);
    }
}
