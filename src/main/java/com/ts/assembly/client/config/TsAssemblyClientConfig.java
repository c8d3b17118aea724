/*
 * Builds a client config spec holding two string lists of block ids under a "rendering" section,
 * and turns them into hash sets for lookups from the rendering code. The static block creates
 * INSTANCE on a builder and only then builds SPEC, so both lists are registered in the spec.
 * Queries read only the static sets. Those sets stay empty, so every query answers false, until
 * bakeCache runs, and they keep their old contents until it runs again after the lists change.
 */
package com.ts.assembly.client.config;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 客戶端渲染與幾何修復設定。
 *
 * <p>使用 {@link #INSTANCE} 實例來註冊，並透過 {@link #bakeCache()} 將列表預處理為 {@link Set}，
 * 以達成 O(1) 的運行時查詢。</p>
 */
public class TsAssemblyClientConfig {

    // ═══════════════════════════════════════════════════════════════
    // 公開規格與實例
    // ═══════════════════════════════════════════════════════════════

    public static final ModConfigSpec SPEC;
    /**
     * The single instance whose value handles bakeCache reads; it is created in the static block
     * together with SPEC.
     */
    public static final TsAssemblyClientConfig INSTANCE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The constructor defines both values on this builder, so it must run before build() is
        // called below.
        INSTANCE = new TsAssemblyClientConfig(builder);
        SPEC = builder.build();
    }

    // ═══════════════════════════════════════════════════════════════
    // 配置值宣告
    // ═══════════════════════════════════════════════════════════════

    /**
     * 相對位置判定反轉清單。
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> relativePositionBlocks;

    /**
     * 雙面渲染替身清單 — 為單面 Quad 補上反向繞序背面 Quad。
     */
    public final ModConfigSpec.ConfigValue<List<? extends String>> fakeCullBlocks;

    // ═══════════════════════════════════════════════════════════════
    // 建構式
    // ═══════════════════════════════════════════════════════════════

    private TsAssemblyClientConfig(final ModConfigSpec.Builder builder) {
        // Opens the "rendering" section; the pop() at the end of the constructor closes it, so
        // both keys live at rendering.relative_position_blocks and rendering.fake_cull_blocks.
        builder.comment("TsAssembly 渲染與幾何修復設定").push("rendering");

        // ─────────────────────────────
        // 相對位置判定反轉清單
        // ─────────────────────────────
        this.relativePositionBlocks = builder
                .comment("依據頂點相對於方塊中心 (0.5, 0.5, 0.5) 的位置切換反轉判定的方塊清單")
                .defineListAllowEmpty(
                        "relative_position_blocks",
                        Collections.emptyList(),
                        obj -> obj instanceof String
                );

        // ─────────────────────────────
        // 雙面渲染替身清單
        // ─────────────────────────────
        this.fakeCullBlocks = builder
                .comment("自動為單面 Quad 補上反向繞序背面 Quad 達成雙面渲染的方塊清單")
                .defineListAllowEmpty(
                        "fake_cull_blocks",
                        List.of(
                                "minecraft:glass",
                                "minecraft:tinted_glass",
                                "minecraft:white_stained_glass",
                                "minecraft:orange_stained_glass",
                                "minecraft:magenta_stained_glass",
                                "minecraft:light_blue_stained_glass",
                                "minecraft:yellow_stained_glass",
                                "minecraft:lime_stained_glass",
                                "minecraft:pink_stained_glass",
                                "minecraft:gray_stained_glass",
                                "minecraft:light_gray_stained_glass",
                                "minecraft:cyan_stained_glass",
                                "minecraft:purple_stained_glass",
                                "minecraft:blue_stained_glass",
                                "minecraft:brown_stained_glass",
                                "minecraft:green_stained_glass",
                                "minecraft:red_stained_glass",
                                "minecraft:black_stained_glass"
                        ),
                        obj -> obj instanceof String
                );

        builder.pop();
    }

    // ═══════════════════════════════════════════════════════════════
    // 靜態快取與決策方法
    // ═══════════════════════════════════════════════════════════════

    /**
     * 相對位置反轉清單正規化快取集合 — O(1) 查找。
     */
    private static Set<String> relativePositionSet = Collections.emptySet();

    /**
     * 雙面渲染替身清單正規化快取集合 — O(1) 查找。
     */
    private static Set<String> fakeCullBlockSet = Collections.emptySet();

    /**
     * 將 {@link ModConfigSpec.ConfigValue} 列表預處理為 {@link Set} 快取，
     * 令後續查詢為 O(1)。
     */
    public static void bakeCache() {
        // Each call copies the current list into a new set and swaps the reference, so lookups see
        // either the old set or the whole new one; duplicate entries collapse into one.
        relativePositionSet = new HashSet<>(INSTANCE.relativePositionBlocks.get());
        fakeCullBlockSet = new HashSet<>(INSTANCE.fakeCullBlocks.get());
    }

    /**
     * 決定是否對指定方塊執行相對位置切換反轉判定。
     *
     * @param blockId 方塊的 namespace:path 形式識別字
     * @return 是否為相對位置判定方塊
     */
    public static boolean isRelativePositionBlock(String blockId) {
        // This is an exact string match with no normalising: "minecraft:glass" matches, while
        // "glass" or "Minecraft:glass" does not.
        return relativePositionSet.contains(blockId);
    }

    /**
     * 決定是否對指定方塊執行雙面渲染替身 Quad 補繪。
     *
     * @param blockId 方塊的 namespace:path 形式識別字
     * @return 是否為雙面渲染方塊
     */
    public static boolean isFakeCullBlock(String blockId) {
        // The same exact-match rule applies here; with the default list it is true for plain
        // glass, tinted glass and the sixteen stained glass blocks once bakeCache has run.
        return fakeCullBlockSet.contains(blockId);
    }

}
