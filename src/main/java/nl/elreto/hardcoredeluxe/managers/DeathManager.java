/*
 * Keeps the set of dead player UUIDs, their death locations and a running death count, and writes
 * all three to deaths.yml in the plugin data folder. The constructor loads this state once, first
 * moving older deaths.json and death-locations.json data into YAML when deaths.yml does not exist
 * yet. Each call to addDeadPlayer or removeDeadPlayer rewrites the whole file through saveDeaths,
 * so the file follows every change. Callers read the data through isDead, getDeathLocation and a
 * copied set from getDeadPlayers.
 */
package nl.elreto.hardcoredeluxe.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nl.elreto.hardcoredeluxe.HardcoreDeluxe;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages player deaths, dead player set, and death locations.
 */
public class DeathManager {
    
    private final HardcoreDeluxe plugin;
    private final File deathsFile;
    private FileConfiguration deathsConfig;
    /**
     * Being in this set is what marks a player dead; isDead, getDeadPlayersCount and the
     * dead-players list in the file all come from it.
     */
    private Set<UUID> deadPlayers;
    /**
     * Holds only players whose death location was known, so a player can be dead with no entry
     * here.
     */
    private Map<UUID, DeathLocation> deathLocations;
    /**
     * Raised on every addDeadPlayer call and never lowered by removeDeadPlayer, so it counts
     * deaths over time rather than players currently dead.
     */
    private long totalDeaths;
    
    public DeathManager(HardcoreDeluxe plugin) {
        this.plugin = plugin;
        // loadDeaths and saveDeaths both read and write this one path.
        this.deathsFile = new File(plugin.getDataFolder(), "deaths.yml");
        this.deadPlayers = new HashSet<>();
        this.deathLocations = new HashMap<>();
        
        // The collections are created above first because loading and migration add straight into
        // them.
        loadDeaths();
    }
    
    /**
     * Adds a player to the dead players set.
     *
     * @param uuid The player's UUID
     * @param deathLoc The death location
     */
    public void addDeadPlayer(UUID uuid, Location deathLoc) {
        // Adding a UUID that is already dead leaves the set unchanged but still raises totalDeaths
        // below.
        deadPlayers.add(uuid);
        // A null location keeps whatever location was stored for this player earlier.
        if (deathLoc != null) {
            deathLocations.put(uuid, new DeathLocation(deathLoc));
        }
        totalDeaths++;
        saveDeaths();
    }
    
    /**
     * Removes a player from the dead players set (for revive).
     *
     * @param uuid The player's UUID
     */
    public void removeDeadPlayer(UUID uuid) {
        deadPlayers.remove(uuid);
        // Both entries are dropped together so a revived player carries no old death location into
        // a later death.
        deathLocations.remove(uuid);
        saveDeaths();
    }
    
    /**
     * Checks if a player is dead.
     *
     * @param uuid The player's UUID
     * @return true if dead
     */
    public boolean isDead(UUID uuid) {
        return deadPlayers.contains(uuid);
    }
    
    /**
     * Gets a player's death location.
     *
     * @param uuid The player's UUID
     * @return The death location or null if none
     */
    public Location getDeathLocation(UUID uuid) {
        DeathLocation dl = deathLocations.get(uuid);
        return dl != null ? dl.toLocation() : null;
    }
    
    /**
     * Gets all dead players.
     *
     * @return Set of dead player UUIDs
     */
    public Set<UUID> getDeadPlayers() {
        // Returns a copy, so a caller can loop over it while calling removeDeadPlayer, as the
        // revive-all menu does, without disturbing the loop.
        return new HashSet<>(deadPlayers);
    }
    
    /**
     * Gets total deaths.
     *
     * @return Total deaths
     */
    public long getTotalDeaths() {
        return totalDeaths;
    }
    
    /**
     * Gets dead players count.
     *
     * @return Number of dead players
     */
    public int getDeadPlayersCount() {
        return deadPlayers.size();
    }
    
