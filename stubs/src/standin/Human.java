// A stand-in server player, online or not, who may join, die, move, click, chat and quit.
package standin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Human implements Player {
    private final StandinServer server;
    private final String name;
    private final UUID id;
    private final Set<UUID> hidden = new HashSet<>();
    private final InventoryView crafting = new Chest(InventoryType.CRAFTING, Component.text("Crafting"), 5).view();
    private InventoryView view;
    private final Chest own = new Chest(InventoryType.PLAYER, Component.text("Inventory"), 36);
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private boolean online;
    private boolean dead;

    public Human(StandinServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
        this.location = server.getWorlds().get(0).getSpawnLocation();
    }

    private void say(String effect) {
        server.say("[" + name + "] " + effect);
    }

    private static Location copy(Location location) {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /** A name on the ban list reaches the login event already refused, as on a real server. */
    void join(boolean asOp) {
        op = asOp;
        PlayerLoginEvent login = new PlayerLoginEvent(this);
        String banReason = server.getBans().get(name);
        if (banReason != null) {
            login.disallow(PlayerLoginEvent.Result.KICK_BANNED, banReason);
        }
        server.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            say("login refused: " + StandinServer.plain(login.getKickMessage()));
            return;
        }
        online = true;
        server.joined(name);
        say("joined");
        server.callEvent(new PlayerJoinEvent(this));
    }

    void quit() {
        closeInventory();
        online = false;
        say("left");
    }

    void die(String deathMessage) {
        dead = true;
        say("died");
        PlayerDeathEvent death = server.callEvent(new PlayerDeathEvent(this, Component.text(deathMessage)));
        if (death.deathMessage() != null) {
            server.broadcast(death.deathMessage());
        }
    }

    /** A walk in this world fires the move event; a trip to another world (a portal) does not. */
    void move(Location to) {
        if (to.getWorld() == location.getWorld() && server.callEvent(new PlayerMoveEvent(this, copy(to))).isCancelled()) {
            say("move to " + to + " cancelled");
        } else {
            location = copy(to);
            say("moved to " + to);
        }
    }

    /** Slots past the open chest's are the player's own inventory, as raw slots are numbered on a real server. */
    void click(int slot) {
        if (view == null) {
            say("has no inventory open");
            return;
        }
        Chest top = (Chest) view.getTopInventory();
        Chest clicked = slot < top.items.length ? top : own;
        int index = clicked == top ? slot : slot - top.items.length;
        ItemStack item = clicked.items[index];
        say("clicks slot " + slot + ": " + (item == null ? "nothing" : item.getType() + " " + item.getItemMeta()));
        if (!server.callEvent(new InventoryClickEvent(view, this, clicked, item)).isCancelled() && item != null) {
            clicked.items[index] = null;
            say("takes " + item.getType());
        }
    }

    void give(ItemStack item) {
        int index = Arrays.asList(own.items).indexOf(null);
        own.items[index] = item;
        say("gets " + item.getType() + " in slot " + index);
    }

    /** Chat arrives off the main thread, as on a real server; what no listener cancels is shown to everyone. */
    void chat(String text) throws InterruptedException {
        AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(this, text);
        Thread thread = new Thread(() -> server.callEvent(chat));
        thread.start();
        thread.join();
        if (!chat.isCancelled()) {
            server.say("[chat] <" + name + "> " + text);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.hasPlayed(name);
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        say("message: " + StandinServer.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        say("action bar: " + StandinServer.plain(message));
    }

    @Override
    public void showBossBar(BossBar bar) {
        say("boss bar shown: " + StandinServer.plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        say("boss bar hidden: " + StandinServer.plain(bar.name()));
    }

    @Override
    public Location getLocation() {
        return copy(location);
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        // No PlayerTeleportEvent is fired and the teleport always succeeds, while a server fires
        // that event and a listener may cancel it.
        location = copy(to);
        say("teleported to " + to);
        return true;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void respawn() {
                // No PlayerRespawnEvent is fired, and the player always goes to the first world's
                // spawn. On a server, that event's listeners may pick another location.
                if (dead) {
                    dead = false;
                    location = server.getWorlds().get(0).getSpawnLocation();
                    say("respawned at " + location);
                }
            }
        };
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // No PlayerGameModeChangeEvent is fired, while on a server a listener may cancel the
        // change.
        gameMode = mode;
        say("game mode " + mode);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored, and only the sound is reported.
        say("sound " + sound);
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        // The plugin argument is ignored and one hidden set serves all plugins. Bukkit keeps a
        // player hidden until every plugin that hid them shows them again.
        if (player != this && hidden.add(player.getUniqueId())) {
            say("hides " + player.getName());
        }
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        if (hidden.remove(player.getUniqueId())) {
            say("shows " + player.getName());
        }
    }

    @Override
    public void kick(Component message) {
        if (!online) {
            return;
        }
        // No PlayerKickEvent is fired, while on a server a listener may cancel the kick.
        closeInventory();
        online = false;
        say("kicked: " + StandinServer.plain(message));
    }

    @Override
    public InventoryView getOpenInventory() {
        return view != null ? view : crafting;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired, while a server fires it and a listener may cancel the
        // opening.
        closeInventory();
        view = ((Chest) inventory).view();
        say("opens " + StandinServer.plain(view.title()));
        return view;
    }

    /** The close event sees the view that is closing. */
    @Override
    public void closeInventory() {
        if (view != null) {
            say("closes " + StandinServer.plain(view.title()));
            server.callEvent(new InventoryCloseEvent(this));
            view = null;
        }
    }
}
