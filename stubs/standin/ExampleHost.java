// Stand-in for the game: starts the mod as NeoForge would, feeds it a pack and a world file, and prints the quads it draws.
package standin;

import com.ts.assembly.client.TsAssemblyClient;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ExampleHost {
    private static final BlockState AIR = new Block(false, Set.of()).defaultBlockState();
    private static final Map<String, BooleanProperty> PROPERTIES = Map.of("north", BlockStateProperties.NORTH,
            "south", BlockStateProperties.SOUTH, "east", BlockStateProperties.EAST, "west", BlockStateProperties.WEST);

    public static void main(String[] args) throws IOException {
        Path configDir = Path.of(args.length > 2 ? args[2] : "config");
        run(Path.of(args[0]), Path.of(args[1]), configDir).forEach(System.out::println);
    }

    public static List<String> run(Path pack, Path worldFile, Path configDir) throws IOException {
        Map<BlockPos, BlockState> world = readWorld(worldFile);
        BlockAndTintGetter level = pos -> world.getOrDefault(pos, AIR);

        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(TsAssemblyClient.MOD_ID);
        new TsAssemblyClient(bus, container);
        for (ModConfig config : container.getConfigs()) {
            ((ModConfigSpec) config.getSpec()).load(configDir.resolve(config.getFileName()));
            bus.post(new ModConfigEvent.Loading(config));
        }

        List<PreparableReloadListener> listeners = new ArrayList<>();
        bus.post(new RegisterClientReloadListenersEvent(listeners));
        ResourceManager resources = resourceManager(pack);
        for (PreparableReloadListener listener : listeners) {
            // Only ResourceManagerReloadListener instances are run, one after another, while the
            // game reloads every registered listener.
            if (listener instanceof ResourceManagerReloadListener reloadListener) {
                reloadListener.onResourceManagerReload(resources);
            }
        }

        Set<ResourceLocation> blockIds = new TreeSet<>();
        world.values().forEach(state -> blockIds.add(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        Set<ResourceLocation> sprites = new TreeSet<>();
        resources.listResources("textures", id -> id.getPath().endsWith(".png")).keySet().forEach(file -> sprites.add(
                ResourceLocation.fromNamespaceAndPath(file.getNamespace(), file.getPath().replaceAll("^textures/|\\.png$", ""))));
        Set<ResourceLocation> packSprites = Set.copyOf(sprites);
        blockIds.forEach(id -> sprites.add(sprite(id, "")));
        TextureAtlas atlas = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, sprites);
        bus.post(new TextureAtlasStitchedEvent(atlas));

        Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
        for (ResourceLocation id : blockIds) {
            ResourceLocation top = packSprites.contains(sprite(id, "_top")) ? sprite(id, "_top") : sprite(id, "");
            // Each block gets one model under an empty variant, while the game keys a model for
            // each state by its property string.
            models.put(new ModelResourceLocation(id, ""), new CubeModel(atlas.getSprite(sprite(id, "")), atlas.getSprite(top)));
        }
        bus.post(new ModelEvent.ModifyBakingResult(models));

        List<String> lines = new ArrayList<>();
        RandomSource random = RandomSource.create();
        world.forEach((pos, state) -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            BakedModel model = models.get(new ModelResourceLocation(id, ""));
            ModelData data = model.getModelData(level, pos, state, ModelData.EMPTY);
            // Quads are asked for once with a null render type, while the game asks once for each
            // type from getRenderTypes.
            print(lines, pos, id, "none", model.getQuads(state, null, random, data, null));
            for (Direction face : Direction.values()) {
                if (Block.shouldRenderFace(state, level, pos, face, pos.relative(face))) {
                    print(lines, pos, id, face.getName(), model.getQuads(state, face, random, data, null));
                }
            }
        });
        return lines;
    }

    // Files under <pack>/assets/<namespace>/<path>, listed in id order.
    public static ResourceManager resourceManager(Path pack) {
        Path assets = pack.resolve("assets");
        return (path, filter) -> {
            Map<ResourceLocation, Resource> found = new TreeMap<>();
            try (Stream<Path> files = Files.walk(assets)) {
                files.filter(Files::isRegularFile).forEach(file -> {
                    Path relative = assets.relativize(file);
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(),
                            relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/'));
                    if (id.getPath().startsWith(path + "/") && filter.test(id)) {
                        found.put(id, new Resource(file));
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return found;
        };
    }

    // One block a line: x y z namespace:id [opaque] [north=true ...]; '#' starts a comment.
    private static Map<BlockPos, BlockState> readWorld(Path file) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            String text = line.replaceFirst("#.*", "").trim();
            if (!text.isEmpty()) {
                entries.add(text.split("\\s+"));
            }
        }
        Map<String, Set<BooleanProperty>> properties = new LinkedHashMap<>();
        Set<String> opaque = new HashSet<>();
        for (String[] entry : entries) {
            Set<BooleanProperty> used = properties.computeIfAbsent(entry[3], id -> new HashSet<>());
            for (int i = 4; i < entry.length; i++) {
                if (entry[i].equals("opaque")) opaque.add(entry[3]); else used.add(property(entry[i]));
            }
        }
        properties.forEach((id, used) -> Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(id),
                new Block(opaque.contains(id), used)));

        Map<BlockPos, BlockState> world = new LinkedHashMap<>();
        for (String[] entry : entries) {
            BlockState state = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(entry[3])).orElseThrow().defaultBlockState();
            for (int i = 4; i < entry.length; i++) {
                if (!entry[i].equals("opaque")) state = state.setValue(property(entry[i]), entry[i].endsWith("=true"));
            }
            world.put(new BlockPos(Integer.parseInt(entry[0]), Integer.parseInt(entry[1]), Integer.parseInt(entry[2])), state);
        }
        return world;
    }

    private static BooleanProperty property(String setting) {
        return Objects.requireNonNull(PROPERTIES.get(setting.split("=")[0]), setting);
    }

    private static ResourceLocation sprite(ResourceLocation blockId, String suffix) {
        return ResourceLocation.fromNamespaceAndPath(blockId.getNamespace(), "block/" + blockId.getPath() + suffix);
    }

    // x y z id side=<none|face> face=<quad direction> sprite=<name> uv=<u0>,<v0>-<u1>,<v1> at=<vertex 0>
    private static void print(List<String> lines, BlockPos pos, ResourceLocation id, String side, List<BakedQuad> quads) {
        for (BakedQuad quad : quads) {
            int[] v = quad.getVertices();
            TextureAtlasSprite s = quad.getSprite();
            // Vertices 0 and 2 are opposite corners, so between them they hold the quad's min and max UV.
            float u0 = frame(v[4], s.getU0(), s.getU1()), u2 = frame(v[20], s.getU0(), s.getU1());
            float v0 = frame(v[5], s.getV0(), s.getV1()), v2 = frame(v[21], s.getV0(), s.getV1());
            lines.add(String.format(Locale.ROOT, "%d %d %d %s side=%s face=%s sprite=%s uv=%.3f,%.3f-%.3f,%.3f at=%.4f,%.4f,%.4f",
                    pos.getX(), pos.getY(), pos.getZ(), id, side, quad.getDirection().getName(), s.contents().name(),
                    Math.min(u0, u2), Math.min(v0, v2), Math.max(u0, u2), Math.max(v0, v2),
                    Float.intBitsToFloat(v[0]), Float.intBitsToFloat(v[1]), Float.intBitsToFloat(v[2])));
        }
    }

    private static float frame(int bits, float min, float max) {
        return (Float.intBitsToFloat(bits) - min) / (max - min);
    }
}