    /**
     * Loads death data.
     */
    private void loadDeaths() {
        // Check for old JSON files and migrate
        File oldDeathsJson = new File(plugin.getDataFolder(), "deaths.json");
        File oldLocationsJson = new File(plugin.getDataFolder(), "death-locations.json");
        
        // Migration runs only while deaths.yml is absent; once saveDeaths has written that file,
        // later starts skip this branch even if the JSON files are still there.
        if ((oldDeathsJson.exists() || oldLocationsJson.exists()) && !deathsFile.exists()) {
            plugin.getLogger().info("Migrating old JSON files to deaths.yml...");
            migrateFromJson(oldDeathsJson, oldLocationsJson);
        }
        
        // Load from YAML
        if (!deathsFile.exists()) {
            // With no file, an empty configuration is kept and totalDeaths stays 0.
            deathsConfig = YamlConfiguration.loadConfiguration(deathsFile);
            return;
        }
        
        // After a migration this reads back the file just written; the sets already hold the
        // migrated values, and adding the same UUIDs again changes nothing.
        deathsConfig = YamlConfiguration.loadConfiguration(deathsFile);
        totalDeaths = deathsConfig.getLong("total-deaths", 0);
        
        // Load dead players
        if (deathsConfig.contains("dead-players")) {
            // Each string is parsed on its own, so one malformed UUID is logged and skipped while
            // the rest still load.
            for (String uuidStr : deathsConfig.getStringList("dead-players")) {
                try {
                    UUID uuid = UUID.fromString(uuidStr);
                    deadPlayers.add(uuid);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in deaths.yml: " + uuidStr);
                }
            }
        }
        
        // Load death locations
        if (deathsConfig.contains("death-locations")) {
            ConfigurationSection locationsSection = deathsConfig.getConfigurationSection("death-locations");
            if (locationsSection != null) {
                for (String uuidStr : locationsSection.getKeys(false)) {
                    try {
                        UUID uuid = UUID.fromString(uuidStr);
                        ConfigurationSection locSection = locationsSection.getConfigurationSection(uuidStr);
                        if (locSection != null) {
                            // Missing keys fall back to the name "world" and to 0 for coordinates
                            // and angles.
                            String worldName = locSection.getString("world", "world");
                            double x = locSection.getDouble("x", 0);
                            double y = locSection.getDouble("y", 0);
                            double z = locSection.getDouble("z", 0);
                            float yaw = (float) locSection.getDouble("yaw", 0);
                            float pitch = (float) locSection.getDouble("pitch", 0);
                            
                            // If the saved world is not loaded, the same coordinates are placed in
                            // the first loaded world instead.
                            World world = Bukkit.getWorld(worldName);
                            if (world == null) {
                                world = Bukkit.getWorlds().get(0);
                            }
                            Location loc = new Location(world, x, y, z, yaw, pitch);
                            deathLocations.put(uuid, new DeathLocation(loc));
                        }
                    } catch (Exception e) {
                        plugin.getLogger().warning("Failed to load death location for " + uuidStr);
                    }
                }
            }
        }
    }
    
