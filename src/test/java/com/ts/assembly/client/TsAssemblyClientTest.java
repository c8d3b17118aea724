/*
 * End-to-end check that runs the example pack and world through ExampleHost with a config listing
 * glass under relative_position_blocks. It then asserts the two config lookups, that the pack gave
 * glass rules, and one exact drawn line for glass's north face.
 */
package com.ts.assembly.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ts.assembly.client.config.TsAssemblyClientConfig;
import com.ts.assembly.client.registry.RuleTileRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;

class TsAssemblyClientTest {

    @Test
    void exampleHostStartsTheModAndDrawsRuleTiles(@TempDir Path config) throws IOException {
        // The TOML is written into the temporary config directory handed to ExampleHost.
        Files.writeString(config.resolve("ts_assembly-client.toml"),
                "[rendering]\nrelative_position_blocks = [\"minecraft:glass\"]\n");
        List<String> lines = ExampleHost.run(Path.of("example/pack"), Path.of("example/world.txt"), config);

        assertTrue(TsAssemblyClientConfig.isRelativePositionBlock("minecraft:glass"));
        // Glass is expected to count as a fake-cull block even though the TOML names it only under
        // relative_position_blocks.
        assertTrue(TsAssemblyClientConfig.isFakeCullBlock("minecraft:glass"));
        // Passes only if some rule file in the example pack names minecraft:glass.
        assertTrue(RuleTileRegistry.hasRulesFor(
                BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse("minecraft:glass")).orElseThrow()));
        // Glass to the east lies on the left of the north face: tile 8, col 2 row 1, pulled 0.0002 inward.
        assertTrue(lines.contains("0 0 0 minecraft:glass side=north face=north sprite=ts_assembly:block/glass_full"
                + " uv=0.333,0.167-0.500,0.333 at=1.0000,1.0000,0.0002"), String.join("\n", lines));
    }
}
