/*
 * Turns an 8-bit neighbour mask, with edge bits in the low nibble and corner bits in the high
 * nibble, into either one cell of a 6-column tile sheet or a list of 3×3 cells to draw as stacked
 * layers. Both solvers are pure functions of the mask. flipHorizontalMask lets a caller re-express
 * a mask in a mirrored frame before solving.
 */
package com.ts.assembly.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 規則瓦片求解器 — 由 NeighborMask 決定 6×6 整張圖之瓦片格或 3×3 合成圖之圖層。
 */
public final class RuleTileSolver {
    // ═══════════════════════════════════════════
    // NeighborMask 位元
    // ═══════════════════════════════════════════

    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 4;
    public static final int LEFT = 8;
    /**
     * The corner bits occupy bits 4 to 7 so that resolveFull can shift them down by four into a
     * 0–15 value.
     */
    public static final int UP_LEFT = 16;
    public static final int UP_RIGHT = 32;
    public static final int DOWN_RIGHT = 64;
    public static final int DOWN_LEFT = 128;

    /**
     * Equals 15, the four edge bits together.
     */
    private static final int EDGES = UP | RIGHT | DOWN | LEFT;

    /// 6×6 整張圖之欄數
    private static final int FULL_COLUMNS = 6;

    /// 瓦片格座標：欄由左起、列由上起
    public record TileCoord(int col, int row) {
    }

    private RuleTileSolver() {
    }

    // ═══════════════════════════════════════════
    // 求解
    // ═══════════════════════════════════════════

    /**
     * 水平鏡像 Mask — 左右邊與左右角互換。
     */
    public static int flipHorizontalMask(int mask) {
        // Example: UP|RIGHT|UP_LEFT|DOWN_RIGHT (83) becomes UP|LEFT|UP_RIGHT|DOWN_LEFT (169).
        return (mask & (UP | DOWN))
                | swap(mask, RIGHT, LEFT)
                | swap(mask, UP_LEFT, UP_RIGHT)
                | swap(mask, DOWN_LEFT, DOWN_RIGHT);
    }

    private static int swap(int mask, int a, int b) {
        // Only the two exchanged bits are returned, so the caller must OR this result with the
        // bits it keeps.
        return ((mask & a) != 0 ? b : 0) | ((mask & b) != 0 ? a : 0);
    }

    /**
     * 6×6 整張圖之瓦片格（逐列編號）。
     *
     * <p>四邊皆連接且缺少任一角時為第 {@code 15 + m} 格（m 為缺角位元：左上 1、右上 2、右下 4、左下 8），
     * 其餘為四邊位元之值（第 0–15 格）。</p>
     */
    public static TileCoord resolveFull(int mask) {
        // Corner bits matter only when all four edges are set; for example LEFT|UP_LEFT gives
        // index 8, col 2 row 1.
        int edges = mask & EDGES;
        // The corner bits shifted down give UP_LEFT=1, UP_RIGHT=2, DOWN_RIGHT=4, DOWN_LEFT=8.
        int missingCorners = (~mask >> 4) & 0xF;
        // All edges with every corner gives index 15 (col 3 row 2); all but DOWN_LEFT gives 15 + 8
        // = 23 (col 5 row 3). Indices run from 0 to 30, so rows 0 to 5.
        int index = edges == EDGES && missingCorners != 0 ? 15 + missingCorners : edges;
        return new TileCoord(index % FULL_COLUMNS, index / FULL_COLUMNS);
    }

    /**
     * 3×3 合成圖之圖層，依繪製順序：中心、未連接之邊（上、右、下、左）、內角（左上、右上、右下、左下）。
     */
    public static TileCoord[] resolveCompositeLayers(int mask) {
        // Nine is the most cells a 3×3 sheet can give.
        List<TileCoord> layers = new ArrayList<>(9);
        layers.add(new TileCoord(1, 1));
        if ((mask & UP) == 0) layers.add(new TileCoord(1, 0));
        if ((mask & RIGHT) == 0) layers.add(new TileCoord(2, 1));
        if ((mask & DOWN) == 0) layers.add(new TileCoord(1, 2));
        if ((mask & LEFT) == 0) layers.add(new TileCoord(0, 1));
        // An inner corner needs both adjoining edges connected and the diagonal free. For example,
        // UP|RIGHT|LEFT|UP_LEFT adds only the up-right corner, after the centre and the open down
        // edge.
        if (isInnerCorner(mask, UP | LEFT, UP_LEFT)) layers.add(new TileCoord(0, 0));
        if (isInnerCorner(mask, UP | RIGHT, UP_RIGHT)) layers.add(new TileCoord(2, 0));
        if (isInnerCorner(mask, DOWN | RIGHT, DOWN_RIGHT)) layers.add(new TileCoord(2, 2));
        if (isInnerCorner(mask, DOWN | LEFT, DOWN_LEFT)) layers.add(new TileCoord(0, 2));
        return layers.toArray(new TileCoord[0]);
    }

    private static boolean isInnerCorner(int mask, int edges, int corner) {
        return (mask & edges) == edges && (mask & corner) == 0;
    }
}
