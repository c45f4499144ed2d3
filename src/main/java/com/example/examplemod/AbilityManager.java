/*
 * Maps ability tags from the config's food|tag entries to behaviour in two ways. Instant actions
 * are looked up by upper-cased tag and run once when triggered. Persistent abilities are
 * recomputed on every query by scanning the mapping list against the player's eaten-food set, so
 * nothing is cached and config edits apply on the next check.
 */
package com.example.examplemod;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;

public class AbilityManager {
    // 注册“即刻释放”型的特殊能力
    private static final Map<String, Consumer<Player>> INSTANT_ABILITIES = new HashMap<>();

    static {
        registerInstant("FULL_HEAL", player -> player.m_21153_(player.m_21233_()));

        // This is put directly rather than through registerInstant, but the key is already upper
        // case, so the upper-cased lookup still finds it. Each of x and z moves by (r - 0.5) * 40,
        // where r comes from m_188500_, so r = 0.75 gives +10; the middle coordinate keeps
        // m_20186_.
        INSTANT_ABILITIES.put("TELEPORT", player -> {
            double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 40.0;
            double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 40.0;
            player.m_6021_(x, player.m_20186_(), z);
        });
    }

    private static void registerInstant(String tag, Consumer<Player> action) {
        INSTANT_ABILITIES.put(tag.toUpperCase(), action);
    }

    public static void triggerInstantAbility(String tag, Player player) {
        // Tags with no registered action, such as all the passive ones, fall through silently.
        Consumer<Player> action = INSTANT_ABILITIES.get(tag.toUpperCase());
        if (action != null) {
            action.accept(player);
        }
    }

    /**
     * 动态判定是否持有持久能力
     * 不存内存，每次判定实时比对图鉴。
     */
    public static boolean hasPersistentAbility(String tag, Player player, PlayerFoodHistory history) {
        // 防御性判空：如果配置未就绪，直接返回否
        if (GourmetConfig.SPEC == null || !GourmetConfig.SPEC.isLoaded()) {
            return false;
        }

        // The tag is matched ignoring case, but the food id must equal a stored id exactly.
        // Entries without a '|' are skipped, and parts beyond the second are ignored, so
        // 'minecraft:bread|FLIGHT|x' still grants FLIGHT.
        for (String entry : GourmetConfig.ABILITY_MAPPING.get()) {
            String[] parts = entry.split("\\|");
            if (parts.length >= 2 && parts[1].equalsIgnoreCase(tag)) {
                String targetFoodId = parts[0];
                if (history.hasEaten(targetFoodId)) {
                    return true; // 玩家图鉴里确实吃过
                }
            }
        }
        return false;
    }
}
