package com.norlarel.core;

import com.norlarel.mod.Reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reaches a merchant's offers, UUID and profession, and an offer's counters, for
 * {@link Restocker}.
 *
 * <p>Runtime names differ per loader (intermediary, SRG, Mojang), so offers, UUID and counters
 * are found by their shape; nothing in here refers to a Minecraft class.
 */
public final class ReflectiveMerchant {

    private ReflectiveMerchant() {
    }

    /** A merchant is anything with an offers method, see {@link #offersMethod(Class)}. */
    public static boolean isMerchant(Object entity) {
        return offersMethod(entity.getClass()) != null;
    }

    /**
     * @param player passed to the legacy {@code getRecipes(player)} form; may be null
     * @return the live offer list, or null when {@code entity} is no merchant
     */
    public static List<?> offers(Object entity, Object player) throws ReflectiveOperationException {
        Method m = offersMethod(entity.getClass());
        if (m == null) {
            return null;
        }
        return (List<?>) (m.getParameterTypes().length == 0 ? m.invoke(entity) : m.invoke(entity, player));
    }

    /** @return the entity's UUID, or null when it has no public no-arg method returning one */
    public static UUID uuid(Object entity) throws ReflectiveOperationException {
        for (Method m : entity.getClass().getMethods()) {
            if (m.getReturnType() == UUID.class && m.getParameterTypes().length == 0
                && !Modifier.isStatic(m.getModifiers())) {
                Method pub = Reflect.findPublic(entity.getClass(), m.getName());
                if (pub != null) {
                    return (UUID) pub.invoke(entity);
                }
            }
        }
        return null;
    }

    /**
     * @return the profession as text, or null when the entity has no villager data (wandering
     *     traders, villagers before 1.14)
     */
    public static String profession(Object entity) {
        Object data = Reflect.call(entity, "getVillagerData", "method_7231");
        Object profession = data == null ? null : Reflect.call(data, "getProfession", "method_16924");
        return profession == null ? null : profession.toString();
    }

    /**
     * The offer's instance {@code int} fields in declaration order: five or more is the modern
     * offer (uses, maxUses, specialPriceDiff, demand, xp), two to four the legacy one (uses,
     * maxUses), which has no demand.
     */
    public static OfferLayout layoutOf(Object offer) throws NoSuchFieldException {
        List<Field> ints = new ArrayList<>();
        for (Field f : offer.getClass().getDeclaredFields()) {
            if (f.getType() == int.class && !Modifier.isStatic(f.getModifiers())) {
                // Also makes the final maxUses writable.
                f.setAccessible(true);
                ints.add(f);
            }
        }
        if (ints.size() < 2) {
            throw new NoSuchFieldException("No uses and maxUses fields on " + offer.getClass().getName());
        }
        return new OfferLayout(offer.getClass(), ints.get(0), ints.get(1), ints.size() >= 5 ? ints.get(3) : null);
    }

    public static int getMaxUses(OfferLayout layout, Object offer) throws IllegalAccessException {
        return layout.maxUses.getInt(offer);
    }

    public static void setMaxUses(OfferLayout layout, Object offer, int value) throws IllegalAccessException {
        layout.maxUses.setInt(offer, value);
    }

    public static void setUses(OfferLayout layout, Object offer, int value) throws IllegalAccessException {
        layout.uses.setInt(offer, value);
    }

    /** Does nothing on the legacy layout, which has no demand. */
    public static void setDemand(OfferLayout layout, Object offer, int value) throws IllegalAccessException {
        if (layout.demand != null) {
            layout.demand.setInt(offer, value);
        }
    }

    /**
     * The public method returning a subclass of {@code ArrayList} from outside {@code java.},
     * taking no argument or the player.
     */
    private static Method offersMethod(Class<?> type) {
        for (Method m : type.getMethods()) {
            Class<?> r = m.getReturnType();
            if (ArrayList.class.isAssignableFrom(r) && !r.getName().startsWith("java.")
                && m.getParameterTypes().length <= 1 && !Modifier.isStatic(m.getModifiers())) {
                Method pub = Reflect.findPublic(type, m.getName(), m.getParameterTypes());
                if (pub != null) {
                    return pub;
                }
            }
        }
        return null;
    }

    /** Where an offer class keeps its counters. */
    public static final class OfferLayout {
        private final Class<?> type;
        private final Field uses;
        private final Field maxUses;
        /** Null on the legacy layout. */
        private final Field demand;

        OfferLayout(Class<?> type, Field uses, Field maxUses, Field demand) {
            this.type = type;
            this.uses = uses;
            this.maxUses = maxUses;
            this.demand = demand;
        }

        public boolean isModern() {
            return demand != null;
        }

        @Override
        public String toString() {
            return (isModern() ? "modern" : "legacy") + " offers of " + type.getName() + ": uses=" + uses.getName()
                + ", maxUses=" + maxUses.getName() + (isModern() ? ", demand=" + demand.getName() : "");
        }
    }
}