    /**
     * Saves death data.
     */
    public void saveDeaths() {
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            // Building a fresh configuration on every save means players removed from the sets
            // also vanish from the file, instead of lingering from the last load.
            deathsConfig = new YamlConfiguration();
            deathsConfig.set("total-deaths", totalDeaths);
            
            // Save dead players
            List<String> uuidList = new ArrayList<>();
            // For example, two dead players are written as a dead-players list holding their two
            // UUID strings.
            for (UUID uuid : deadPlayers) {
                uuidList.add(uuid.toString());
            }
            deathsConfig.set("dead-players", uuidList);
            
            // Save death locations
            deathsConfig.set("death-locations", null); // Clear first
            for (Map.Entry<UUID, DeathLocation> entry : deathLocations.entrySet()) {
                DeathLocation dl = entry.getValue();
                Location loc = dl.toLocation();
                
                // Skip invalid locations
                if (loc == null || loc.getWorld() == null) {
                    continue;
                }
                
                // For a player with UUID u, the values land under death-locations.u.world,
                // death-locations.u.x and so on through pitch.
                String path = "death-locations." + entry.getKey().toString();
                deathsConfig.set(path + ".world", loc.getWorld().getName());
                deathsConfig.set(path + ".x", loc.getX());
                deathsConfig.set(path + ".y", loc.getY());
                deathsConfig.set(path + ".z", loc.getZ());
                deathsConfig.set(path + ".yaw", loc.getYaw());
                deathsConfig.set(path + ".pitch", loc.getPitch());
            }
            
            // The file is overwritten; an IOException is only logged and memory is left as it is,
            // so the next save writes the full state again.
            deathsConfig.save(deathsFile);
        } catch (IOException e) {
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Could not save deaths.yml", e);
        }
    }
    
    /**
     * Migrates old JSON data to YAML format.
     *
     * @param oldDeathsJson Old deaths.json file
     * @param oldLocationsJson Old death-locations.json file
     */
    private void migrateFromJson(File oldDeathsJson, File oldLocationsJson) {
        try {
            // Migrate dead players
            if (oldDeathsJson.exists()) {
                // Gson reads a JSON array of UUID strings into a set; a null result, as from an
                // empty file, adds nothing.
                try (java.io.FileReader reader = new java.io.FileReader(oldDeathsJson)) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    com.google.gson.reflect.TypeToken<HashSet<UUID>> typeToken =
                        new com.google.gson.reflect.TypeToken<HashSet<UUID>>(){};
                    Set<UUID> loaded = gson.fromJson(reader, typeToken.getType());
                    if (loaded != null) {
                        deadPlayers.addAll(loaded);
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Could not migrate deaths.json: " + e.getMessage());
                    // An unreadable file ends the migration as an error: no file is renamed and
                    // it is not reported complete, so the old file stays where it is to be mended.
                    throw e;
                }
            }
            
            // Migrate death locations
            if (oldLocationsJson.exists()) {
                try (java.io.FileReader reader = new java.io.FileReader(oldLocationsJson)) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    com.google.gson.reflect.TypeToken<Map<String, LocationData>> typeToken =
                        new com.google.gson.reflect.TypeToken<Map<String, LocationData>>(){};
                    Map<String, LocationData> loaded = gson.fromJson(reader, typeToken.getType());
                    if (loaded != null) {
                        for (Map.Entry<String, LocationData> entry : loaded.entrySet()) {
                            // Each entry has its own try, so a bad UUID key or an entry that
                            // throws is logged and skipped while the others are still migrated.
                            try {
                                UUID uuid = UUID.fromString(entry.getKey());
                                LocationData locData = entry.getValue();
                                World world = Bukkit.getWorld(locData.worldName);
                                if (world == null) {
                                    world = Bukkit.getWorlds().get(0);
                                }
                                Location loc = new Location(world, locData.x, locData.y, locData.z, locData.yaw, locData.pitch);
                                deathLocations.put(uuid, new DeathLocation(loc));
                            } catch (Exception e) {
                                plugin.getLogger().warning("Failed to migrate death location for " + entry.getKey());
                            }
                        }
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Could not migrate death-locations.json: " + e.getMessage());
                    // Rethrown to the outer catch, as for deaths.json, which skips the save, the
                    // renames and the completion message.
                    throw e;
                }
            }
            
            // Save migrated data
            saveDeaths();
            
            // Backup old files
            if (oldDeathsJson.exists()) {
                // The old files are renamed to .backup names rather than deleted.
                oldDeathsJson.renameTo(new File(plugin.getDataFolder(), "deaths.json.backup"));
            }
            if (oldLocationsJson.exists()) {
                oldLocationsJson.renameTo(new File(plugin.getDataFolder(), "death-locations.json.backup"));
            }
            
            plugin.getLogger().info("Migration complete! Old JSON files have been backed up.");
            
        } catch (Exception e) {
            // Exceptions rethrown above end up here; the method returns normally and loadDeaths
            // goes on with whatever the sets already hold.
            plugin.getLogger().log(java.util.logging.Level.WARNING, "Error during migration: " + e.getMessage(), e);
        }
    }
    
    /**
     * Helper class for JSON deserialization.
     */
    private static class LocationData {
        /**
         * Gson fills these fields by name, so the old JSON keys must be worldName, x, y, z, yaw
         * and pitch; an absent numeric key leaves its field at 0.
         */
        String worldName;
        double x;
        double y;
        double z;
        float yaw;
        float pitch;
    }
}
