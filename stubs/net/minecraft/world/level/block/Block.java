// Stand-in for Minecraft 1.21.1's Block.
package net.minecraft.world.level.block;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class Block {
    private final BlockState defaultState;

    public Block(boolean canOcclude, Collection<BooleanProperty> properties) {
        Map<BooleanProperty, Boolean> values = new HashMap<>();
        properties.forEach(property -> values.put(property, false));
        this.defaultState = new BlockState(this, canOcclude, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public static boolean shouldRenderFace(BlockState state, BlockAndTintGetter level, BlockPos offset,
                                           Direction face, BlockPos pos) {
        // Faces against occluding or same-block neighbours are hidden, while the game compares
        // occlusion shapes and calls skipRendering.
        BlockState neighbor = level.getBlockState(pos);
        return !neighbor.canOcclude() && !neighbor.is(state.getBlock());
    }
}
