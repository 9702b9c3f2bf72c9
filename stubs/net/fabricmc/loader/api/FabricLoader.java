// Stand-in for Fabric Loader's FabricLoader: the config folder is config/ under the working folder,
// and the minecraft container's version is the one the host sets.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** The emulated Minecraft version, set by the host per mode. */
    public static volatile String minecraftVersion = "1.20.1";

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Paths.get("config").toAbsolutePath();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return id.equals("minecraft") ? Optional.<ModContainer>of(new Minecraft(minecraftVersion)) : Optional.<ModContainer>empty();
    }

    /** The minecraft container, which is its own metadata and version. */
    private static final class Minecraft implements ModContainer, ModMetadata, Version {
        private final String version;

        Minecraft(String version) {
            this.version = version;
        }

        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return version;
        }
    }
}
