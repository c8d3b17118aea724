/*
 * Wraps another baked model and, for blocks the rule registry knows, rebuilds its quads with
 * remapped textures and optional back faces. getModelData runs per position and stores six
 * neighbour masks, whether the blocks above and below are the same block with the same NSEW
 * connections, and a bit set of faces culled by other blocks. getQuads reads those entries back
 * and treats absent ones as mask 0 and false. Each vanilla quad passes through processSingleQuad,
 * which picks a rule and a grid cell, and then through addOutputQuad, which nudges it inward for
 * fake-cull blocks. Every other call goes to the wrapped model unchanged.
 */
package com.ts.assembly.client.model;

import com.ts.assembly.client.config.RuleConfig;
import com.ts.assembly.client.config.TsAssemblyClientConfig;
import com.ts.assembly.client.registry.RuleTileRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 規則瓦片烘焙模型 — IDynamicBakedModel 實作。
 *
 * <p>包裝原始 Vanilla 模型，劫持 {@code getQuads()} 呼叫並於運行時動態替換紋理 UV。
 * 未註冊規則之方塊完全透傳給原始 Vanilla 模型。</p>
 *
 * <p>核心流程：</p>
 * <ol>
 *   <li>{@link #getModelData} — 擷取 6 面 NeighborMask、頂/底窗格匹配狀態與被剔除面，封裝至 ModelData</li>
 *   <li>{@link #getQuads} — 根據 ModelData 與 {@link RuleTileRegistry} 查表結果，
 *       透過 {@link QuadSubUVMapper} 重映射 UV 座標後輸出</li>
 * </ol>
 */
public class RuleTileBakedModel implements IDynamicBakedModel {
    // ═══════════════════════════════════════════
    // 實例欄位
    // ═══════════════════════════════════════════

    /// 原始 Vanilla 烘焙模型 — 作為透傳與 UV 重映射的基礎
    private final BakedModel vanillaModel;

    // ═══════════════════════════════════════════
    // 靜態常數
    // ═══════════════════════════════════════════

    /// 六方向快取（避免執行期每次 Direction.values() 的陣列分配）
    private static final Direction[] DIRECTIONS = Direction.values();

    /// 水平四方向 BlockState 屬性映射（用於窗格連接狀態比對）
    private static final BooleanProperty[] HORIZONTAL_PROPERTIES = {
            BlockStateProperties.NORTH, BlockStateProperties.SOUTH,
            BlockStateProperties.EAST, BlockStateProperties.WEST
    };

    /// 正面 Quad 內縮量 — 沿外法線反向偏移
    private static final float FRONT_INWARD_OFFSET = 0.0002f;

    /// 背面 Quad 內縮量 — 大於正面內縮量
    private static final float BACK_INWARD_OFFSET = 0.0006f;

    // ═══════════════════════════════════════════
    // 建構式
    // ═══════════════════════════════════════════

    public RuleTileBakedModel(BakedModel vanillaModel) {
        this.vanillaModel = vanillaModel;
    }

    /**
     * 取得底層原始模型參考。
     *
     * @return 原始 BakedModel 實例
     */
    public BakedModel getVanillaModel() {
        return vanillaModel;
    }

    // ═══════════════════════════════════════════
    // getModelData — 規則查表資料蒐集
    // ═══════════════════════════════════════════

    /**
     * 蒐集 RuleTile 渲染所需之鄰居連接狀態與幾何屬性資料。
     *
     * <p><b>僅對已註冊規則之方塊</b>執行鄰居採樣，其餘方塊直接回傳原始 ModelData。</p>
     *
     * <ul>
     *   <li>計算 6 面 NeighborMask</li>
     *   <li>探測頂/底鄰居是否為連接狀態相同之同種方塊
     *       （HAS_MATCHING_ABOVE / HAS_MATCHING_BELOW）</li>
     *   <li>雙面渲染方塊：記錄被非同種鄰居剔除之面（CULLED_FACES）</li>
     * </ul>
     *
     * @param level  方塊存取器
     * @param pos    方塊座標
     * @param state  方塊狀態
     * @param data   由上游傳遞的原始 ModelData
     * @return 已填充規則查表資料之 ModelData
     */
    @NotNull
    @Override
    public ModelData getModelData(
            @NotNull BlockAndTintGetter level,
            @NotNull BlockPos pos,
            @NotNull BlockState state,
            @NotNull ModelData data
    ) {
        // Unruled blocks skip all neighbour sampling and keep the upstream data; getQuads passes
        // their quads straight through anyway.
        if (!RuleTileRegistry.hasRulesFor(state.getBlock())) {
            return data;
        }

        // One mask per face, read back in processSingleQuad by indexing with the face's 3D data
        // value.
        int[] masks = NeighborDetector.calculateMasks(level, pos, state);
        // This is true only for the same block with equal NSEW connections: a pane above joined
        // north and south, sitting over one joined only north, gives false.
        boolean hasAbove = isMatchingPaneState(state, level.getBlockState(pos.above()));
        boolean hasBelow = isMatchingPaneState(state, level.getBlockState(pos.below()));

        // The registry key in namespace:path form is the form the config lists compare against,
        // e.g. minecraft:glass.
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        // Stays 0 for blocks not on the fake-cull list, so getQuads restores no faces for them.
        int culledMask = 0;
        if (TsAssemblyClientConfig.isFakeCullBlock(blockId)) {
            for (Direction dir : DIRECTIONS) {
                BlockPos neighborPos = pos.relative(dir);
                BlockState neighborState = level.getBlockState(neighborPos);
                // A bit is set only when the neighbour is a different block and vanilla face
                // culling would hide this face; faces against the same block are never restored.
                // Bits follow the 3D data value, so culled UP (1) and NORTH (2) give 0b110 = 6.
                if (!neighborState.is(state.getBlock())
                        && !Block.shouldRenderFace(state, level, pos, dir, neighborPos)) {
                    culledMask |= (1 << dir.get3DDataValue());
                }
            }
        }

        // derive() keeps whatever entries the upstream data already carried and adds the four
        // computed ones.
        return data.derive()
                .with(RuleTileModelProperties.NEIGHBOR_MASKS, masks)
                .with(RuleTileModelProperties.HAS_MATCHING_ABOVE, hasAbove)
                .with(RuleTileModelProperties.HAS_MATCHING_BELOW, hasBelow)
                .with(RuleTileModelProperties.CULLED_FACES, culledMask)
                .build();
    }

    // ═══════════════════════════════════════════
    // 輔助方法
    // ═══════════════════════════════════════════

    /**
     * 判定兩方塊狀態是否為同方塊且水平連接屬性完全一致。
     *
     * @param self     當前方塊狀態
     * @param neighbor 鄰居方塊狀態
     * @return 兩者屬於同一方塊且所有 NSEW 布林屬性均相等
     */
    private static boolean isMatchingPaneState(BlockState self, BlockState neighbor) {
        // A different block ends the check at once, before any property is read.
        if (!neighbor.is(self.getBlock())) {
            return false;
        }
        for (BooleanProperty prop : HORIZONTAL_PROPERTIES) {
            // A property the current state lacks is skipped; one it has must exist on the
            // neighbour with the same value. A block with none of the four properties therefore
            // matches any state of the same block.
            if (self.hasProperty(prop) && (!neighbor.hasProperty(prop)
                    || self.getValue(prop) != neighbor.getValue(prop))) {
                return false;
            }
        }
        return true;
    }

    // ═══════════════════════════════════════════
    // 背面合成
    // ═══════════════════════════════════════════

    /**
     * 判定 Quad 的 UV 是否水平鏡像（UV 繞序順時針）。
     *
     * <p>從頂點 0、1、3 的 UV 計算二維叉積：{@code (v1.u − v0.u)(v3.v − v0.v) − (v1.v − v0.v)(v3.u − v0.u)}。
     * 結果 &gt; 0 表示 UV 繞序為順時針。</p>
     *
     * @param quad 待判定之 Quad
     * @return UV 是否水平鏡像
     */
    private static boolean isUvMirrored(BakedQuad quad) {
        // Vertices are 8 ints apart and the UV pair sits at ints 4 and 5 of each, so vertex 1
        // reads 12 and 13 and vertex 3 reads 28 and 29; vertex 2 is not needed for the sign.
        int[] v = quad.getVertices();
        float u0 = Float.intBitsToFloat(v[4]);
        float v0 = Float.intBitsToFloat(v[5]);
        float u1 = Float.intBitsToFloat(v[12]);
        float v1 = Float.intBitsToFloat(v[13]);
        float u3 = Float.intBitsToFloat(v[28]);
        float v3 = Float.intBitsToFloat(v[29]);

        // Example: UVs (0,0), (1,0) and (0,1) at vertices 0, 1 and 3 give 1·1 − 0·0 = 1, so the
        // result is true; swapping vertices 1 and 3 gives −1 and false.
        return ((u1 - u0) * (v3 - v0) - (v1 - v0) * (u3 - u0)) > 0.0f;
    }

    /**
     * 判定所有頂點重心是否在方塊中心後方（沿法線反方向）。
     *
     * <p>計算頂點位置平均後減去 {@code (0.5, 0.5, 0.5)}，若與法線的
     * 內積 &lt; -0.0001 則表示 Quad 位於方塊中心後方。</p>
     *
     * @param quad 待判定之 Quad
     * @param dir  方向法線
     * @return 頂點重心是否在後方
     */
    private static boolean isQuadBehindCenter(BakedQuad quad, Direction dir) {
        int[] v = quad.getVertices();
        // 每個頂點 8 個 int，前 3 個為位置 float
        // 頂點 0: [0..2], 頂點 1: [8..10], 頂點 2: [16..18], 頂點 3: [24..26]
        float ax = (Float.intBitsToFloat(v[0]) + Float.intBitsToFloat(v[8])
                + Float.intBitsToFloat(v[16]) + Float.intBitsToFloat(v[24])) * 0.25f - 0.5f;
        float ay = (Float.intBitsToFloat(v[1]) + Float.intBitsToFloat(v[9])
                + Float.intBitsToFloat(v[17]) + Float.intBitsToFloat(v[25])) * 0.25f - 0.5f;
        float az = (Float.intBitsToFloat(v[2]) + Float.intBitsToFloat(v[10])
                + Float.intBitsToFloat(v[18]) + Float.intBitsToFloat(v[26])) * 0.25f - 0.5f;

        // Projects the centroid's offset from the centre onto the face normal: a full SOUTH quad
        // at z = 1 gives 0.5 (in front), and one at z = 0 gives −0.5 (behind).
        float dot = ax * dir.getStepX() + ay * dir.getStepY() + az * dir.getStepZ();
        // The small negative margin keeps quads lying on the centre plane, where the dot is near 0
        // after rounding, counted as not behind.
        return dot < -0.0001f;
    }

    /**
     * 對 Quad 所有頂點沿指定方向偏移指定距離。
     *
     * <p>僅修改 position，UV / tint / lightmap 完全沿用並原封不動，
     * 確保紋理映射與原 Quad 完全一致。</p>
     *
     * @param quad   原始 Quad
     * @param dir    偏移方向
     * @param amount 偏移量（正 = 沿 dir 移動）
     * @return 偏移副本；dir 為 null 或 amount 為 0 時回傳原 Quad
     */
    private static BakedQuad offsetQuad(BakedQuad quad, Direction dir, float amount) {
        // Returns the same instance, not a copy, when there is nothing to move.
        if (dir == null || amount == 0.0f) return quad;

        int[] src = quad.getVertices();
        // Sized for exactly four vertices of 8 ints each; the source must hold at least 32.
        int[] dst = new int[32];
        float offX = dir.getStepX() * amount;
        float offY = dir.getStepY() * amount;
        float offZ = dir.getStepZ() * amount;

        for (int i = 0; i < 4; i++) {
            int off = i * 8;
            dst[off + 0] = Float.floatToRawIntBits(Float.intBitsToFloat(src[off + 0]) + offX);
            dst[off + 1] = Float.floatToRawIntBits(Float.intBitsToFloat(src[off + 1]) + offY);
            dst[off + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(src[off + 2]) + offZ);
            System.arraycopy(src, off + 3, dst, off + 3, 5);
        }

        // Face direction is kept as it was, unlike createBackfaceQuad, which reports the opposite
        // direction.
        return new BakedQuad(dst, quad.getTintIndex(),
                quad.getDirection(), quad.getSprite(),
                quad.isShade(), quad.hasAmbientOcclusion());
    }

    /**
     * 建立 Quad 的反向繞序背面變體。
     *
     * <p>繞序重排為 [P0, P3, P2, P1]，方向改為原方向之反向，
     * 並沿反向方向偏移 {@value #BACK_INWARD_OFFSET}。</p>
     *
     * @param quad 原始 Quad
     * @return 置換繞序後之背面 Quad
     */
    private static BakedQuad createBackfaceQuad(BakedQuad quad) {
        int[] src = quad.getVertices();
        int[] dst = new int[32];
        Direction origDir = quad.getDirection();
        // A quad with no direction gets no offset and keeps a null direction.
        Direction oppDir = origDir != null ? origDir.getOpposite() : null;

        float offX = oppDir != null ? oppDir.getStepX() * BACK_INWARD_OFFSET : 0.0f;
        float offY = oppDir != null ? oppDir.getStepY() * BACK_INWARD_OFFSET : 0.0f;
        float offZ = oppDir != null ? oppDir.getStepZ() * BACK_INWARD_OFFSET : 0.0f;

        // Keeping vertex 0 and reversing the other three flips the winding, so the quad faces the
        // opposite way under back-face culling while each corner keeps its own UV.
        copyVertexWithOffset(src, 0, dst, 0, offX, offY, offZ);
        copyVertexWithOffset(src, 3, dst, 1, offX, offY, offZ);
        copyVertexWithOffset(src, 2, dst, 2, offX, offY, offZ);
        copyVertexWithOffset(src, 1, dst, 3, offX, offY, offZ);

        return new BakedQuad(dst, quad.getTintIndex(), oppDir,
                quad.getSprite(), quad.isShade(), quad.hasAmbientOcclusion());
    }

    /**
     * 複製單一頂點並沿指定方向偏移 — Quad 組裝過程中共用之逐頂點操作。
     *
     * @param src    來源 int 頂點陣列
     * @param srcIdx 來源頂點索引
     * @param dst    目標 int 頂點陣列
     * @param dstIdx 目標頂點索引
     * @param offX   X 軸偏移量
     * @param offY   Y 軸偏移量
     * @param offZ   Z 軸偏移量
     */
    private static void copyVertexWithOffset(
            int[] src, int srcIdx, int[] dst, int dstIdx,
            float offX, float offY, float offZ
    ) {
        // Vertex i starts at int 8·i, so srcIdx 3 reads ints 24 to 31.
        int sOff = srcIdx * 8;
        int dOff = dstIdx * 8;
        dst[dOff + 0] = Float.floatToRawIntBits(Float.intBitsToFloat(src[sOff + 0]) + offX);
        dst[dOff + 1] = Float.floatToRawIntBits(Float.intBitsToFloat(src[sOff + 1]) + offY);
        dst[dOff + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(src[sOff + 2]) + offZ);
        System.arraycopy(src, sOff + 3, dst, dOff + 3, 5);
    }

    // ═══════════════════════════════════════════
    // getQuads — UV 重映射核心
    // ═══════════════════════════════════════════

    /**
     * 獲取經 UV 重映射後之 Quad 列表。
     *
     * <p><b>僅對已註冊規則之方塊</b>執行 UV 重映射，其餘直接回傳原始 Quad。</p>
     *
     * <p>雙面渲染方塊之正面 Quad 沿外法線反向偏移 {@value #FRONT_INWARD_OFFSET}；
     * {@code side == null} 時另補回被剔除面之 Quad 並轉為反向繞序背面，
     * 具體方向時則為每個輸出 Quad 附加反向繞序背面。</p>
     */
    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource rand,
            ModelData extraData,
            @Nullable RenderType renderType
    ) {
        // Fetched before the rule check so that unruled blocks and null states return exactly the
        // wrapped model's list.
        List<BakedQuad> baseQuads = vanillaModel.getQuads(state, side, rand, extraData, renderType);

        if (state == null || !RuleTileRegistry.hasRulesFor(state.getBlock())) {
            return baseQuads;
        }

        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        boolean checkRelative = TsAssemblyClientConfig.isRelativePositionBlock(blockId);
        boolean isFakeCull = TsAssemblyClientConfig.isFakeCullBlock(blockId);

        // Missing entries, for example when getModelData skipped this block, give null masks,
        // which processSingleQuad reads as mask 0, and false for both pane flags.
        int[] masks = extraData.has(RuleTileModelProperties.NEIGHBOR_MASKS)
                ? extraData.get(RuleTileModelProperties.NEIGHBOR_MASKS) : null;
        boolean hasAbove = extraData.has(RuleTileModelProperties.HAS_MATCHING_ABOVE)
                && Boolean.TRUE.equals(extraData.get(RuleTileModelProperties.HAS_MATCHING_ABOVE));
        boolean hasBelow = extraData.has(RuleTileModelProperties.HAS_MATCHING_BELOW)
                && Boolean.TRUE.equals(extraData.get(RuleTileModelProperties.HAS_MATCHING_BELOW));

        // This is only a starting capacity. For example, 6 base quads on a fake-cull block with
        // side null reserve 6·4 + 16 = 40 slots, and the list still grows if composite layers add
        // more.
        int estimatedCap = baseQuads.size() * (isFakeCull ? 4 : 2)
                + (side == null && isFakeCull ? 16 : 0);
        List<BakedQuad> outputQuads = new ArrayList<>(estimatedCap);

        // ─── 逐 Quad UV 映射與輸出 ───
        for (int i = 0; i < baseQuads.size(); i++) {
            BakedQuad baseQ = baseQuads.get(i);
            // side 為 null 時取 Quad 自身方向，仍為 null 則歸入 UP
            Direction effectiveSide = side != null ? side : baseQ.getDirection();
            // The chosen side drives the rule lookup, the mask slot and the inward offset, so
            // quads with no direction are handled as top faces.
            if (effectiveSide == null) effectiveSide = Direction.UP;

            processSingleQuad(outputQuads, state, baseQ, effectiveSide,
                    masks, hasAbove, hasBelow, checkRelative, isFakeCull);
        }

        // ─── side == null：補回被剔除面之 Quad，並轉為反向繞序背面 ───
        if (side == null && isFakeCull && extraData.has(RuleTileModelProperties.CULLED_FACES)) {
            int culledMask = extraData.get(RuleTileModelProperties.CULLED_FACES);
            for (Direction dir : DIRECTIONS) {
                if ((culledMask & (1 << dir.get3DDataValue())) != 0) {
                    List<BakedQuad> dirQuads = vanillaModel.getQuads(
                            state, dir, rand, extraData, renderType
                    );
                    // Records where this direction's output begins, since processSingleQuad can
                    // add several quads per input or none.
                    int startIdx = outputQuads.size();
                    for (int i = 0; i < dirQuads.size(); i++) {
                        processSingleQuad(outputQuads, state, dirQuads.get(i), dir,
                                masks, hasAbove, hasBelow, checkRelative, isFakeCull);
                    }
                    // 反向繞序 — 每個補回的 Quad 均替換為背面
                    int endIdx = outputQuads.size();
                    // Each restored quad is replaced by its back face rather than paired with it,
                    // so that face shows only from the inside.
                    for (int i = startIdx; i < endIdx; i++) {
                        outputQuads.set(i, createBackfaceQuad(outputQuads.get(i)));
                    }
                }
            }
        }

        // ─── 具體方向：為每個輸出 Quad 附加反向繞序背面 [P0,P3,P2,P1] ───
        if (side != null && isFakeCull) {
            // The count is taken first so the loop covers only the front quads and not the back
            // faces it appends; reading size() on each pass would never end.
            int count = outputQuads.size();
            for (int i = 0; i < count; i++) {
                // Back faces are built from front quads that addOutputQuad already offset; when a
                // quad's own direction is the side, its back face lands 0.0006 further in, so the
                // two never share a plane.
                outputQuads.add(createBackfaceQuad(outputQuads.get(i)));
            }
        }

        return outputQuads;
    }

    // ═══════════════════════════════════════════
    // 單 Quad UV 映射管線
    // ═══════════════════════════════════════════

    /**
     * 對單一 Quad 執行完整 UV 映射管線 — 查規則 → 選格 → 重映射。
     *
     * <p>此方法統一處理一般方向路徑與被剔除面補算路徑。</p>
     *
     * @param output       輸出 Quad 目標列表
     * @param state        方塊狀態（供規則查找使用）
     * @param baseQ        原始 Baked Quad
     * @param effectiveSide 有效方向
     * @param masks        六方向鄰居 Mask 陣列
     * @param hasAbove     上方是否有連接狀態相同之同種方塊
     * @param hasBelow     下方是否有連接狀態相同之同種方塊
     * @param checkRelative 是否執行相對位置翻轉判定
     * @param isFakeCull   單面 Quad 雙面渲染模式啟用狀態
     */
    private void processSingleQuad(
            List<BakedQuad> output,
            BlockState state, BakedQuad baseQ, Direction effectiveSide,
            int[] masks, boolean hasAbove, boolean hasBelow,
            boolean checkRelative,
            boolean isFakeCull
    ) {
        // The lookup uses the quad's current sprite, so different textures on the same face can
        // map to different rules; with no rule, the quad keeps its own texture.
        RuleConfig rule = RuleTileRegistry.getMatchedRule(
                state.getBlock(), effectiveSide, baseQ.getSprite()
        );
        if (rule == null) {
            addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
            return;
        }

        // Either sprite may be null; each branch below checks it before remapping and otherwise
        // falls back to the unremapped quad or to nothing.
        TextureAtlasSprite mainSprite = RuleTileRegistry.getSprite(rule.texture);
        TextureAtlasSprite origSprite = rule.hasOriginalTexture
                ? RuleTileRegistry.getSprite(rule.original_texture) : null;

        // ─── 窗格邊緣 — 依上/下鄰居連接狀態切換紋理 ───
        if (rule.isPaneEdge) {
            boolean isConnected;
            // 頂/底面各看對應鄰居，側面只要上或下任一連接即可
            if (effectiveSide == Direction.UP) {
                isConnected = hasAbove;
            } else if (effectiveSide == Direction.DOWN) {
                isConnected = hasBelow;
            } else {
                isConnected = hasAbove || hasBelow;
            }
            // When connected, a quad is emitted only if the main texture is usable; with no usable
            // main sprite, this face produces no quad at all.
            if (isConnected) {
                if (rule.hasMainTexture && mainSprite != null) {
                    // A 1×1 grid at cell (0, 0) maps the quad onto the whole sprite.
                    BakedQuad remapped = QuadSubUVMapper.remapToGrid(
                            baseQ, mainSprite, new RuleTileSolver.TileCoord(0, 0), 1, 1
                    );
                    addOutputQuad(output, remapped, effectiveSide, isFakeCull);
                }
            } else if (rule.hasOriginalTexture && origSprite != null) {
                BakedQuad remapped = QuadSubUVMapper.remapToGrid(
                        baseQ, origSprite, new RuleTileSolver.TileCoord(0, 0), 1, 1
                );
                addOutputQuad(output, remapped, effectiveSide, isFakeCull);
            } else {
                addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
            }
            // Pane-edge rules never reach the mask logic below.
            return;
        }

        // ─── 取得該面之鄰居 Mask ───
        int mask = masks != null ? masks[effectiveSide.get3DDataValue()] : 0;

        // ─── Relative position flip — 依據 UV 繞序與重心判定水平翻轉 NeighborMask 位元 ───
        boolean shouldFlip = isUvMirrored(baseQ);
        // The flip is the XOR of the two tests: a mirrored quad that also sits behind the centre
        // ends up unflipped.
        if (checkRelative && isQuadBehindCenter(baseQ, effectiveSide)) {
            shouldFlip = !shouldFlip;
        }
        if (shouldFlip) {
            mask = RuleTileSolver.flipHorizontalMask(mask);
        }

        if (rule.isComposite) {
            // Composite rules may stack several quads on one face. Each active layer whose mode is
            // MAIN adds one quad cut from a 3×3 grid of the main sprite, and tileModes is indexed
            // by column, then row.
            RuleTileSolver.TileCoord[] activeLayers = RuleTileSolver.resolveCompositeLayers(mask);
            boolean drawn = false;
            if (mainSprite != null) {
                for (RuleTileSolver.TileCoord layer : activeLayers) {
                    RuleConfig.TileMode mode = rule.tileModes[layer.col()][layer.row()];
                    if (mode == RuleConfig.TileMode.MAIN) {
                        BakedQuad remapped = QuadSubUVMapper.remapToGrid(
                                baseQ, mainSprite, layer, 3, 3
                        );
                        addOutputQuad(output, remapped, effectiveSide, isFakeCull);
                        drawn = true;
                    }
                }
            }
            // Reached when there is no main sprite or no active layer is MAIN; the face then shows
            // the whole original texture, or the vanilla quad.
            if (!drawn) {
                if (rule.hasOriginalTexture && origSprite != null) {
                    // 以原始紋理 1×1 整格填充
                    BakedQuad remapped = QuadSubUVMapper.remapToGrid(
                            baseQ, origSprite, new RuleTileSolver.TileCoord(0, 0), 1, 1
                    );
                    addOutputQuad(output, remapped, effectiveSide, isFakeCull);
                } else {
                    addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
                }
            }
        } else {
            // Full rules pick one cell of a 6×6 grid; a null cell leaves the vanilla quad in
            // place.
            RuleTileSolver.TileCoord coord = RuleTileSolver.resolveFull(mask);
            if (coord == null) {
                addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
                return;
            }

            RuleConfig.TileMode mode = rule.tileModes[coord.col()][coord.row()];

            switch (mode) {
                case MAIN -> {
                    if (mainSprite != null) {
                        BakedQuad remapped = QuadSubUVMapper.remapToGrid(
                                baseQ, mainSprite, coord, 6, 6
                        );
                        addOutputQuad(output, remapped, effectiveSide, isFakeCull);
                    } else {
                        addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
                    }
                }
                case ORIGINAL_TEXTURE -> {
                    if (origSprite != null) {
                        BakedQuad remapped = QuadSubUVMapper.remapToGrid(
                                baseQ, origSprite, new RuleTileSolver.TileCoord(0, 0), 1, 1
                        );
                        addOutputQuad(output, remapped, effectiveSide, isFakeCull);
                    } else {
                        addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
                    }
                }
                case FALLBACK_VANILLA -> {
                    addOutputQuad(output, baseQ, effectiveSide, isFakeCull);
                }
                // EMPTY adds nothing, so this face disappears from the output; the default branch
                // does the same for any other mode.
                case EMPTY -> {
                }
                default -> {
                }
            }
        }
    }

    /**
     * 將渲染用 Quad 寫入輸出列表 — 單面 Quad 雙面渲染模式下正面 Quad 沿 −side 內縮，
     * 背面由 {@link #createBackfaceQuad} 另行建立。
     *
     * @param output       輸出 Quad 目標列表
     * @param quad         當前正在處理的 Quad（可能已 UV 重映射）
     * @param effectiveSide 有效方向（決定內縮方向）
     * @param isFakeCull   是否處於單面 Quad 雙面渲染模式
     */
    private static void addOutputQuad(
            List<BakedQuad> output, BakedQuad quad,
            Direction effectiveSide, boolean isFakeCull
    ) {
        // For fake-cull blocks every front quad moves 0.0002 against its side; otherwise it is
        // added untouched.
        if (isFakeCull && effectiveSide != null) {
            // 正面頂點沿 −side 方向內縮
            output.add(offsetQuad(quad, effectiveSide.getOpposite(), FRONT_INWARD_OFFSET));
        } else {
            output.add(quad);
        }
    }

    // ═══════════════════════════════════════════
    // 代理方法 — 全部委派至 vanillaModel
    // ═══════════════════════════════════════════

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        // All remaining members forward to the wrapped model, so render types, transforms,
        // lighting flags and particle sprites match it exactly.
        return vanillaModel.getRenderTypes(state, rand, data);
    }

    @Override
    public ItemOverrides getOverrides() {
        return vanillaModel.getOverrides();
    }

    @Override
    public ItemTransforms getTransforms() {
        return vanillaModel.getTransforms();
    }

    @Override
    public boolean useAmbientOcclusion() {
        return vanillaModel.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return vanillaModel.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return vanillaModel.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return vanillaModel.isCustomRenderer();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return vanillaModel.getParticleIcon();
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return vanillaModel.getParticleIcon(data);
    }
}
