package com.ts.assembly.client.config;

import java.util.Arrays;
import java.util.List;

/**
 * 規則瓦片設定 — 對應資源包中 {@code assets/<namespace>/rule_tiles/<name>.json} 的單一規則。
 *
 * <p>JSON 欄位由 Gson 直接填入；讀取後須呼叫 {@link #bake()} 計算衍生欄位。</p>
 */
public class RuleConfig {

    // ═══════════════════════════════════════════════════════════════
    // JSON 欄位
    // ═══════════════════════════════════════════════════════════════

    /// 套用此規則之方塊 ID 清單
    public List<String> blocks = List.of();

    /// 套用之面名稱清單；未指定時套用全部六面
    public List<String> faces;

    /// Quad 須帶有之精靈圖名稱；未指定時不限
    public String match;

    /// 規則類型：full（6×6）、composite（3×3 圖層）或 pane_edge
    public String type = "full";

    /// 主紋理精靈圖名稱
    public String texture;

    /// 原始紋理精靈圖名稱
    public String original_texture;

    /// 逐格模式，由上而下逐列、每列由左而右
    public TileMode[][] tile_modes;

    // ═══════════════════════════════════════════════════════════════
    // 衍生欄位（不參與 Gson 序列化）
    // ═══════════════════════════════════════════════════════════════

    public transient boolean hasMainTexture;
    public transient boolean hasOriginalTexture;
    public transient boolean isComposite;
    public transient boolean isPaneEdge;

    /// 逐格模式表，索引為 [col][row]；未指定之格為 {@link TileMode#MAIN}
    public transient TileMode[][] tileModes;

    /**
     * 由 JSON 欄位計算衍生欄位。
     */
    public void bake() {
        // An empty string counts as no texture, the same as a missing field.
        hasMainTexture = texture != null && !texture.isEmpty();
        hasOriginalTexture = original_texture != null && !original_texture.isEmpty();
        // Any other type, including a misspelt one, leaves both flags false, as for full.
        isComposite = "composite".equals(type);
        isPaneEdge = "pane_edge".equals(type);

        // Always 6×6 whatever the type; cells the JSON leaves out stay MAIN.
        tileModes = new TileMode[6][6];
        for (TileMode[] column : tileModes) {
            Arrays.fill(column, TileMode.MAIN);
        }
        if (tile_modes != null) {
            for (int row = 0; row < tile_modes.length; row++) {
                for (int col = 0; col < tile_modes[row].length; col++) {
                    // Rows are transposed to [col][row], so [["MAIN","EMPTY"]] sets
                    // tileModes[1][0], which is tile 1. More than six rows or columns throws, and
                    // the registry then skips the file.
                    tileModes[col][row] = tile_modes[row][col];
                }
            }
        }
    }

    /**
     * 瓦片格之繪製模式。
     */
    public enum TileMode {
        /// 主紋理之對應格
        MAIN,
        /// 原始紋理整張
        ORIGINAL_TEXTURE,
        /// 原始 Vanilla Quad
        FALLBACK_VANILLA,
        /// 不繪製
        EMPTY
    }
}
