package nl.elreto.hardcoredeluxe;

import org.bukkit.command.CommandSender;

/**
 * Sends the /hardcoredeluxe help menu.
 */
public class HelpMenu {
    private final HardcoreDeluxe plugin;

    public HelpMenu(HardcoreDeluxe plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends each subcommand with what it does.
     *
     * @param sender Who asked for help
     */
    public void sendHelp(CommandSender sender) {
        // Every line goes to every sender, whatever permissions the sender holds.
        sender.sendMessage(plugin.parse("<gradient:#8B0000:#FF0000><bold>Hardcore Deluxe</bold></gradient> <gray>commands:"));
        sender.sendMessage(plugin.parse("<red>/hardcoredeluxe help <gray>- Show this help menu"));
        sender.sendMessage(plugin.parse("<red>/hardcoredeluxe reload <gray>- Reload the configuration"));
        sender.sendMessage(plugin.parse("<red>/hardcoredeluxe reviveall <gray>- Revive every dead player"));
    }
}
