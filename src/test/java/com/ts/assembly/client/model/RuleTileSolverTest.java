/*
 * Checks the solver's pure functions on fixed masks: tile choice in the six-column sheet, the
 * horizontal mask flip, and the layer list for composite rules.
 */
package com.ts.assembly.client.model;

import static com.ts.assembly.client.model.RuleTileSolver.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ts.assembly.client.model.RuleTileSolver.TileCoord;

import org.junit.jupiter.api.Test;

class RuleTileSolverTest {

    @Test
    void solvesTilesLayersAndFlips() {
        int edges = UP | RIGHT | DOWN | LEFT;
        int corners = UP_LEFT | UP_RIGHT | DOWN_RIGHT | DOWN_LEFT;
        // Corners count only when all four edges are set.
        assertEquals(new TileCoord(2, 1), RuleTileSolver.resolveFull(LEFT | UP_LEFT));
        // All edges and all corners leave no corner missing, so the index is 15: col 3 row 2.
        assertEquals(new TileCoord(3, 2), RuleTileSolver.resolveFull(edges | corners));
        // & binds tighter than |, so only DOWN_LEFT is cleared. The missing-corner value 8 gives
        // index 23: col 5 row 3.
        assertEquals(new TileCoord(5, 3), RuleTileSolver.resolveFull(edges | corners & ~DOWN_LEFT));

        // 83 flips to 169: RIGHT and LEFT swap, and each corner moves to its mirror.
        assertEquals(UP | LEFT | UP_RIGHT | DOWN_LEFT, RuleTileSolver.flipHorizontalMask(UP | RIGHT | UP_LEFT | DOWN_RIGHT));

        // With no neighbours, every edge is open and no inner corner qualifies.
        assertArrayEquals(new TileCoord[] {new TileCoord(1, 1), new TileCoord(1, 0), new TileCoord(2, 1),
                new TileCoord(1, 2), new TileCoord(0, 1)}, RuleTileSolver.resolveCompositeLayers(0));
        // The down edge is open, and up-right is the only inner corner, because UP_LEFT is set and
        // DOWN has no edge.
        assertArrayEquals(new TileCoord[] {new TileCoord(1, 1), new TileCoord(1, 2), new TileCoord(2, 0)},
                RuleTileSolver.resolveCompositeLayers(UP | RIGHT | LEFT | UP_LEFT));
    }
}
