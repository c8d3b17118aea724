// Stand-in for Minecraft 1.21.1's BlockState.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BlockState {
    private final Block block;
    private final boolean canOcclude;
    private final Map<BooleanProperty, Boolean> values;

    public BlockState(Block block, boolean canOcclude, Map<BooleanProperty, Boolean> values) {
        this.block = block;
        this.canOcclude = canOcclude;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean canOcclude() {
        return canOcclude;
    }

    public boolean hasProperty(BooleanProperty property) {
        return values.containsKey(property);
    }

    public Boolean getValue(BooleanProperty property) {
        // An absent property gives null, while the game throws.
        return values.get(property);
    }

    public BlockState setValue(BooleanProperty property, Boolean value) {
        // Adds an absent property instead of throwing as the game does.
        Map<BooleanProperty, Boolean> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, canOcclude, changed);
    }
}
