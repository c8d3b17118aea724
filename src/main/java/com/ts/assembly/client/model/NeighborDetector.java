/*
 * Computes, for each of a block's six faces, an 8-bit mask of which of the eight cells around it
 * in that face's plane hold the same block. Each face has a fixed texture-up and texture-right
 * direction. Stepping a along up and b along right, each over -1..1, visits nine cells, and
 * NEIGHBOR_BITS turns each step pair into a RuleTileSolver bit. Masks and both direction tables
 * share the Direction.get3DDataValue index.
 */
package com.ts.assembly.client.model;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 鄰居偵測 — 計算方塊六面各自之 8 位元 NeighborMask。
 *
 * <p>每面以其紋理座標系（自面外側觀看）之上、右方向取樣同層八鄰格，
 * 同種方塊即設定對應位元（見 {@link RuleTileSolver} 之位元常數）。</p>
 */
public final class NeighborDetector {

    /// 各面紋理之「上」方向，索引為 3D data value
    private static final Direction[] TEXTURE_UP = {
            Direction.SOUTH, Direction.NORTH, Direction.UP, Direction.UP, Direction.UP, Direction.UP
    };

    /// 各面紋理之「右」方向，索引為 3D data value
    private static final Direction[] TEXTURE_RIGHT = {
            Direction.EAST, Direction.EAST, Direction.WEST, Direction.EAST, Direction.SOUTH, Direction.NORTH
    };

    /// 鄰格位元，索引為 [a + 1][b + 1]：a 沿上方向、b 沿右方向之步數
    private static final int[][] NEIGHBOR_BITS = {
            {RuleTileSolver.DOWN_LEFT, RuleTileSolver.DOWN, RuleTileSolver.DOWN_RIGHT},
            {RuleTileSolver.LEFT, 0, RuleTileSolver.RIGHT},
            {RuleTileSolver.UP_LEFT, RuleTileSolver.UP, RuleTileSolver.UP_RIGHT}
    };

    private NeighborDetector() {
    }

    /**
     * 計算六面 NeighborMask，索引為 3D data value。
     */
    public static int[] calculateMasks(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // One slot per face, indexed by 3D data value: DOWN 0, UP 1, NORTH 2, SOUTH 3, WEST 4,
        // EAST 5.
        int[] masks = new int[6];
        for (Direction face : Direction.values()) {
            Direction up = TEXTURE_UP[face.get3DDataValue()];
            Direction right = TEXTURE_RIGHT[face.get3DDataValue()];
            int mask = 0;
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    // Example for the north face (index 2): up is UP and right is WEST, so a=0,
                    // b=-1 offsets by (+1,0,0), the east cell, which sets LEFT.
                    BlockPos neighborPos = pos.offset(
                            a * up.getStepX() + b * right.getStepX(),
                            a * up.getStepY() + b * right.getStepY(),
                            a * up.getStepZ() + b * right.getStepZ());
                    // The centre cell has bit 0, so the block itself never counts.
                    if (level.getBlockState(neighborPos).is(state.getBlock())) {
                        // Only the block type is compared, so a neighbour of the same block with
                        // different state properties still sets its bit.
                        mask |= NEIGHBOR_BITS[a + 1][b + 1];
                    }
                }
            }
            masks[face.get3DDataValue()] = mask;
        }
        return masks;
    }
}
