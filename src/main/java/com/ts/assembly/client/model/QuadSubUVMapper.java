package com.ts.assembly.client.model;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * Quad 子格 UV 重映射 — 將 Quad 之 UV 移入目標精靈圖網格中的單一格。
 */
public final class QuadSubUVMapper {

    /// 每頂點 int 數；UV 位於偏移 4、5
    private static final int VERTEX_SIZE = 8;
    private static final int UV_OFFSET = 4;

    private QuadSubUVMapper() {
    }

    /**
     * 建立 UV 位於目標精靈圖 cols×rows 網格中 cell 格之新 Quad，原 Quad 不變。
     */
    public static BakedQuad remapToGrid(BakedQuad quad, TextureAtlasSprite sprite,
                                        RuleTileSolver.TileCoord cell, int cols, int rows) {
        TextureAtlasSprite source = quad.getSprite();
        // Cloned because getVertices hands out the quad's own array.
        int[] vertices = quad.getVertices().clone();
        for (int off = UV_OFFSET; off < vertices.length; off += VERTEX_SIZE) {
            // The UV as a fraction of the quad's own sprite, then placed inside the target cell.
            float u = (Float.intBitsToFloat(vertices[off]) - source.getU0()) / (source.getU1() - source.getU0());
            // A source sprite of zero width or height gives NaN or infinite UVs, not an exception.
            float v = (Float.intBitsToFloat(vertices[off + 1]) - source.getV0()) / (source.getV1() - source.getV0());
            // With cols 6 and cell col 2, u 0..1 maps to 2/6..3/6, which is 0.333..0.500 of the
            // target sprite.
            vertices[off] = Float.floatToRawIntBits(
                    sprite.getU0() + (sprite.getU1() - sprite.getU0()) * (cell.col() + u) / cols);
            vertices[off + 1] = Float.floatToRawIntBits(
                    sprite.getV0() + (sprite.getV1() - sprite.getV0()) * (cell.row() + v) / rows);
        }
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), sprite,
                quad.isShade(), quad.hasAmbientOcclusion());
    }
}
