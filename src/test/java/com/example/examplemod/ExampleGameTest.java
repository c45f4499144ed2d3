/*
 * Drives the mod end to end through ExampleGame's text commands, with the game built once over a
 * temporary directory whose config file is written first. Before each test a new player joins,
 * solid blocks are cleared, and the ability mapping and three boosts are reset, because config
 * values are static and shared. Tests set config values directly, feed lines through run, and
 * check the returned text or the player's attributes, effects and abilities. Config values the
 * reset does not cover, such as the file's Luck boost, carry over between tests.
 */
package com.example.examplemod;

import static com.example.examplemod.GourmetConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The jobs through ExampleGame and the mod, which is constructed once, as the game does.
class ExampleGameTest {
    static ExampleGame game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("game");
        Files.createDirectories(dir.resolve("config"));
        // Written before the game is built so the mod reads it; beside a valid Luck boost it holds
        // a string bonus, a negative threshold and a regen amount of 5.0.
        Files.writeString(dir.resolve("config/gourmet_boost-common.toml"), """
                ["基础属性加成配置 (Attribute Boosts)".Luck]
                threshold = 1
                bonus = 0.5
                ["基础属性加成配置 (Attribute Boosts)".ArmorToughness]
                bonus = "lots"
                ["基础属性加成配置 (Attribute Boosts)".AttackDamage]
                threshold = -3
                bonus = 1.0
                ["特殊能力参数配置 (Ability Settings)"]
                percentRegenAmount = 5.0
                """);
        game = new ExampleGame(dir);
    }

    @BeforeEach
    void newPlayer() {
        game.join();
        game.level.solidBlocks.clear();
        map();
        List.of(HEALTH, ARMOR, TELEPORT_DISTANCE).forEach(attr -> set(attr, 0, 0, 0));
    }

    static void map(String... entries) {
        ABILITY_MAPPING.set(List.of(entries));
    }

    static void set(AttrConfig attr, int threshold, double bonus, double max) {
        attr.threshold.set(threshold);
        attr.bonus.set(bonus);
        attr.max.set(max);
    }

    // What the player sees after the last line: messages, then health and position.
    static String run(String... lines) {
        String out = "";
        // Every line's result is appended in order, so endsWith checks the last line while
        // contains can match any line's output.
        for (String line : lines) out += game.run(line);
        return out;
    }

    static double value(Attribute attribute) {
        return game.player.m_21051_(attribute).getValue();
    }

    @Test
    void loadsConfigAttachesHistoryToPlayersOnlyAndRegistersKey() {
        assertTrue(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY.isRegistered());
        assertFalse(new LivingEntity(game.level).getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).isPresent());
        assertEquals(1, game.keys.size());
        run("eat minecraft:apple");
        // The file's Luck boost, threshold 1 and bonus 0.5, pays out after one food.
        assertEquals(0.5, value(Attributes.f_22286_));
    }

    @Test
    void missingMistypedOrOutOfRangeConfigValuesFallBackToDefaults() {
        // The 5.0 is not taken and the default 0.05 stays, the string bonus reads as 0.0, and one
        // food adds nothing to attack damage's base 1.
        assertEquals(0.05, PERCENT_REGEN_AMOUNT.get());
        assertEquals(0.0, ARMOR_TOUGHNESS.bonus.get());
        run("eat minecraft:apple");
        assertEquals(1, value(Attributes.f_22281_));
    }

    @Test
    void collectsEachFoodOnceAndIgnoresOtherItems() {
        assertTrue(run("eat minecraft:apple").contains("首次品尝: minecraft:apple！已累计吃过 1 种食物"));
        assertFalse(run("drink minecraft:potion").contains("食补"));
        assertTrue(run("eat minecraft:apple").contains("这个你以前吃过了。当前累计吃过 1 种食物"));
    }

    @Test
    void boostsAttributesByWholeMultiplesUpToTheMax() {
        set(HEALTH, 2, 3, 5);
        // Threshold 2, bonus 3, max 5: three foods make one step, 20 + 3 = 23; four make two
        // steps, 6, capped at 5, so 25.
        assertTrue(run("eat a:1", "eat a:2", "eat a:3").endsWith("/23.0 at 0.00 0.00 0.00"));
        assertTrue(run("eat a:4").endsWith("/25.0 at 0.00 0.00 0.00"));
    }

    @Test
    void zeroThresholdOrBonusClearsTheBoostAndNegativeTotalsNeverApply() {
        set(HEALTH, 1, 2, 0);
        set(ARMOR, 1, -2, 0);
        run("eat a:1", "eat a:2");
        // Two foods at threshold 1 and bonus 2 give 20 + 4 = 24; armor's total of -4 is not
        // applied, so it stays 0.
        assertEquals(24, value(Attributes.f_22276_));
        assertEquals(0, value(Attributes.f_22284_));
        HEALTH.threshold.set(0);
        run("eat a:3");
        assertEquals(20, value(Attributes.f_22276_));
        set(HEALTH, 1, 0, 0);
        run("eat a:4");
        assertEquals(20, value(Attributes.f_22276_));
    }

    @Test
    void flightFollowsTheMapping() {
        map("minecraft:bread|FLIGHT");
        run("eat minecraft:bread");
        assertTrue(game.player.m_150110_().f_35936_);
        map();
        // Eating any food after the mapping changes takes flight away, so abilities are rechecked
        // on each food.
        run("eat minecraft:apple");
        assertFalse(game.player.m_150110_().f_35936_);
    }

    @Test
    void instantAbilitiesFireOnEating() {
        map("minecraft:melon_slice|FULL_HEAL", "minecraft:carrot|TELEPORT");
        assertTrue(run("hurt 5", "eat minecraft:melon_slice").endsWith("health 20.0/20.0 at 0.00 0.00 0.00"));
        run("eat minecraft:carrot");
        double x = game.player.m_20185_(), z = game.player.m_20189_();
        // Both x and z must be nonzero and within 20 of the start; each player's random is seeded
        // with 0, so the spot repeats.
        assertTrue(Math.abs(x) <= 20 && Math.abs(z) <= 20 && x * z != 0, x + " " + z);
    }

    @Test
    void noFallTakesNoFallDamage() {
        map("minecraft:cookie|NO_FALL");
        // Without the ability fall 10 takes ceil((10 - 3) * 1) = 7, leaving 13; after the cookie
        // the same fall takes nothing.
        assertTrue(run("fall 10").startsWith("health 13.0"));
        assertTrue(run("eat minecraft:cookie", "fall 10").endsWith("health 13.0/20.0 at 0.00 0.00 0.00"));
    }

    @Test
    void saveMeCancelsDeathWithTwoHealthAndThreeEffects() {
        map("minecraft:baked_potato|SAVE_ME");
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0));
        run("eat minecraft:baked_potato");
        assertTrue(run("hurt 100").matches("(?s).*你逃过一劫！\nhealth 2.0/20.0 .*"));
        // The night vision added first is gone afterwards, so the rescue clears effects before
        // adding its three.
        assertEquals("[regeneration 2 for 900, fire_resistance 1 for 800, absorption 2 for 100]",
                game.player.effects.values().toString());
    }

    @Test
    void percentRegenRaisesSmallHealsOnly() {
        map("minecraft:golden_apple|PERCENT_REGEN");
        // hurt 10 leaves 10 and heal 0.5 ends at 11, a heal of 1, which is 0.05 of max health 20;
        // heal 5 adds just 5.
        assertTrue(run("eat minecraft:golden_apple", "hurt 10", "heal 0.5").endsWith("health 11.0/20.0 at 0.00 0.00 0.00"));
        assertTrue(run("heal 5").startsWith("health 16.0"));
    }

    @Test
    void nightVisionAndWaterBreathingComeEvery40TicksHidden() {
        map("minecraft:spider_eye|NIGHT_VISION", "minecraft:pufferfish|WATER_BREATHING");
        run("eat minecraft:spider_eye", "eat minecraft:pufferfish", "tick 39");
        assertTrue(game.player.effects.isEmpty());
        assertTrue(run("tick 1", "status").contains("[night_vision 1 for 300 hidden, water_breathing 1 for 300 hidden]"));
    }

    @Test
    void targetTeleportKeyLandsBeforeTheBlockLookedAt() {
        map("minecraft:apple|TARGET_TELEPORT");
        set(TELEPORT_DISTANCE, 1, 10, 0);
        // The eyes sit at y 1.62, in block row 1, so the ray along +x meets 3 1 0 through its west
        // face.
        assertTrue(run("eat minecraft:apple", "look 1 0 0", "block 3 1 0", "key V").endsWith("at 2.50 1.00 0.50"));
        // From feet at y 1 the eyes are at 2.62; looking up, the ray meets 2 5 0 through its down
        // face.
        assertTrue(run("look 0 1 0", "block 2 5 0", "key V").endsWith("at 2.50 3.00 0.50"));
    }

    @Test
    void targetTeleportGoesToTheRaysEndAndNeedsFoodAndThreshold() {
        map("minecraft:apple|TARGET_TELEPORT");
        set(TELEPORT_DISTANCE, 1, 10, 4);
        assertTrue(run("look 0 0 -1", "key V").endsWith("at 0.00 0.00 0.00"));
        // One food gives 10, capped at the max of 4; with no block the player goes the full 4
        // along -z.
        assertTrue(run("eat minecraft:apple", "key V").endsWith("at 0.00 0.00 -4.00"));
        TELEPORT_DISTANCE.threshold.set(0);
        assertTrue(run("key V").endsWith("at 0.00 0.00 -4.00"));
    }

    @Test
    void deathKeepsTheHistoryAndRebuildsAttributesAtFullHealth() {
        set(HEALTH, 1, 2, 0);
        run("eat a:1");
        // One food at bonus 2 makes max health 22; the respawned player has 22 of 22 and, as the
        // next line shows, still knows the food.
        assertTrue(run("hurt 100").endsWith("died and respawned\nhealth 22.0/22.0 at 0.00 0.00 0.00"));
        assertTrue(run("eat a:1").contains("以前吃过"));
    }

    @Test
    void historySurvivesSavingAndLoadingThePlayer() {
        run("eat minecraft:apple");
        CompoundTag saved = game.player.save();
        game.join();
        game.player.load(saved);
        assertTrue(run("eat minecraft:apple").contains("以前吃过"));
    }

    @Test
    void mappingTagsIgnoreCaseSkipMalformedEntriesAndAllowSeveralFoods() {
        map("minecraft:bread", "minecraft:apple|flight", "minecraft:bread|Flight", "minecraft:melon_slice|full_heal");
        // The bare bread entry has no tag and is skipped; the mixed-case bread and lowercase melon
        // tags still work.
        run("eat minecraft:bread");
        assertTrue(game.player.m_150110_().f_35936_);
        assertTrue(run("hurt 5", "eat minecraft:melon_slice").endsWith("health 20.0/20.0 at 0.00 0.00 0.00"));
    }
}
