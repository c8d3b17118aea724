package com.ts.assembly.client.model;

import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * 規則瓦片 ModelData 屬性鍵 — 由 {@link RuleTileBakedModel#getModelData} 寫入，
 * 於 {@link RuleTileBakedModel#getQuads} 讀取。
 */
public final class RuleTileModelProperties {

    /// 六面鄰居 Mask，索引為 {@code Direction.get3DDataValue()}
    public static final ModelProperty<int[]> NEIGHBOR_MASKS = new ModelProperty<>();

    /// 上方是否有連接狀態相同之同種方塊
    public static final ModelProperty<Boolean> HAS_MATCHING_ABOVE = new ModelProperty<>();

    /// 下方是否有連接狀態相同之同種方塊
    public static final ModelProperty<Boolean> HAS_MATCHING_BELOW = new ModelProperty<>();

    /// 被剔除面位元遮罩，第 i 位對應 3D data value 為 i 之面
    public static final ModelProperty<Integer> CULLED_FACES = new ModelProperty<>();

    /**
     * Holds only keys; the writer and the reader must use these same shared instances.
     */
    private RuleTileModelProperties() {
    }
}
