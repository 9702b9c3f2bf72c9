/*
 * Reaches the Fabric Loader API only through reflection, so this class loads even when that API is
 * absent. Each query fetches the loader singleton anew, catches every Throwable and returns a
 * fallback: null for the config directory and field mappings, "unknown" for the version. The
 * version string feeds legacyMinor, whose result isLegacyMinecraft uses to choose between the
 * mixin hook and the event callback.
 */
package com.norlarel.mod.fabric;

import java.lang.reflect.Method;

/** Reflection access to the Fabric Loader. */
final class FabricEnv {
    private FabricEnv() {}

    private static Object loader() {
        try {
            return Class.forName("net.fabricmc.loader.api.FabricLoader")
                .getMethod("getInstance").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }

    static Object configDir() {
        try {
            Object loader = loader();
            return loader == null ? null : loaderMethod("getConfigDir").invoke(loader);
        } catch (Throwable t) {
            return null;
        }
    }

    static String minecraftVersion() {
        try {
            Object loader = loader();
            // A null loader or an empty Optional makes these calls throw, and the catch turns that
            // into "unknown".
            Object optional = loaderMethod("getModContainer", String.class).invoke(loader, "minecraft");
            Object container = optional.getClass().getMethod("get").invoke(optional);
            Object metadata = Class.forName("net.fabricmc.loader.api.ModContainer")
                .getMethod("getMetadata").invoke(container);
            Object version = Class.forName("net.fabricmc.loader.api.metadata.ModMetadata")
                .getMethod("getVersion").invoke(metadata);
            return (String) Class.forName("net.fabricmc.loader.api.Version")
                .getMethod("getFriendlyString").invoke(version);
        } catch (Throwable t) {
            return "unknown";
        }
    }

    /** True for Minecraft 1.x versions before 1.14. */
    static boolean isLegacyMinecraft() {
        // legacyMinor returns -1 for anything it cannot read, so an unknown version counts as
        // modern.
        int minor = legacyMinor();
        return minor >= 0 && minor < 14;
    }

    static int legacyMinor() {
        // Splits on dots, hyphens, plus signs and spaces: "1.12.2" gives major 1 and minor 12,
        // which is legacy; "1.20.1" gives 20; "unknown" fails parseInt and yields -1.
        String[] parts = minecraftVersion().split("[.\\-+ ]");
        try {
            int major = Integer.parseInt(parts[0]);
            return major == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Resolves an intermediary field name to the runtime namespace, or returns
     * null if that is not possible.
     */
    static String mapField(String owner, String name, Class<?> fieldType) {
        try {
            Object loader = loader();
            Object resolver = loaderMethod("getMappingResolver").invoke(loader);
            Method map = Class.forName("net.fabricmc.loader.api.MappingResolver")
                .getMethod("mapFieldName", String.class, String.class, String.class, String.class);
            // Builds a JVM field descriptor, for example class a.b.C becomes "La/b/C;", to go with
            // the intermediary owner and field name that mapFieldName expects.
            String desc = "L" + fieldType.getName().replace('.', '/') + ";";
            return (String) map.invoke(resolver, "intermediary", owner, name, desc);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method loaderMethod(String name, Class<?>... params) throws Exception {
        return Class.forName("net.fabricmc.loader.api.FabricLoader").getMethod(name, params);
    }
}
