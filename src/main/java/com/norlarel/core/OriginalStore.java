package com.norlarel.core;

import com.norlarel.mod.ModCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * The trade limits each villager had before {@link Restocker} first changed them, keyed by
 * villager UUID. Written to its file on every change, so the record survives a restart.
 */
public final class OriginalStore {

    private final File file;
    /** UUID to comma separated limits, one per offer. */
    private final Properties limits = new Properties();

    public OriginalStore(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                limits.load(in);
            } catch (IOException e) {
                ModCommon.warn("Could not read " + file, e);
            }
        }
    }

    /**
     * @return the recorded limits, or null when none are recorded for {@code id}
     */
    public synchronized int[] get(UUID id) {
        String value = limits.getProperty(id.toString());
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public synchronized void put(UUID id, int[] originals) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < originals.length; i++) {
            value.append(i == 0 ? "" : ",").append(originals[i]);
        }
        limits.setProperty(id.toString(), value.toString());
        save();
    }

    public synchronized void remove(UUID id) {
        limits.remove(id.toString());
        save();
    }

    private void save() {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            limits.store(out, "NorlaRel: original trade limits per villager UUID, one per offer");
        } catch (IOException e) {
            ModCommon.warn("Could not write " + file, e);
        }
    }
}
