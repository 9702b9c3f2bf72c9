package com.norlarel.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mod configuration. Loaded and hot-reloaded by {@code ModCommon}; fields are
 * volatile and the blacklist is a concurrent set so readers see reloads safely.
 */
public class Settings {

    /** Maximum trades per villager per restock. 0 or less means unlimited, {@link Integer#MAX_VALUE} also resets the uses counter. */
    public volatile int maxTrades = 0;

    /** Villager professions that should keep vanilla trades, e.g. {@code LIBRARIAN}. 1.14 and later only. */
    public final Set<String> villagerBlacklist = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** Stops villager prices from rising when a trade is used often. 1.14 and later only. */
    public volatile boolean disablePricePenalty = true;

    /** Also applies unlimited trades to wandering traders. 1.14 and later only. */
    public volatile boolean allowTravellingMerchants = true;

    /** Restores the original trade limits. Opening a villager once is enough. */
    public volatile boolean uninstallMode = false;

    /** Known villager profession names. */
    public static final List<String> PROFESSIONS = Collections.unmodifiableList(Arrays.asList(
        "ARMORER", "BUTCHER", "CARTOGRAPHER", "CLERIC", "FARMER", "FISHERMAN", "FLETCHER",
        "LEATHERWORKER", "LIBRARIAN", "MASON", "SHEPHERD", "TOOLSMITH", "WEAPONSMITH",
        "NITWIT", "NONE", "PRIEST", "BLACKSMITH", "NORMAL", "HUSK"));

    /**
     * Case-insensitive, since stored names are upper-cased too. A null profession is never
     * blacklisted.
     */
    public boolean isBlacklisted(String profession) {
        return profession != null && villagerBlacklist.contains(profession.toUpperCase(Locale.ROOT));
    }

    /**
     * Cleared first, so an empty or null list unblocks every profession.
     */
    public void setBlacklist(Iterable<String> professions) {
        villagerBlacklist.clear();
        if (professions == null) {
            return;
        }
        for (String p : professions) {
            // Null and blank entries are skipped, such as the leading "" from splitting a value
            // that starts with a comma.
            if (p != null && !p.trim().isEmpty()) {
                villagerBlacklist.add(p.trim().toUpperCase(Locale.ROOT));
            }
        }
    }
}
