package com.norlarel.mod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Small reflection helpers shared by the loader adapters.
 *
 * <p>Nothing in here refers to a Minecraft class; names are tried in the order given.
 */
public final class Reflect {

    private Reflect() {
    }

    public static boolean classExists(String name) {
        try {
            // Passing false checks presence without running static initialisers. LinkageError
            // covers classes that are present but cannot be linked.
            Class.forName(name, false, Reflect.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Invokes the first of {@code names} that resolves to a public no-arg method, or returns null. */
    public static Object call(Object target, String... names) {
        for (String name : names) {
            Method m = findPublic(target.getClass(), name);
            if (m != null && m.getParameterTypes().length == 0) {
                try {
                    return m.invoke(target);
                } catch (ReflectiveOperationException e) {
                    // Also returns null when the method itself throws, and later names are not
                    // tried.
                    return null;
                }
            }
        }
        return null;
    }

    /** Reads the first of {@code names} that resolves to a readable public field, or returns null. */
    public static Object field(Object target, String... names) {
        for (String name : names) {
            try {
                // An inaccessible field throws IllegalAccessException, and the next name is tried.
                Field f = target.getClass().getField(name);
                return f.get(target);
            } catch (ReflectiveOperationException ignored) {
                // Try the next name.
            }
        }
        return null;
    }

    /** Looks the method up on the first public class or interface in the hierarchy that has it, so it can be invoked even when the runtime class is not public. */
    public static Method findPublic(Class<?> type, String name, Class<?>... params) {
        for (Class<?> c : search(type)) {
            // Only public types are searched, so the returned Method can be invoked even when the
            // runtime class is not public.
            if (Modifier.isPublic(c.getModifiers())) {
                try {
                    return c.getMethod(name, params);
                } catch (NoSuchMethodException ignored) {
                    // Keep looking in the other types.
                }
            }
        }
        return null;
    }

    /** Breadth-first order of the type, its superclasses and interfaces, each once. */
    private static List<Class<?>> search(Class<?> type) {
        List<Class<?>> result = new ArrayList<>();
        Deque<Class<?>> queue = new ArrayDeque<>();
        Set<Class<?>> seen = new HashSet<>();
        queue.add(type);
        while (!queue.isEmpty()) {
            Class<?> c = queue.poll();
            // The seen set keeps an interface reached through several paths to one entry.
            if (c == null || !seen.add(c)) {
                continue;
            }
            result.add(c);
            if (c.getSuperclass() != null) {
                queue.add(c.getSuperclass());
            }
            for (Class<?> i : c.getInterfaces()) {
                queue.add(i);
            }
        }
        return result;
    }

    /**
     * Registers {@code listener} for {@code eventClass}: first through a static
     * {@code BUS} on the event class, then through {@code EVENT_BUS} on
     * {@code busOwner}, using either the two or the four argument {@code addListener}.
     */
    public static void addListener(Class<?> eventClass, String busOwner, Consumer<Object> listener)
        throws Exception {
        try {
            // If BUS exists but has no addListener(Consumer), the EVENT_BUS route below is used.
            Object bus = eventClass.getField("BUS").get(null);
            Method add = findPublic(bus.getClass(), "addListener", Consumer.class);
            if (add != null) {
                add.invoke(bus, listener);
                return;
            }
        } catch (NoSuchFieldException ignored) {
            // Try the owner-class bus below.
        }
        // Failures from here on propagate to the caller.
        Object bus = Class.forName(busOwner).getField("EVENT_BUS").get(null);
        Method add = findPublic(bus.getClass(), "addListener", Class.class, Consumer.class);
        if (add != null) {
            add.invoke(bus, eventClass, listener);
            return;
        }
        // addListener(priority enum, boolean, Class, Consumer).
        for (Method m : bus.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals("addListener") && p.length == 4 && p[0].isEnum()
                && p[1] == boolean.class && p[2] == Class.class && p[3] == Consumer.class) {
                // Prefer the same signature on a public type, if there is one.
                Method pub = findPublic(bus.getClass(), "addListener", p);
                // Enum.valueOf throws IllegalArgumentException when the enum has no NORMAL
                // constant.
                Object normal = enumConstant(p[0], "NORMAL");
                (pub != null ? pub : m).invoke(bus, normal, false, eventClass, listener);
                return;
            }
        }
        throw new NoSuchMethodException("No usable addListener on " + bus.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static Object enumConstant(Class<?> type, String name) {
        // Only called with types that passed isEnum, so asSubclass succeeds.
        return Enum.valueOf(type.asSubclass(Enum.class), name);
    }
}
