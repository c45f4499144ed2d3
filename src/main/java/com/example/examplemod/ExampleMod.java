/*
 * Wires the food-history capability and the config into Forge events. Each player gets a set of
 * eaten food ids that is carried across death by the clone copy. Eating adds the food's registry
 * id, refreshes stat modifiers when the id is new, and fires any instant abilities mapped to that
 * food. The fall, death, heal and periodic tick handlers ask AbilityManager on each event, so
 * persistent abilities always follow the current config and history rather than stored flags.
 * Attribute bonuses grow in steps with the number of distinct foods eaten.
 */
package com.example.examplemod;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("gourmet_boost")
public class ExampleMod {
    public static final String MODID = "gourmet_boost";

    public ExampleMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        context.registerConfig(ModConfig.Type.COMMON, GourmetConfig.SPEC);
        modEventBus.addListener(this::registerCaps);
        modEventBus.addListener(this::setup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void setup(FMLCommonSetupEvent event) {
        // Runs during common setup, after construction and config registration.
        TeleportSystem.registerNetwork();
    }

    private void registerCaps(RegisterCapabilitiesEvent event) {
        event.register(PlayerFoodHistory.class);
    }

    @SubscribeEvent
    public void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            ResourceLocation id = new ResourceLocation(MODID + ":food_history");
            // The containsKey check stops a second provider from being attached under the same id
            // if the event fires again for this entity.
            if (!event.getCapabilities().containsKey(id)) {
                event.addCapability(id, new PlayerFoodHistoryProvider());
            }
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();
        // The original player's capabilities must be revived before its history can be read. The
        // history is copied through an NBT round trip into the new player's store, and the old
        // capabilities are invalidated again afterwards.
        oldPlayer.reviveCaps();
        oldPlayer.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(oldStore -> {
            newPlayer.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(newStore -> {
                newStore.loadNBTData(oldStore.serializeNBT());
            });
        });
        oldPlayer.invalidateCaps();
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (!player.m_9236_().m_5776_()) {
            player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
                // The attribute refresh runs before the m_21153_ call, so that call sees the
                // rebuilt modifiers.
                refreshPlayerAttributes(player, history.getFoodCount());
                player.m_21153_(player.m_21233_());
            });
        }
    }

    @SubscribeEvent
    public void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
                // 图鉴动态判断：吃过对应食物即免疫摔落伤害
                if (AbilityManager.hasPersistentAbility("NO_FALL", player, history)) {
                    // A multiplier of 0 scales the fall damage to nothing, whatever the height.
                    event.setDamageMultiplier(0.0f);
                }
            });
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
                if (AbilityManager.hasPersistentAbility("SAVE_ME", player, history)) {
                    // Cancelling the death keeps the player alive. The calls below set m_21153_ to
                    // 2.0 and add three effects lasting 900, 800 and 100 ticks.
                    event.setCanceled(true);
                    player.m_21153_(2.0f);
                    player.m_21219_(); // 清除所有药水效果
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
                    player.m_213846_(Component.m_237113_("§6[食补] 神秘的食物力量护住了你的心脉，你逃过一劫！"));
                }
            });
        }
    }

    @SubscribeEvent
    public void onPlayerEatFinished(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            ItemStack itemStack = event.getItem();
            if (itemStack.m_41614_()) {
                // The registry key string, such as 'minecraft:apple', is the id stored in the
                // history and matched exactly against the mapping's food ids.
                String foodName = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_()).toString();
                player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
                    // addFood returns false for a repeat, so attributes are recomputed only when
                    // the distinct count grows.
                    boolean isNewFood = history.addFood(foodName);
                    int totalCount = history.getFoodCount();

                    if (isNewFood) {
                        player.m_213846_(Component.m_237113_("\u00A7a[食补] 首次品尝: " + foodName + "！已累计吃过 " + totalCount + " 种食物。"));
                        refreshPlayerAttributes(player, totalCount);
                    } else {
                        player.m_213846_(Component.m_237113_("\u00A7e[食补] 这个你以前吃过了。当前累计吃过 " + totalCount + " 种食物。"));
                    }

                    if (GourmetConfig.SPEC != null && GourmetConfig.SPEC.isLoaded()) {
                        // Instant abilities fire every time a mapped food is eaten, new or
                        // repeated, and after the attribute refresh. Each matching entry fires, so
                        // two entries for one food run both actions.
                        for (String entry : GourmetConfig.ABILITY_MAPPING.get()) {
                            String[] parts = entry.split("\\|");
                            // 触发“即刻动作”型能力
                            if (parts.length >= 2 && parts[0].equals(foodName)) {
                                AbilityManager.triggerInstantAbility(parts[1], player);
                            }
                        }
                    }
                });
            }
        }
    }

    @SubscribeEvent
    public void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
                // 图鉴判定：只有吃过该食物才能吃到强力回血的效果
                if (AbilityManager.hasPersistentAbility("PERCENT_REGEN", player, history)) {
                    float maxHealth = player.m_21233_();
                    float percent = GourmetConfig.PERCENT_REGEN_AMOUNT.get().floatValue();
                    float targetHeal = maxHealth * percent;
                    // This raises small heals to a floor rather than adding to them. With
                    // maxHealth 20 and the default 0.05, any heal below 1.0 becomes 1.0, and a
                    // heal of 3.0 is left as is.
                    if (event.getAmount() < targetHeal) {
                        event.setAmount(targetHeal);
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.side.isServer() && event.phase == TickEvent.Phase.END) {
            Player player = event.player;
            // This check runs every 40 ticks, and the 300-tick duration outlasts that gap, so the
            // effect is renewed before it runs out. The three false flags make it non-ambient,
            // with no particles and no icon.
            if (player.f_19797_ % 40 == 0) {
                player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
                    // 每 40 tick 为吃过对应食物的玩家刷新夜视/水下呼吸效果
                    if (AbilityManager.hasPersistentAbility("NIGHT_VISION", player, history)) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, false, false, false));
                    }
                    if (AbilityManager.hasPersistentAbility("WATER_BREATHING", player, history)) {
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 300, 0, false, false, false));
                    }
                });
            }
        }
    }

    private void refreshPlayerAttributes(Player player, int totalCount) {
        // 配置未加载时不处理
        if (GourmetConfig.SPEC == null || !GourmetConfig.SPEC.isLoaded()) {
            return;
        }

        // Each call removes and re-adds its own fixed modifier, so repeated refreshes replace
        // bonuses instead of stacking them.
        applyAttr(player, Attributes.f_22276_, "MaxHealth", totalCount, GourmetConfig.HEALTH);
        applyAttr(player, Attributes.f_22284_, "Armor", totalCount, GourmetConfig.ARMOR);
        applyAttr(player, Attributes.f_22285_, "ArmorToughness", totalCount, GourmetConfig.ARMOR_TOUGHNESS);
        applyAttr(player, Attributes.f_22278_, "KnockbackResistance", totalCount, GourmetConfig.KNOCKBACK_RES);

        applyAttr(player, Attributes.f_22281_, "AttackDamage", totalCount, GourmetConfig.ATTACK_DAMAGE);
        applyAttr(player, Attributes.f_22283_, "AttackSpeed", totalCount, GourmetConfig.ATTACK_SPEED);
        applyAttr(player, Attributes.f_22282_, "AttackKnockback", totalCount, GourmetConfig.ATTACK_KNOCKBACK);

        applyAttr(player, Attributes.f_22279_, "MovementSpeed", totalCount, GourmetConfig.MOVEMENT_SPEED);
        applyAttr(player, ForgeMod.SWIM_SPEED.get(), "SwimSpeed", totalCount, GourmetConfig.SWIM_SPEED);

        applyAttr(player, Attributes.f_22286_, "Luck", totalCount, GourmetConfig.LUCK);
        applyAttr(player, ForgeMod.BLOCK_REACH.get(), "BlockReach", totalCount, GourmetConfig.BLOCK_REACH);
        applyAttr(player, ForgeMod.ENTITY_REACH.get(), "EntityReach", totalCount, GourmetConfig.ENTITY_REACH);

        // 根据图鉴刷新飞行权限
        player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(history -> {
            boolean canFly = AbilityManager.hasPersistentAbility("FLIGHT", player, history);
            // The flag is written and m_6885_ called only on a change, so flight is also taken
            // away once no FLIGHT entry matches the history.
            if (player.m_150110_().f_35936_ != canFly) {
                player.m_150110_().f_35936_ = canFly;
                player.m_6885_();
            }
        });
    }

    private void applyAttr(Player player, Attribute attribute, String name, int count, GourmetConfig.AttrConfig config) {
        if (attribute == null) return;
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst == null) return;

        // nameUUIDFromBytes is deterministic, so the same name gives the same id across restarts,
        // and the next line removes the modifier added by any earlier call.
        UUID modifierId = UUID.nameUUIDFromBytes(("gourmet_boost_" + name).getBytes());
        // Removing before the checks means a disabled or zero result clears a bonus that was
        // applied earlier.
        inst.m_22120_(modifierId);

        int threshold = config.threshold.get();
        double bonus = config.bonus.get();
        double max = config.max.get();

        if (threshold <= 0 || bonus == 0) return;

        // Integer division counts completed thresholds. With threshold 5, bonus 2.0 and max 6.0, a
        // count of 17 gives 3 * 2.0 = 6.0, and 23 gives 8.0, capped to 6.0. A count of 4 gives 0,
        // so no modifier is added.
        int multiples = count / threshold;
        double totalBonus = multiples * bonus;

        // Any non-positive total returns here, so a negative bonus never produces a modifier. A
        // max of 0 leaves the total uncapped.
        if (totalBonus <= 0) return;
        if (max > 0) totalBonus = Math.min(totalBonus, max);

        inst.m_22125_(new AttributeModifier(modifierId, "Gourmet_" + name, totalBonus, AttributeModifier.Operation.ADDITION));
    }
}
