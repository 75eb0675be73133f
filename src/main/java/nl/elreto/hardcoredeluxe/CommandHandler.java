/*
 * Handles /hardcoredeluxe by its first argument and tab-completes that argument. Both paths share
 * the SUBCOMMANDS list and the mayUse permission rules, so a sender is only offered what they may
 * run. onCommand checks in a fixed order: unknown subcommand first, then permission, then the
 * subcommand's own action.
 */
package nl.elreto.hardcoredeluxe;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Runs and completes /hardcoredeluxe help, reload and reviveall.
 */
public class CommandHandler implements CommandExecutor, TabCompleter {
    private static final String[] SUBCOMMANDS = {"help", "reload", "reviveall"};
    private final HardcoreDeluxe plugin;

    public CommandHandler(HardcoreDeluxe plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No argument at all falls back to help. Lowercasing makes "RELOAD" and "reload" the same
        // subcommand.
        String subcommand = args.length == 0 ? "help" : args[0].toLowerCase();
        if (!isSubcommand(subcommand)) {
            sender.sendMessage(plugin.getMessage("unknown-command"));
        } else if (!mayUse(sender, subcommand)) {
            sender.sendMessage(plugin.getMessage("no-permission"));
        } else if (subcommand.equals("help")) {
            plugin.getHelpMenu().sendHelp(sender);
        } else if (subcommand.equals("reload")) {
            plugin.reloadConfiguration(sender);
        } else if (sender instanceof Player) {
            plugin.getReviveAllMenu().openMenu((Player) sender);
        } else {
            sender.sendMessage(plugin.getMessage("players-only"));
        }
        // Always true, even after a refusal, because each refusal above already sent its own
        // message. Bukkit prints the command's usage text only when this returns false.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument gets completions; deeper arguments get an empty list.
        if (args.length == 1) {
            for (String subcommand : SUBCOMMANDS) {
                // A prefix match alone is not enough. The console typing "re" gets reload and
                // reviveall, while a player without permissions typing "" gets only help.
                if (subcommand.startsWith(args[0].toLowerCase()) && mayUse(sender, subcommand)) {
                    completions.add(subcommand);
                }
            }
        }
        return completions;
    }

    private boolean isSubcommand(String subcommand) {
        return List.of(SUBCOMMANDS).contains(subcommand);
    }

    /**
     * Help is open to everyone; reload takes the reload or admin permission, reviveall the admin
     * permission.
     */
    private boolean mayUse(CommandSender sender, String subcommand) {
        return switch (subcommand) {
            case "reload" -> sender.hasPermission("hardcoredeluxe.reload") || sender.hasPermission("hardcoredeluxe.admin");
            case "reviveall" -> sender.hasPermission("hardcoredeluxe.admin");
            default -> true;
        };
    }
}
