// Stand-in for Minecraft 1.21.1's TextureAtlas: sprites sorted by name, side by side, sprite i of n at u i/n..(i+1)/n.
package net.minecraft.client.renderer.texture;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location, Collection<ResourceLocation> spriteNames) {
        this.location = location;
        TreeSet<ResourceLocation> sorted = new TreeSet<>(spriteNames);
        sorted.add(MISSING);
        int index = 0;
        for (ResourceLocation name : sorted) {
            float width = 1.0f / sorted.size();
            // Each sprite spans V 0 to 1 and a 1/n strip of U; Minecraft's stitcher packs sprites
            // in two dimensions.
            sprites.put(name, new TextureAtlasSprite(new SpriteContents(name), index * width, (index + 1) * width, 0.0f, 1.0f));
            index++;
        }
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.getOrDefault(name, sprites.get(MISSING));
    }
}
