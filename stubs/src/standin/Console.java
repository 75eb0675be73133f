// The stand-in server's console, which starts it and plays lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server's console: starts the server with the plug-in in run/ (or the folder given)
 * and plays each line read from standard input; see the README for the lines.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "run"), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && run(server, line)) {
            continue;
        }
        server.stop();
    }

    /**
     * Plays one console line.
     *
     * @return false for stop
     */
    public static boolean run(StandinServer server, String line) throws InterruptedException {
        String[] words = line.strip().split(" +");
        // The rest keeps a trailing space, which tab completion reads as a new, empty argument.
        String rest = words.length > 2 ? line.stripLeading().split(" +", 3)[2] : "";
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.getScheduler().tick();
                    }
                }
                case "join" -> {
                    if (server.player(words[1]).isOnline()) {
                        throw new IllegalArgumentException(words[1] + " is online already");
                    }
                    server.player(words[1]).join(rest.strip().equals("op"));
                }
                case "quit" -> server.online(words[1]).quit();
                case "kill" -> server.online(words[1]).die(rest.isEmpty() ? words[1] + " died" : rest);
                case "move" -> {
                    Human human = server.online(words[1]);
                    Location here = human.getLocation();
                    World world = words.length > 5 ? server.getWorld(words[5]) : here.getWorld();
                    if (world == null) {
                        throw new IllegalArgumentException("No world named " + words[5]);
                    }
                    human.move(new Location(world, Double.parseDouble(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4]), here.getYaw(), here.getPitch()));
                }
                case "click" -> server.online(words[1]).click(Integer.parseInt(words[2]));
                case "give" -> server.online(words[1]).give(new ItemStack(Material.valueOf(words[2].toUpperCase())));
                case "close" -> server.online(words[1]).closeInventory();
                case "chat" -> server.online(words[1]).chat(rest);
                case "cmd", "tab" -> {
                    CommandSender sender = words[1].equals("console") ? server.getConsole() : server.online(words[1]);
                    String[] parts = rest.split(" +", words[0].equals("tab") ? -1 : 0);
                    PluginCommand command = server.getCommand(parts[0].toLowerCase());
                    String[] args = Arrays.copyOfRange(parts, 1, parts.length);
                    if (command == null) {
                        sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
                    } else if (words[0].equals("cmd")) {
                        // The command runs directly, with no PlayerCommandPreprocessEvent, which a
                        // server fires before a player's command.
                        command.execute(sender, parts[0], args);
                    } else {
                        server.say("[" + sender.getName() + "] tab: " + String.join(", ", command.tabComplete(sender, parts[0], args)));
                    }
                }
                case "papi" -> server.say("[" + words[1] + "] papi: " + PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(words[1]), rest));
                case "pardon" -> server.<BanList<?>>getBanList(BanList.Type.NAME).pardon(words[1]);
                default -> server.say("Unknown line: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.say("Cannot run '" + line + "': " + e.getMessage());
        }
        return true;
    }
}
