/*
 * Holds one shared instance that owns the settings, the properties config file and a Restocker
 * whose log calls go to the static info and warn printers. init creates and publishes it once;
 * after that each onInteract from the server thread first checks whether the config file changed,
 * then hands the entity and player to the Restocker. Settings are reloaded into the same Settings
 * object the Restocker reads, so no new wiring is needed after a reload. A missing config file is
 * written with defaults before it is read.
 */
package com.norlarel.mod;

import com.norlarel.core.OriginalStore;
import com.norlarel.core.Restocker;
import com.norlarel.core.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * Code shared by every loader: owns settings, config file and the {@link Restocker}.
 *
 * <p>Calls to {@link #onInteract(Object, Object)} that happen before
 * {@link #init(File, String)} simply do nothing.
 */
public final class ModCommon {

    public static final String MOD_ID = "norlarel";
    public static final String VERSION = "3.0.0";

    /**
     * Written only inside the synchronized init but read without a lock by get and onInteract,
     * which volatile makes visible across threads.
     */
    private static volatile ModCommon instance;

    private final Settings settings = new Settings();
    private final File configFile;
    private final Restocker restocker;

    /**
     * Holds the lastModified value seen at the last reload; nextConfigCheck starts at 0, so the
     * first maybeReloadConfig call always checks the file.
     */
    private long configStamp = Long.MIN_VALUE;
    private long nextConfigCheck;

    private ModCommon(File configDir) {
        this.configFile = new File(configDir, MOD_ID + ".properties");
        OriginalStore store = new OriginalStore(new File(configDir, MOD_ID + "-originals.properties"));
        this.restocker = new Restocker(settings, store, new Restocker.Log() {
            @Override public void info(String message) { ModCommon.info(message); }
            @Override public void warn(String message, Throwable error) { ModCommon.warn(message, error); }
        });
        // Runs before init publishes the instance, so the first interaction already sees the
        // configured values.
        reloadConfig();
    }

    /**
     * Idempotent: the first {@code configDir} wins.
     */
    public static synchronized ModCommon init(File configDir, String platform) {
        if (instance == null) {
            instance = new ModCommon(configDir);
            info("Loaded on " + platform + " (config: " + instance.configFile.getPath() + ")");
        }
        return instance;
    }

    public static ModCommon get() {
        return instance;
    }

    /**
     * @param entity the in-world merchant; null is ignored
     * @param player the interacting player
     */
    public static void onInteract(Object entity, Object player) {
        // Copied to a local so the null check and the call below use the same instance.
        ModCommon common = instance;
        if (common == null || entity == null || !isServerThread()) {
            return;
        }
        common.maybeReloadConfig();
        common.restocker.onInteract(entity, player);
    }

    /**
     * Trades are only changed on the server thread, recognised by its name.
     */
    static boolean isServerThread() {
        String name = Thread.currentThread().getName();
        // Any thread whose name contains "Server" passes; a null name is treated as not the server
        // thread.
        return name != null && name.contains("Server");
    }

    private synchronized void maybeReloadConfig() {
        long now = System.currentTimeMillis();
        // Throttles file checks: a check at 10000 ms sets the next to 12000 ms, so a call at 11999
        // ms returns here at once.
        if (now < nextConfigCheck) {
            return;
        }
        nextConfigCheck = now + 2_000L;
        // lastModified is 0 for a missing file, which differs from the stamp, so reloadConfig runs
        // and rewrites the defaults.
        if (configFile.lastModified() != configStamp) {
            reloadConfig();
        }
    }

    private synchronized void reloadConfig() {
        if (!configFile.isFile()) {
            writeDefaultConfig();
        }
        Properties p = new Properties();
        // If reading fails, p stays empty and every setting below falls back to its default.
        try (InputStream in = new FileInputStream(configFile)) {
            p.load(in);
        } catch (IOException e) {
            warn("Could not read " + configFile, e);
        }

        // "INFINITE" in any case maps to Integer.MAX_VALUE; " 5 " becomes 5; "-1" means unlimited;
        // "abc" logs a warning and becomes 0.
        String max = p.getProperty("maxTrades", "0").trim();
        if (max.equalsIgnoreCase("infinite")) {
            settings.maxTrades = Integer.MAX_VALUE;
        } else {
            try {
                settings.maxTrades = Integer.parseInt(max);
            } catch (NumberFormatException e) {
                warn("maxTrades must be a number or 'infinite', got '" + max + "'; using 0", null);
                settings.maxTrades = 0;
            }
        }
        // Splits on runs of commas or whitespace: "librarian, cleric" gives two names; an empty
        // property gives one empty string, which setBlacklist drops.
        settings.setBlacklist(Arrays.asList(p.getProperty("villagerBlacklist", "").split("[,\\s]+")));
        settings.disablePricePenalty = bool(p, "disablePricePenalty", true);
        settings.allowTravellingMerchants = bool(p, "allowTravellingMerchants", true);
        settings.uninstallMode = bool(p, "uninstallMode", false);
        // Stored so maybeReloadConfig reloads only after the file's timestamp changes again.
        configStamp = configFile.lastModified();
    }

    private static boolean bool(Properties p, String key, boolean def) {
        String v = p.getProperty(key);
        // Only "true" in any case gives true; "yes" or "1" give false.
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    private void writeDefaultConfig() {
        // getAbsoluteFile gives a relative path a parent directory to create.
        File parent = configFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        String text = ""
            + "# NorlaRel configuration. Changes are picked up automatically, no restart needed.\n"
            + "#\n"
            + "# Maximum trades per villager per restock.\n"
            + "#   0 (or less) = unlimited\n"
            + "#   infinite    = unlimited, and the uses counter is reset every time a villager is opened\n"
            + "maxTrades=0\n"
            + "\n"
            + "# Comma separated professions that keep vanilla limits, e.g. LIBRARIAN,CLERIC (1.14+ only)\n"
            + "# ARMORER BUTCHER CARTOGRAPHER CLERIC FARMER FISHERMAN FLETCHER LEATHERWORKER LIBRARIAN\n"
            + "# MASON SHEPHERD TOOLSMITH WEAPONSMITH NITWIT NONE\n"
            + "villagerBlacklist=\n"
            + "\n"
            + "# Stop prices from going up when a trade is used a lot (1.14+ only).\n"
            + "disablePricePenalty=true\n"
            + "\n"
            + "# Also apply unlimited trades to wandering traders (1.14+ only).\n"
            + "allowTravellingMerchants=true\n"
            + "\n"
            + "# Set to true, then open every villager once, to restore all vanilla limits before removing the mod.\n"
            + "uninstallMode=false\n";
        try (OutputStream out = new FileOutputStream(configFile)) {
            // ISO-8859-1 matches the encoding Properties.load uses when reading from an
            // InputStream.
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            warn("Could not write " + configFile, e);
        }
    }

    public static void info(String message) {
        System.out.println("[NorlaRel] " + message);
    }

    public static void warn(String message, Throwable error) {
        System.err.println("[NorlaRel] " + message);
        // A null error, as in the maxTrades warning, prints only the message.
        if (error != null) {
            error.printStackTrace();
        }
    }
}
