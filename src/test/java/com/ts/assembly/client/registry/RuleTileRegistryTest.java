/*
 * Builds a temporary pack with three rule files, one of them cut-off JSON, and reloads the
 * registry from it. It then checks block lookup, the face and sprite filters, and that a second
 * reload from an empty pack clears the old rules.
 */
package com.ts.assembly.client.registry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ExampleHost;

class RuleTileRegistryTest {

    @Test
    void loadsRulesFromPackAndMatchesFaceAndSprite(@TempDir Path pack) throws IOException {
        // Registering test:lamp lets its id resolve during reload; test:unknown has no block and
        // is dropped.
        Block lamp = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse("test:lamp"), new Block(false, Set.of()));
        Path rules = Files.createDirectories(pack.resolve("assets/test/rule_tiles"));
        // No match key, so this rule accepts any sprite but only the north face.
        Files.writeString(rules.resolve("a.json"), "{\"blocks\": [\"test:unknown\", \"test:lamp\"], \"faces\": [\"north\"]}");
        // Truncated JSON throws while parsing and is logged and skipped, without stopping the
        // other files.
        Files.writeString(rules.resolve("b.json"), "{\"blocks\": [");
        // No faces key, so this rule accepts every face but only the lamp_side sprite.
        Files.writeString(rules.resolve("c.json"),
                "{\"blocks\": [\"test:lamp\"], \"match\": \"test:block/lamp_side\", \"type\": \"composite\"}");
        RuleTileRegistry.reload(ExampleHost.resourceManager(pack));

        TextureAtlasSprite side = sprite("test:block/lamp_side");
        assertTrue(RuleTileRegistry.hasRulesFor(lamp));
        // A fresh, unregistered block has no entry in the table.
        assertFalse(RuleTileRegistry.hasRulesFor(new Block(false, Set.of())));
        // Both rules accept north here, and the result expects a.json's rule first, so this relies
        // on a.json being listed before c.json.
        assertFalse(RuleTileRegistry.getMatchedRule(lamp, Direction.NORTH, side).isComposite);
        // a.json rejects south, so c.json's composite rule is next.
        assertTrue(RuleTileRegistry.getMatchedRule(lamp, Direction.SOUTH, side).isComposite);
        // a.json rejects the face and c.json rejects the sprite name, so nothing matches.
        assertNull(RuleTileRegistry.getMatchedRule(lamp, Direction.SOUTH, sprite("test:block/lamp")));

        // A reload replaces the table rather than adding to it.
        RuleTileRegistry.reload(ExampleHost.resourceManager(Files.createDirectories(pack.resolve("empty/assets")).getParent()));
        // The emptied table no longer holds the lamp, so reload replaced it rather than merging.
        assertFalse(RuleTileRegistry.hasRulesFor(lamp));
    }

    /**
     * Only the name matters to getMatchedRule; the 0 to 1 bounds are arbitrary.
     */
    private static TextureAtlasSprite sprite(String name) {
        return new TextureAtlasSprite(new SpriteContents(ResourceLocation.parse(name)), 0, 1, 0, 1);
    }
}
