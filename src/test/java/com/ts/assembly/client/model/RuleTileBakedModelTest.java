/*
 * Renders a small generated pack and world once through ExampleHost, then checks the drawn lines
 * for three rule types. These are a full glass rule with one cell set to EMPTY, a pane_edge rule
 * that switches texture by the pane above, and a composite wall rule. A separate helper wraps a
 * one-quad cube with mirrored U in RuleTileBakedModel to test how mirrored UVs and quad depth
 * change the chosen tile. The drawn helper filters lines by a block-and-side prefix and keeps the
 * text after face=.
 */
package com.ts.assembly.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.CubeModel;
import standin.ExampleHost;

class RuleTileBakedModelTest {
    private static List<String> lines;

    @BeforeAll
    static void render(@TempDir Path dir) throws IOException {
        // The directory doubles as a pack root, so rules and textures sit under assets/test.
        Path rules = Files.createDirectories(dir.resolve("assets/test/rule_tiles"));
        Path textures = Files.createDirectories(dir.resolve("assets/test/textures/block"));
        for (String name : List.of("sheet", "joined", "alone", "layers")) {
            Files.createFile(textures.resolve(name + ".png"));
        }
        // tile_modes gives row 0 only, so bake sets col 0 row 0 to MAIN and col 1 row 0, tile 1
        // (UP only), to EMPTY; every other cell stays MAIN.
        Files.writeString(rules.resolve("glass.json"),
                "{\"blocks\": [\"minecraft:glass\"], \"texture\": \"test:block/sheet\", \"tile_modes\": [[\"MAIN\", \"EMPTY\"]]}");
        // The pane rule names both a main texture and an original texture, and the test checks
        // which of the two is drawn.
        Files.writeString(rules.resolve("pane.json"), "{\"blocks\": [\"test:pane\"], \"type\": \"pane_edge\","
                + " \"texture\": \"test:block/joined\", \"original_texture\": \"test:block/alone\"}");
        // The composite rule has no tile_modes, so only the layer list decides what is drawn.
        Files.writeString(rules.resolve("wall.json"),
                "{\"blocks\": [\"test:wall\"], \"type\": \"composite\", \"texture\": \"test:block/layers\"}");
        // World layout: two glass blocks side by side along x with opaque stone under the first, a
        // vertical glass pair at 5 5 5, and a lone wall. Panes at x 20 have matching north states
        // above and below. At x 22 the upper pane differs in north.
        Files.writeString(dir.resolve("world.txt"), String.join("\n", "0 0 0 minecraft:glass", "1 0 0 minecraft:glass",
                "0 -1 0 test:stone opaque", "5 5 5 minecraft:glass", "5 6 5 minecraft:glass", "30 0 0 test:wall",
                "20 0 0 test:pane north=true", "20 1 0 test:pane north=true",
                "22 0 0 test:pane north=true", "22 1 0 test:pane north=false"));
        // Lists glass as a relative-position block, the same config as the example-pack test.
        Files.writeString(dir.resolve("ts_assembly-client.toml"), "[rendering]\nrelative_position_blocks = [\"minecraft:glass\"]");
        // One directory serves as pack, world-file folder and config folder.
        lines = ExampleHost.run(dir, dir.resolve("world.txt"), dir);
    }

    @Test
    void fullRulePicksTileByNeighboursWithFakeCullBackFaces() {
        // Glass to the east is on the left of the north face (tile 8) and on the right of the south face (tile 2).
        assertEquals(List.of("north sprite=test:block/sheet uv=0.333,0.167-0.500,0.333 at=1.0000,1.0000,0.0002",
                "south sprite=test:block/sheet uv=0.333,0.167-0.500,0.333 at=1.0000,1.0000,0.0008"),
                drawn("0 0 0 minecraft:glass side=north"));
        // The south face's right is EAST, so the east glass sets RIGHT: tile 2, col 2 row 0,
        // giving U 2/6 to 3/6 and V 0 to 1/6.
        assertEquals("south sprite=test:block/sheet uv=0.333,0.000-0.500,0.167 at=0.0000,1.0000,0.9998",
                drawn("0 0 0 minecraft:glass side=south").get(0));
        // The stone below culls the down face, which comes back facing up, into the glass.
        assertEquals(List.of("up sprite=test:block/sheet uv=0.333,0.000-0.500,0.167 at=0.0000,0.0008,1.0000"),
                drawn("0 0 0 minecraft:glass side=none"));
        // The north face's up is UP, so the glass at 5 6 5 sets only UP, mask 1. That is tile 1,
        // which the rule marks EMPTY.
        assertEquals(List.of(), drawn("5 5 5 minecraft:glass side=north"), "glass above only: tile 1, set to EMPTY");
    }

