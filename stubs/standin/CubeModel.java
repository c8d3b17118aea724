// Stand-in for a block model baked by the game: a unit cube, one quad per face, default UVs.
package standin;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class CubeModel implements BakedModel {
    // Corners of each face in the game's vertex order (texture top-left, bottom-left, bottom-right, top-right),
    // indexed by 3D data value.
    private static final float[][][] FACE_CORNERS = {
            {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}},
            {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}},
            {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
            {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}},
            {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}}
    };
    private static final float[][] CORNER_UVS = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

    private final Map<Direction, List<BakedQuad>> quads = new EnumMap<>(Direction.class);
    private final TextureAtlasSprite particle;

    public CubeModel(TextureAtlasSprite side, TextureAtlasSprite top) {
        this.particle = side;
        for (Direction face : Direction.values()) {
            TextureAtlasSprite sprite = face == Direction.UP || face == Direction.DOWN ? top : side;
            int[] vertices = new int[32];
            for (int i = 0; i < 4; i++) {
                float[] corner = FACE_CORNERS[face.get3DDataValue()][i];
                vertices[i * 8] = Float.floatToRawIntBits(corner[0]);
                vertices[i * 8 + 1] = Float.floatToRawIntBits(corner[1]);
                vertices[i * 8 + 2] = Float.floatToRawIntBits(corner[2]);
                vertices[i * 8 + 3] = -1;
                vertices[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU0() + (sprite.getU1() - sprite.getU0()) * CORNER_UVS[i][0]);
                vertices[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV0() + (sprite.getV1() - sprite.getV0()) * CORNER_UVS[i][1]);
            }
            quads.put(face, List.of(new BakedQuad(vertices, -1, face, sprite, true, true)));
        }
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
        return side == null ? List.of() : quads.get(side);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return true;
    }

    @Override
    public boolean isGui3d() {
        return true;
    }

    @Override
    public boolean usesBlockLight() {
        return true;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return particle;
    }

    @Override
    public ItemTransforms getTransforms() {
        return ItemTransforms.NO_TRANSFORMS;
    }

    @Override
    public ItemOverrides getOverrides() {
        return ItemOverrides.EMPTY;
    }
}
