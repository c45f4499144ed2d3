/*
 * Declares the mod's common config spec in a static initialiser. It holds twelve per-attribute
 * step groups, a teleport distance group, the heal percentage and the food|tag ability mapping
 * list. Every value handle is defined on the shared builder before SPEC is built at the end.
 * Readers check SPEC.isLoaded() first because Forge only fills the values once the file is loaded.
 */
package com.example.examplemod;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class GourmetConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final AttrConfig HEALTH;
    public static final AttrConfig ARMOR;
    public static final AttrConfig ARMOR_TOUGHNESS;
    public static final AttrConfig KNOCKBACK_RES;
    public static final AttrConfig ATTACK_DAMAGE;
    public static final AttrConfig ATTACK_SPEED;
    public static final AttrConfig ATTACK_KNOCKBACK;
    public static final AttrConfig MOVEMENT_SPEED;
    public static final AttrConfig SWIM_SPEED;
    public static final AttrConfig LUCK;
    public static final AttrConfig BLOCK_REACH;
    public static final AttrConfig ENTITY_REACH;

    /**
     * Declared with the same threshold, bonus and max fields as the attribute entries and never
     * passed to applyAttr; TeleportSystem reads it for the target teleport distance.
     */
    public static final AttrConfig TELEPORT_DISTANCE;

    public static final ForgeConfigSpec.DoubleValue PERCENT_REGEN_AMOUNT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ABILITY_MAPPING;

    static {
        // Each push/pop pair nests keys into a section, and each AttrConfig adds its own
        // subsection named by its id, so every attribute gets its own threshold, bonus and max
        // keys.
        BUILDER.push("基础属性加成配置 (Attribute Boosts)");
        HEALTH = new AttrConfig(BUILDER, "MaxHealth", "最大生命值 (1点=半颗心)");
        ARMOR = new AttrConfig(BUILDER, "Armor", "护甲值");
        ARMOR_TOUGHNESS = new AttrConfig(BUILDER, "ArmorToughness", "护甲韧性");
        KNOCKBACK_RES = new AttrConfig(BUILDER, "KnockbackResistance", "击退抗性");
        ATTACK_DAMAGE = new AttrConfig(BUILDER, "AttackDamage", "基础攻击力");
        ATTACK_SPEED = new AttrConfig(BUILDER, "AttackSpeed", "攻击速度");
        ATTACK_KNOCKBACK = new AttrConfig(BUILDER, "AttackKnockback", "攻击击退");
        MOVEMENT_SPEED = new AttrConfig(BUILDER, "MovementSpeed", "移动速度");
        SWIM_SPEED = new AttrConfig(BUILDER, "SwimSpeed", "游泳速度");
        LUCK = new AttrConfig(BUILDER, "Luck", "幸运值");
        BLOCK_REACH = new AttrConfig(BUILDER, "BlockReach", "方块触及距离");
        ENTITY_REACH = new AttrConfig(BUILDER, "EntityReach", "实体触及距离");
        BUILDER.pop();

        BUILDER.push("瞬移能力配置 (Teleport Settings)");
        TELEPORT_DISTANCE = new AttrConfig(BUILDER, "TeleportDistance", "准星瞬移最大距离 (方块格数)");
        BUILDER.pop();

        BUILDER.push("特殊能力参数配置 (Ability Settings)");
        // The accepted range is 0.01 to 1.0, so the heal floor lies between 1% and 100% of max
        // health.
        PERCENT_REGEN_AMOUNT = BUILDER
                .comment("百分比回血能力 (PERCENT_REGEN) 每次触发时恢复最大生命值的比例 (默认 0.05 即 5%)")
                .defineInRange("percentRegenAmount", 0.05D, 0.01D, 1.0D);
        BUILDER.pop();

        BUILDER.push("万能能力映射表 (Special Abilities Mapping)");
        // Entries are checked only for being strings; malformed ones are skipped when read by the
        // parts-length check. The default list maps no food to TELEPORT or FULL_HEAL, and
        // AbilityManager registers no instant action for TARGET_TELEPORT.
        ABILITY_MAPPING = BUILDER
                .comment(
                        "格式: '食物ID|能力标签'",
                        "【瞬时动作标签】: TELEPORT(随机瞬移), FULL_HEAL(瞬间满血)",
                        "【状态被动标签】: FLIGHT(飞行), SAVE_ME(免死), TARGET_TELEPORT(定点瞬移), NO_FALL(免摔落), NIGHT_VISION(夜视), WATER_BREATHING(水下呼吸), PERCENT_REGEN(百分比回血)",
                        "支持跨模组食物，例如: 'farmersdelight:hamburger|FLIGHT'"
                )
                .defineList("abilityMapping", Arrays.asList(
                        "minecraft:spider_eye|NIGHT_VISION",
                        "minecraft:pufferfish|WATER_BREATHING",
                        "minecraft:enchanted_golden_apple|PERCENT_REGEN",
                        "minecraft:apple|TARGET_TELEPORT",
                        "minecraft:bread|FLIGHT",
                        "minecraft:baked_potato|SAVE_ME",
                        "minecraft:feather|NO_FALL"
                ), obj -> obj instanceof String);
        BUILDER.pop();

        // Built after every define call, because a value defined after this point would not be
        // part of the spec.
        SPEC = BUILDER.build();
    }

    /**
     * Holds three settings per group under a subsection named by id. The defaults are threshold 0
     * and bonus 0, which applyAttr treats as off, so every attribute boost stays disabled until it
     * is configured.
     */
    public static class AttrConfig {
        public final ForgeConfigSpec.IntValue threshold;
        public final ForgeConfigSpec.DoubleValue bonus;
        public final ForgeConfigSpec.DoubleValue max;

        public AttrConfig(ForgeConfigSpec.Builder builder, String id, String cnName) {
            builder.push(id);
            this.threshold = builder
                    .comment(cnName + " - 每吃几种食物触发一次加成 (填 0 代表关闭此项)")
                    .defineInRange("threshold", 0, 0, 10000);
            this.bonus = builder
                    .comment(cnName + " - 每次加成增加的数值")
                    .defineInRange("bonus", 0.0D, -1024.0D, 1024.0D);
            this.max = builder
                    .comment(cnName + " - 增加的总上限 (达到此值后不再增加。填 0 代表无上限)")
                    .defineInRange("max", 0.0D, 0.0D, 1024.0D);
            builder.pop();
        }
    }
}
