/*
 * On mod initialization, sets up the shared mod state with a config directory and a platform
 * label, then chooses how villager clicks are hooked. Legacy Minecraft returns early and relies on
 * the mixin. Otherwise the UseEntityCallback interface is found by name and implemented with a
 * dynamic proxy, which is registered on its EVENT field. Each registration failure is logged as a
 * warning instead of being thrown. The proxy always answers with the PASS constant of the
 * callback's result type, found once before registration.
 */
package com.norlarel.mod.fabric;

import com.norlarel.mod.ModCommon;
import com.norlarel.mod.Reflect;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import net.fabricmc.api.ModInitializer;

/**
 * Fabric and Quilt entry point.
 *
 * <p>On Minecraft 1.14 and newer the click is intercepted by the Fabric API
 * {@code UseEntityCallback}, registered through reflection so that a missing
 * Fabric API only produces a warning.</p>
 *
 * <p>On older Minecraft versions the mixin injection in
 * {@link com.norlarel.mod.fabric.mixin.LegacyVillagerMixin} is used instead.</p>
 */
public final class FabricEntry implements ModInitializer {
    private static final String USE_ENTITY_CALLBACK = "net.fabricmc.fabric.api.event.player.UseEntityCallback";

    @Override
    public void onInitialize() {
        ModCommon.init(configDir(), "Fabric/Quilt (Minecraft " + FabricEnv.minecraftVersion() + ")");

        if (FabricEnv.isLegacyMinecraft()) {
            ModCommon.info("Hooked villager interaction (Legacy Fabric mixin)");
            return;
        }

        if (!Reflect.classExists(USE_ENTITY_CALLBACK)) {
            ModCommon.warn(
                "Fabric API is not installed. NorlaRel needs Fabric API (or QFAPI on Quilt) on Minecraft 1.14 and newer.",
                null);
            return;
        }
        try {
            registerCallback();
            ModCommon.info("Hooked villager interaction (Fabric API UseEntityCallback)");
        } catch (Throwable t) {
            ModCommon.warn("Could not register the villager interaction callback", t);
        }
    }

    private static void registerCallback() throws Exception {
        Class<?> callbackType = Class.forName(USE_ENTITY_CALLBACK);
        // The last abstract method seen wins, so this relies on the callback interface exposing a
        // single abstract method, which is the one the proxy implements.
        Method sam = null;
        for (Method m : callbackType.getMethods()) {
            if (Modifier.isAbstract(m.getModifiers())) {
                sam = m;
            }
        }
        if (sam == null) {
            throw new IllegalStateException("UseEntityCallback has no abstract method");
        }

        final Method interact = sam;
        // PASS is resolved once, before the proxy exists, so every interaction returns the same
        // constant and a lookup failure aborts registration instead of failing on each click.
        final Object pass = passResult(interact.getReturnType());

        Object callback = Proxy.newProxyInstance(
            callbackType.getClassLoader(),
            new Class<?>[]{callbackType},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Matches by method name only and needs at least four arguments; the fourth is
                    // passed on as the target and the first as the actor, and returning PASS lets
                    // other handlers and normal processing continue.
                    if (method.getName().equals(interact.getName()) && args != null && args.length >= 4) {
                        ModCommon.onInteract(args[3], args[0]);
                        return pass;
                    }
                    // Object methods are also routed through this handler, so identity-based
                    // hashCode and equals keep the proxy usable in the event's collections; any
                    // other method returns null.
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("toString")) {
                        return "NorlaRel UseEntityCallback";
                    }
                    return null;
                }
            });

        // Event.register takes Object after erasure, so it is looked up and invoked with that
        // signature.
        Object event = callbackType.getField("EVENT").get(null);
        Method register = Class.forName("net.fabricmc.fabric.api.event.Event").getMethod("register", Object.class);
        register.invoke(event, callback);
    }

    private static Object passResult(Class<?> resultType) throws Exception {
        // Try the intermediary and the named field directly, then resolve the
        // intermediary name through Fabric's mapping resolver.
        for (String name : new String[]{"field_5811", "PASS"}) {
            try {
                return resultType.getField(name).get(null);
            } catch (NoSuchFieldException ignored) {
                // try the next candidate
            }
        }
        // Reached when neither name exists at runtime; a null mapping falls through to the
        // exception, which propagates to onInitialize as a warning.
        String mapped = FabricEnv.mapField("net.minecraft.class_1269", "field_5811", resultType);
        if (mapped != null) {
            return resultType.getField(mapped).get(null);
        }
        throw new NoSuchFieldException("PASS on " + resultType.getName());
    }

    /**
     * Falls back to a relative "config" directory when the loader or its config path cannot be
     * obtained.
     */
    private static File configDir() {
        Object dir = FabricEnv.configDir();
        return dir != null ? new File(dir.toString()) : new File("config");
    }
}
