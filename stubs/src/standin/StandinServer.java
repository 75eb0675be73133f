// Stand-in for a Paper server (not a Minecraft server): what the plug-in and its tests run on.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Paper server: worlds, players, events, a tick scheduler, a name ban list and
 * PlaceholderAPI, with the plug-in on the class path loaded from its plugin.yml. Every effect is
 * printed as a line naming whom it concerns.
 */
public class StandinServer implements Server, PluginManager {
    private final File folder;
    private final File saved;
    private final List<String> lines = new ArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Human> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Set<String> played = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> bans = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new LinkedHashSet<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
    private final Scheduler scheduler = new Scheduler();
    private PluginDescriptionFile loading;

    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return StandinServer.this;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            say("[CONSOLE] message: " + plain(message));
        }
    };

    private final BanList<String> banList = new BanList<>() {
        @Override
        public BanEntry<String> addBan(String target, String reason, Date expires, String source) {
            bans.put(target, reason);
            save();
            say("[ban] " + target + ": " + plain(reason));
            return () -> target;
        }

        @Override
        public boolean isBanned(String target) {
            return bans.containsKey(target);
        }

        @Override
        public void pardon(String target) {
            if (bans.remove(target) != null) {
                save();
                say("[pardon] " + target);
            }
        }

        @Override
        public Set<BanEntry> getBanEntries() {
            Set<BanEntry> entries = new LinkedHashSet<>();
            for (String target : bans.keySet()) {
                entries.add((BanEntry<String>) () -> target);
            }
            return entries;
        }
    };

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
    }

    /**
     * Starts in the given folder, which keeps server.yml (ban list and joined names) and
     * plugins/; loads PlaceholderAPI when asked, then the plug-in.
     */
    public StandinServer(File folder, boolean placeholderApi) {
        this.folder = folder;
        this.saved = new File(folder, "server.yml");
        Bukkit.setServer(this);
        worlds.put("world", new Flat(this, "world"));
        worlds.put("world_nether", new Flat(this, "world_nether"));
        YamlConfiguration state = YamlConfiguration.loadConfiguration(saved);
        played.addAll(state.getStringList("players"));
        ConfigurationSection banned = state.getConfigurationSection("bans");
        if (banned != null) {
            banned.getKeys(false).forEach(name -> bans.put(name, banned.getString(name, "")));
        }
        played.forEach(this::player);
        if (placeholderApi) {
            Plugin placeholders = new Plugin() {
            };
            plugins.put("PlaceholderAPI", placeholders);
            enabled.add(placeholders);
        }
        loadPlugin();
    }

    @SuppressWarnings("unchecked")
    private void loadPlugin() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> yml = new Yaml().load(in);
            loading = new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
            ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet().forEach(name -> commands.put(name, new PluginCommand()));
            ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
                    .forEach((node, permission) -> permissionDefaults.put(node, String.valueOf(permission.get("default"))));
            JavaPlugin plugin = (JavaPlugin) Class.forName(loading.getMain()).getDeclaredConstructor().newInstance();
            plugins.put(loading.getName(), plugin);
            enabled.add(plugin);
            say("[server] enabling " + loading.getName() + " " + loading.getVersion());
            plugin.onEnable();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
    }

    /** Disables every plug-in, as a server does when it stops. */
    public void stop() {
        new ArrayList<>(enabled).forEach(this::disablePlugin);
        say("[server] stopped");
    }

    public synchronized void say(String line) {
        lines.add(line);
        System.out.println(line);
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public static String plain(Component text) {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }

    /** Plain text of a legacy (section-sign) string. */
    public static String plain(String legacy) {
        return plain(LegacyComponentSerializer.legacySection().deserialize(legacy));
    }

    private void save() {
        YamlConfiguration state = new YamlConfiguration();
        state.set("players", new ArrayList<>(played));
        state.set("bans", new LinkedHashMap<>(bans));
        try {
            state.save(saved);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void joined(String name) {
        if (played.add(name)) {
            save();
        }
    }

    boolean hasPlayed(String name) {
        return played.contains(name);
    }

    Map<String, String> getBans() {
        return bans;
    }

    /** A permission's default from plugin.yml; an unknown one is for operators, as in Bukkit. */
    boolean hasPermission(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** The player of that name, known from now on; an offline-mode server's UUID comes from the name. */
    public Human player(String name) {
        return players.computeIfAbsent(name, n -> new Human(this, n, offlineId(n)));
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Human online(String name) {
        Human human = players.get(name);
        if (human == null || !human.isOnline()) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return human;
    }

    public CommandSender getConsole() {
        return console;
    }

    public File getFolder() {
        return folder;
    }

    public PluginDescriptionFile getLoadingDescription() {
        return loading;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public boolean isEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    public Map<String, PlaceholderExpansion> getExpansions() {
        return expansions;
    }

    /** Runs the handlers of exactly this event class by priority; ignoreCancelled ones skip a cancelled event. */
    public <E extends Event> E callEvent(E event) {
        // Only handlers whose parameter is exactly the event's class run. Bukkit also calls
        // handlers registered for a superclass, such as EntityDamageEvent handlers for an
        // EntityDamageByEntityEvent.
        List<Handler> called = handlers.stream()
                .filter(handler -> handler.method.getParameterTypes()[0] == event.getClass())
                .sorted(Comparator.comparing(handler -> handler.info.priority()))
                .toList();
        for (Handler handler : called) {
            if (handler.info.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here. Bukkit also registers handlers that the listener
        // class declares as non-public, through getDeclaredMethods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, info));
            }
        }
    }

    /** As in Bukkit: no longer enabled, then onDisable, then its tasks and listeners are gone. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            if (plugin instanceof JavaPlugin javaPlugin) {
                javaPlugin.onDisable();
            }
            scheduler.cancelTasks(plugin);
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Human::isOnline).toList();
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** A UUID that never joined gives a player with no name, as in Bukkit. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst()
                .orElseGet(() -> new Human(this, null, id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return players.containsKey(name) ? players.get(name) : new Human(this, name, offlineId(name));
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int broadcast(Component message) {
        say("[broadcast] " + plain(message));
        return getOnlinePlayers().size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BanList<?>> T getBanList(BanList.Type type) {
        // The type is ignored, so an IP ban list request gets the same name list. Bukkit keeps a
        // separate list for BanList.Type.IP.
        return (T) banList;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The owner is not passed to the chest, while the inventory Bukkit creates returns that
        // owner from getHolder.
        return new Chest(InventoryType.CHEST, title, size);
    }
}
