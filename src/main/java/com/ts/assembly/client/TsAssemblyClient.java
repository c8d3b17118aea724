/*
 * Client-only entry point that registers the client config spec and wires four handlers onto the
 * mod event bus. Config loading and reloading rebuild the config's lookup cache. A client reload
 * listener re-reads rule files through RuleTileRegistry.reload. Atlas stitching passes the block
 * atlas to the registry, and model baking wraps every baked model in RuleTileBakedModel.
 */
package com.ts.assembly.client;

import com.ts.assembly.client.config.TsAssemblyClientConfig;
import com.ts.assembly.client.model.RuleTileBakedModel;
import com.ts.assembly.client.registry.RuleTileRegistry;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * TsAssembly 客戶端模組進入點。
 *
 * <p>註冊客戶端設定，並於模組事件匯流排上串接設定快取、規則重載、方塊圖集與模型包裝。</p>
 */
@Mod(value = TsAssemblyClient.MOD_ID, dist = Dist.CLIENT)
public class TsAssemblyClient {

    public static final String MOD_ID = "ts_assembly";

    public TsAssemblyClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, TsAssemblyClientConfig.SPEC);
        // Loading and Reloading share one handler, so the cache is rebuilt both on first load and
        // after an edit on disk.
        modBus.addListener(ModConfigEvent.Loading.class, TsAssemblyClient::onConfigChanged);
        modBus.addListener(ModConfigEvent.Reloading.class, TsAssemblyClient::onConfigChanged);
        modBus.addListener(TsAssemblyClient::onRegisterReloadListeners);
        modBus.addListener(RuleTileRegistry::onTextureAtlasStitched);
        modBus.addListener(TsAssemblyClient::onModifyBakingResult);
    }

    /**
     * 設定載入或重載後重建查詢快取。
     */
    private static void onConfigChanged(ModConfigEvent event) {
        // The spec is compared by reference, so config events for any other spec leave the cache
        // untouched.
        if (event.getConfig().getSpec() == TsAssemblyClientConfig.SPEC) {
            TsAssemblyClientConfig.bakeCache();
        }
    }

    /**
     * 註冊規則瓦片之資源重載。
     */
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast picks ResourceManagerReloadListener so that the method reference receives the
        // ResourceManager on each resource reload.
        event.registerReloadListener((ResourceManagerReloadListener) RuleTileRegistry::reload);
    }

    /**
     * 以 {@link RuleTileBakedModel} 包裝所有烘焙模型。
     */
    private static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // Every model is replaced, including those of blocks with no rules; the model id is
        // ignored.
        event.getModels().replaceAll((id, model) -> new RuleTileBakedModel(model));
    }
}
