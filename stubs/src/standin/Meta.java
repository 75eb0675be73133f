// The stand-in server's item meta, which serves fireworks too.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.FireworkEffect;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.FireworkMeta;

public class Meta implements FireworkMeta {
    private Component displayName;
    private List<Component> lore = List.of();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    /** A copy of the given meta, or an empty one for null. */
    public Meta(Meta copy) {
        if (copy != null) {
            displayName = copy.displayName;
            lore = copy.lore;
            flags.addAll(copy.flags);
            effects.addAll(copy.effects);
            power = copy.power;
        }
    }

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public void lore(List<Component> lore) {
        // A null list throws here, while Paper's lore(null) clears the lore.
        this.lore = List.copyOf(lore);
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(List.of(flags));
    }

    @Override
    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    @Override
    public void setPower(int power) {
        // Any value is stored, while Bukkit's setPower rejects a negative power.
        this.power = power;
    }

    @Override
    public String toString() {
        return (displayName != null ? StandinServer.plain(displayName) : "") + (effects.isEmpty() ? "" : effects + " power " + power);
    }
}
