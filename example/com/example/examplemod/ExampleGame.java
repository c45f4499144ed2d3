/*
 * Builds the mod outside a running game and then drives one player by text commands. The
 * constructor makes the config folder and constructs the mod. It then registers each class in the
 * mod's package whose EventBusSubscriber names this mod, on the mod bus or the Forge bus. Next it
 * posts the capability, common setup and key mapping events in that order, and joins a player. run
 * turns one command into events or direct changes on the current player and level, and returns the
 * player's queued messages and a health and position line. join replaces the shared player, so
 * callers must read it anew each time.
 */
package com.example.examplemod;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The start: does what the game and FML do for the mod, then plays one player by commands.
 */
public class ExampleGame {
    /**
     * Server side, since false means not client side; its solidBlocks are what rays stop at, added
     * by the block command and never removed by run.
     */
    final Level level = new Level(false);
    /**
     * Filled by the key mapping event; a key press goes to every mapping, and each counts it only
     * if the code is its own.
     */
    final List<KeyMapping> keys = new ArrayList<>();
    /**
     * Cleared at the start of each run, so a result holds only that line's output.
     */
    private final StringBuilder out = new StringBuilder();
    ServerPlayer player;

    public ExampleGame(Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(ExampleMod.MODID, gameDir);
        new ExampleMod(context);
        IEventBus modBus = context.getModEventBus();
        // FML registers the subscriber classes in the mod's package on their buses; this is a
        // client with its own server, so the CLIENT ones too.
        String modPackage = ExampleMod.class.getPackageName();
        // The package is listed as a folder, so the classes must sit in a directory rather than a
        // jar.
        Path classes = Path.of(ExampleMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.list(classes.resolve(modPackage.replace('.', '/')))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Class<?> type = Class.forName(modPackage + "." + file.getFileName().toString().replace(".class", ""));
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(ExampleMod.MODID)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : EVENT_BUS).register(type);
                }
            }
        }
        // Posted only after every subscriber is registered and before join, so the first player is
        // built after setup.
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(keys));
        join();
    }

    /**
     * Each new player posts AttachCapabilitiesEvent as it is built, so it starts with fresh
     * capabilities and full health.
     */
    void join() {
        player = new ServerPlayer(level);
        SimpleChannel.serverPlayer = player;
    }

    /**
     * A missing argument or a non-number is caught as a bad line; other exceptions reach the
     * caller.
     */
    public String run(String line) {
        out.setLength(0);
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "eat", "drink" -> {
                    Item item = new Item(words[0].equals("eat"));
                    ForgeRegistries.ITEMS.register(words[1], item);
                    EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, new ItemStack(item)));
                }
                case "fall" -> {
                    LivingFallEvent event = new LivingFallEvent(player, 1.0f);
                    if (!EVENT_BUS.post(event)) {
                        // Damage is the distance less 3, times the multiplier, rounded up: fall 10
                        // at multiplier 1 gives ceil(7) = 7, so 20 health drops to 13.
                        hurt((float) Math.ceil((Float.parseFloat(words[1]) - 3) * event.getDamageMultiplier()));
                    }
                }
                case "hurt" -> hurt(Float.parseFloat(words[1]));
                case "heal" -> {
                    LivingHealEvent event = new LivingHealEvent(player, Float.parseFloat(words[1]));
                    // The amount is read after posting, since listeners may change it; setHealth
                    // caps the total at max health.
                    if (!EVENT_BUS.post(event)) player.m_21153_(player.getHealth() + event.getAmount());
                }
                // Each tick posts START, advances f_19797_, then posts END; a count of 0 or less
                // does nothing.
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                        player.f_19797_++;
                        EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                    }
                }
                case "block" -> level.solidBlocks.add(new BlockPos(Integer.parseInt(words[1]),
                        Integer.parseInt(words[2]), Integer.parseInt(words[3])));
                case "look" -> player.lookAt(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]));
                case "key" -> {
                    // GLFW's codes for letters and digits are their upper-case characters.
                    keys.forEach(mapping -> mapping.press(Character.toUpperCase(words[1].charAt(0))));
                    EVENT_BUS.post(new InputEvent.Key());
                }
                case "status" -> {
                    out.append("mayfly ").append(player.m_150110_().f_35936_).append(", effects ").append(player.effects.values());
                    player.attributes.values().forEach(value -> out.append("\n" + value.attribute.name() + " " + value.getValue()));
                    out.append("\n");
                }
                default -> {
                    // Returns before printMessages, so queued messages wait for the next command;
                    // a bad line does the same.
                    return "unknown command: " + words[0];
                }
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return "bad line: " + line;
        }
        // Messages come after any status text and before the health line, and are cleared so each
        // prints once.
        printMessages();
        // Locale.ROOT keeps a dot as the decimal mark, which the tests match on.
        return out.append(String.format(Locale.ROOT, "health %.1f/%.1f at %.2f %.2f %.2f", player.getHealth(),
                player.m_21233_(), player.m_20185_(), player.m_20186_(), player.m_20189_())).toString();
    }

    // At 0 health the player dies, unless the death is cancelled, and respawns as a new player.
    private void hurt(float damage) {
        // Zero or negative damage is ignored, so at multiplier 1 a fall of 3 or less hurts
        // nothing.
        if (damage <= 0) return;
        player.m_21153_(player.getHealth() - damage);
        if (player.getHealth() <= 0 && !EVENT_BUS.post(new LivingDeathEvent(player))) {
            // Messages go out first because the player that join makes starts with an empty queue.
            printMessages();
            out.append("died and respawned\n");
            ServerPlayer dead = player;
            // The dead player's capabilities stop answering here; Clone listeners must call
            // reviveCaps on it to read them.
            dead.invalidateCaps();
            join();
            // Clone runs before the respawn event, so data copied from the dead player is in place
            // for respawn listeners.
            EVENT_BUS.post(new PlayerEvent.Clone(player, dead));
            EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        }
    }

    private void printMessages() {
        player.messages.forEach(message -> out.append(message).append("\n"));
        player.messages.clear();
    }

    public static void main(String[] args) throws Exception {
        ExampleGame game = new ExampleGame(Path.of(args.length > 0 ? args[0] : "run"));
        // UTF-8 with a flush on each println, so non-ASCII messages print intact whatever the
        // platform charset.
        PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) console.println(game.run(line));
        }
    }
}
