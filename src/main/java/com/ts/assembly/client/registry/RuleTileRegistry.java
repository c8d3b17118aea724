/*
 * Holds the rule tile rules loaded from resource packs and the block atlas in volatile static
 * fields that are replaced whole. reload parses every JSON file under rule_tiles into a fresh
 * block-to-rules map and publishes it with a single assignment, so readers keep the old table
 * until the new one is complete. onTextureAtlasStitched keeps the block atlas for getSprite.
 * getMatchedRule walks a block's rules in load order and returns the first whose face and sprite
 * filters both accept.
 */
package com.ts.assembly.client.registry;

import com.google.gson.Gson;
import com.ts.assembly.client.config.RuleConfig;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 規則瓦片註冊表 — 自資源包載入 {@link RuleConfig}，並依方塊、面與精靈圖查表。
 */
public final class RuleTileRegistry {
    // ═══════════════════════════════════════════
    // 靜態欄位
    // ═══════════════════════════════════════════

    private static final Logger LOGGER = LoggerFactory.getLogger(RuleTileRegistry.class);
    /**
     * Gson builds RuleConfig through its no-argument constructor, so keys missing from a file keep
     * the field defaults, such as an empty blocks list and type full.
     */
    private static final Gson GSON = new Gson();

    /// 規則檔所在之資源目錄
    private static final String RULE_DIRECTORY = "rule_tiles";

    /// 方塊 → 規則清單（依載入順序）；重載時整表替換
    private static volatile Map<Block, List<RuleConfig>> rulesByBlock = Map.of();

    /// 方塊圖集；拼接前為 null
    private static volatile TextureAtlas blockAtlas;

    private RuleTileRegistry() {
    }

    // ═══════════════════════════════════════════
    // 載入
    // ═══════════════════════════════════════════

    /**
     * 資源重載 — 讀取所有 {@code rule_tiles/*.json}，建立新表後替換舊表。
     */
    public static void reload(ResourceManager resourceManager) {
        // The map is built on the side and stays invisible to lookups until the final assignment.
        Map<Block, List<RuleConfig>> loaded = new HashMap<>();
        // The resource path must end in .json, and files are visited in the order the resource
        // manager lists them. That order decides rule priority per block.
        resourceManager.listResources(RULE_DIRECTORY, location -> location.getPath().endsWith(".json"))
                .forEach((location, resource) -> {
                    try (Reader reader = resource.openAsReader()) {
                        // An empty file gives null here. The NullPointerException that rule.bake()
                        // then throws is caught below, like a syntax error.
                        RuleConfig rule = GSON.fromJson(reader, RuleConfig.class);
                        // Derived fields are filled before the rule is shared, so lookups never
                        // see an unbaked rule.
                        rule.bake();
                        for (String blockId : rule.blocks) {
                            // Ids with no registered block are skipped silently. An id that cannot
                            // be parsed throws, which skips the file's remaining ids but keeps
                            // those already added. One RuleConfig instance is shared by all blocks
                            // it names.
                            BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(blockId)).ifPresent(
                                    block -> loaded.computeIfAbsent(block, b -> new ArrayList<>()).add(rule));
                        }
                    } catch (IOException | RuntimeException e) {
                        // A bad file is logged with its stack trace and skipped; the other files
                        // still load.
                        LOGGER.error("Skipping rule tile file {}", location, e);
                    }
                });
        // A single volatile write swaps in the whole table.
        rulesByBlock = loaded;
    }

    /**
     * 擷取方塊圖集 — 僅接受 {@link TextureAtlas#LOCATION_BLOCKS}。
     */
    public static void onTextureAtlasStitched(TextureAtlasStitchedEvent event) {
        // The event fires once per stitched atlas; only the block atlas is kept, and a later
        // stitch replaces it.
        if (event.getAtlas().location().equals(TextureAtlas.LOCATION_BLOCKS)) {
            blockAtlas = event.getAtlas();
        }
    }

    // ═══════════════════════════════════════════
    // 查表
    // ═══════════════════════════════════════════

    /**
     * 判定方塊是否有任何規則。
     */
    public static boolean hasRulesFor(Block block) {
        // True only when at least one id in some loaded file resolved to this block.
        return rulesByBlock.containsKey(block);
    }

    /**
     * 取得第一條 faces 與 match 皆接受指定面與精靈圖之規則。
     *
     * @param block  方塊
     * @param face   面方向
     * @param sprite Quad 所帶之精靈圖
     * @return 匹配規則；無則為 null
     */
    @Nullable
    public static RuleConfig getMatchedRule(Block block, Direction face, TextureAtlasSprite sprite) {
        // The first accepted rule wins, so file order matters. A null faces list or a null match
        // accepts anything. Faces are compared with lowercase direction names such as north, and
        // match with the sprite's full name, such as test:block/lamp_side.
        for (RuleConfig rule : rulesByBlock.getOrDefault(block, List.of())) {
            if ((rule.faces == null || rule.faces.contains(face.getName()))
                    && (rule.match == null || rule.match.equals(sprite.contents().name().toString()))) {
                return rule;
            }
        }
        return null;
    }

    /**
     * 取得方塊圖集中該名稱之精靈圖；名稱為 null 或圖集尚未拼接時為 null。
     */
    @Nullable
    public static TextureAtlasSprite getSprite(@Nullable String name) {
        TextureAtlas atlas = blockAtlas;
        // A name that is not in the atlas gets whatever the atlas's own getSprite returns for an
        // unknown name.
        return name == null || atlas == null ? null : atlas.getSprite(ResourceLocation.parse(name));
    }
}