    @Test
    void compositeRuleDrawsCentreAndOpenEdges() {
        // Mask 0 gives the centre cell then the up, right, down and left edges, each a third of
        // the sheet; for example, the right edge at col 2 row 1 is U 2/3 to 1, V 1/3 to 2/3.
        assertEquals(List.of("0.333,0.333-0.667,0.667", "0.333,0.000-0.667,0.333", "0.667,0.333-1.000,0.667",
                "0.333,0.667-0.667,1.000", "0.000,0.333-0.333,0.667"),
                drawn("30 0 0 test:wall side=north").stream().map(quad -> quad.replaceAll(".*uv=| at.*", "")).toList());
    }

    @Test
    void paneEdgeSwitchesOnMatchingBlockAboveOrBelow() {
        // The pane above has the same north state, and the north face is drawn from the main
        // texture across the full 0 to 1 UV range.
        assertEquals(List.of("north sprite=test:block/joined uv=0.000,0.000-1.000,1.000 at=1.0000,1.0000,0.0000"),
                drawn("20 0 0 test:pane side=north"));
        // The down face of the same pane is expected with the original texture.
        assertEquals(List.of("down sprite=test:block/alone uv=0.000,0.000-1.000,1.000 at=0.0000,0.0000,1.0000"),
                drawn("20 0 0 test:pane side=down"));
        // The block above differs in its north connection.
        assertEquals(List.of("north sprite=test:block/alone uv=0.000,0.000-1.000,1.000 at=1.0000,1.0000,0.0000"),
                drawn("22 0 0 test:pane side=north"));
    }

    @Test
    void mirroredUvFlipsMaskAndQuadBehindCentreFlipsItBack() {
        // Glass on the left of a north face (tile 8, row 1) is read on its right (tile 2, row 0) when the UVs mirror.
        assertEquals(0.0f, mirroredNorthTileV(0.0f), 1e-6f);
        // The same mirrored quad moved 0.75 south lies behind the block centre, and V 1/6 is row
        // 1, the unmirrored tile 8.
        assertEquals(1.0f / 6, mirroredNorthTileV(0.75f), 1e-6f);
    }

    /**
     * The trailing space stops a prefix from also matching a longer name, such as minecraft:glass
     * against minecraft:glass_pane. The +5 skips the text face= itself.
     */
    private static List<String> drawn(String blockAndSide) {
        return lines.stream().filter(line -> line.startsWith(blockAndSide + " "))
                .map(line -> line.substring(line.indexOf("face=") + 5)).toList();
    }

    // Top V, in the sheet's frame, of glass's north quad with its U mirrored and moved shiftZ south.
    private static float mirroredNorthTileV(float shiftZ) {
        // The sprite spans U and V from 0 to 1, so its UVs equal fractions of the sprite.
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(ResourceLocation.parse("test:cube")), 0, 1, 0, 1);
        BakedModel model = new RuleTileBakedModel(new CubeModel(sprite, sprite) {
            @Override
            public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
                // Vertices are 8 ints each: offset 2 holds z and offset 4 holds U.
                int[] v = super.getQuads(state, side, rand).get(0).getVertices().clone();
                for (int i = 0; i < 4; i++) {
                    // The first two vertices get U=1 and the last two U=0, so U runs the other way
                    // across the quad.
                    v[i * 8 + 4] = Float.floatToRawIntBits(i < 2 ? 1 : 0);
                    // Every vertex moves shiftZ along +z, which is south.
                    v[i * 8 + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(v[i * 8 + 2]) + shiftZ);
                }
                return List.of(new BakedQuad(v, -1, side, sprite, true, true));
            }
        });
        BlockState glass = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse("minecraft:glass")).orElseThrow()
                .defaultBlockState();
        // Only the north entry (index 2) is set, to LEFT. HAS_MATCHING_ABOVE, HAS_MATCHING_BELOW
        // and CULLED_FACES stay unset.
        ModelData data = ModelData.builder()
                .with(RuleTileModelProperties.NEIGHBOR_MASKS, new int[] {0, 0, RuleTileSolver.LEFT, 0, 0, 0}).build();
        // The render type is passed as null.
        BakedQuad quad = model.getQuads(glass, Direction.NORTH, RandomSource.create(), data, null).get(0);
        TextureAtlasSprite sheet = quad.getSprite();
        // The first vertex's V, taken as a fraction of the returned sprite. Rows are a sixth high,
        // so 0 means row 0 and 1/6 means row 1.
        return (Float.intBitsToFloat(quad.getVertices()[5]) - sheet.getV0()) / (sheet.getV1() - sheet.getV0());
    }
}
