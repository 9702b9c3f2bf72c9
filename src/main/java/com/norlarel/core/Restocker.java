package com.norlarel.core;

import java.util.List;
import java.util.UUID;

/**
 * The only place trade limits are ever changed. Called once per player/villager
 * interaction with whatever trade list the interaction exposed.
 */
public final class Restocker {

    public interface Log {
        void info(String message);

        void warn(String message, Throwable error);
    }

    private final Settings settings;
    private final OriginalStore store;
    private final Log log;

    // One report per concern, and only when it actually happens.
    private volatile boolean reportedLayout;
    private volatile boolean reportedFailure;

    public Restocker(Settings settings, OriginalStore store, Log log) {
        this.settings = settings;
        this.store = store;
        this.log = log;
    }

    public Settings settings() {
        return settings;
    }

    /**
     * @return {@code true} when {@code entity} was a merchant and its trades were
     *     updated without error
     */
    public boolean onInteract(Object entity, Object player) {
        if (entity == null || !ReflectiveMerchant.isMerchant(entity)) {
            return false;
        }
        try {
            apply(entity, player);
            // Also true when apply returned early without changing anything.
            return true;
        } catch (Throwable t) {
            // One report is enough; the failure is swallowed so the interaction goes on.
            if (!reportedFailure) {
                reportedFailure = true;
                log.warn("Could not update the trades of " + entity.getClass().getName()
                    + " (this message is only shown once)", t);
            }
            return false;
        }
    }

    private void apply(Object entity, Object player) throws ReflectiveOperationException {
        List<?> offers = ReflectiveMerchant.offers(entity, player);
        if (offers == null || offers.isEmpty()) {
            // Nothing to change for a merchant without offers.
            return;
        }
        UUID id = ReflectiveMerchant.uuid(entity);
        // Without a UUID nothing can be recorded, so the offers stay untouched.
        if (id == null) {
            return;
        }

        // The first offer's layout is used for every offer.
        ReflectiveMerchant.OfferLayout layout = ReflectiveMerchant.layoutOf(offers.get(0));
        String profession = ReflectiveMerchant.profession(entity);
        // A wandering trader is recognised only as a modern-layout merchant with no profession, so
        // allowTravellingMerchants has no effect on legacy layouts.
        boolean wanderingTrader = layout.isModern() && profession == null;
        if (!reportedLayout) {
            reportedLayout = true;
            log.info("Trade access resolved for " + entity.getClass().getName()
                + " (" + layout + ", profession=" + profession + ")");
        }

        boolean blocked = settings.uninstallMode
            || (wanderingTrader && !settings.allowTravellingMerchants)
            || settings.isBlacklisted(profession);
        if (blocked) {
            // Puts back the limits recorded for this villager, if any.
            restore(id, offers, layout);
            return;
        }

        int[] original = store.get(id);
        int[] originals = new int[offers.size()];
        for (int i = 0; i < originals.length; i++) {
            // Recorded values win; offers not yet recorded take their current limit.
            originals[i] = original != null && i < original.length
                ? original[i] : ReflectiveMerchant.getMaxUses(layout, offers.get(i));
        }
        // Only written when the villager is new or has gained offers since it was recorded.
        if (original == null || original.length < originals.length) {
            store.put(id, originals);
        }

        int maxTrades = settings.maxTrades;
        // Example: maxTrades 0 gives Integer.MAX_VALUE on modern layouts and 1,000,000 on legacy
        // ones.
        int limit = maxTrades > 0 ? maxTrades : (layout.isModern() ? Integer.MAX_VALUE : 1_000_000);
        // Legacy layouts are capped at one million.
        if (!layout.isModern() && limit > 1_000_000) {
            limit = 1_000_000;
        }
        for (Object offer : offers) {
            ReflectiveMerchant.setMaxUses(layout, offer, limit);
            // On a legacy layout "infinite" is capped to 1,000,000 but still resets the uses
            // counter.
            if (maxTrades == Integer.MAX_VALUE) {
                // "infinite": the uses counter is reset every time the villager is opened.
                ReflectiveMerchant.setUses(layout, offer, 0);
            }
            if (settings.disablePricePenalty) {
                ReflectiveMerchant.setDemand(layout, offer, 0);
            }
        }
    }

    private void restore(UUID id, List<?> offers, ReflectiveMerchant.OfferLayout layout) throws IllegalAccessException {
        int[] original = store.get(id);
        if (original == null) {
            return;
        }
        // Offers beyond the record keep their current limit.
        for (int i = 0; i < offers.size() && i < original.length; i++) {
            ReflectiveMerchant.setMaxUses(layout, offers.get(i), original[i]);
        }
        // Dropping the record means a later unblocked interaction records the restored limits
        // afresh.
        store.remove(id);
    }
}
