// Stand-in for Minecraft 1.21.1's SpriteContents.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;

    /**
     * Only a name is held, unlike Minecraft's class, which also keeps image and frame data.
     */
    public SpriteContents(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }
}
