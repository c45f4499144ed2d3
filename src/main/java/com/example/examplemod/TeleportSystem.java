/*
 * Binds a client key to a server-side teleport along the player's view. On each key event in which
 * the check on TELEPORT_KEY passes, the client sends an empty TeleportPacket over INSTANCE. The
 * server handler queues executeTeleport, which checks the player's food-history capability for an
 * ability, derives a distance from the food count and config values, and places the player beside
 * a struck block or at the end of the trace. registerNetwork must run before any packet is sent,
 * so that id 0 maps to TeleportPacket.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.lwjgl.glfw.GLFW;

public class TeleportSystem {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both the client and server predicates accept only the exact string "1", so a peer reporting
     * any other version is rejected.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("gourmet_boost", "main_channel"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void registerNetwork() {
        // The packet carries no fields, so encode writes nothing and the buffer constructor reads
        // nothing.
        INSTANCE.registerMessage(0, TeleportPacket.class, TeleportPacket::encode,
                TeleportPacket::new, TeleportPacket::handle);
    }

    public static class TeleportPacket {
        public TeleportPacket() {}
        public TeleportPacket(FriendlyByteBuf buf) {}
        public void encode(FriendlyByteBuf buf) {}

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // Forge runs enqueueWork on the main server thread; getSender is null unless the
            // packet arrived on the server.
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) {
                    executeTeleport(sender);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    private static void executeTeleport(ServerPlayer player) {
        player.getCapability(PlayerFoodHistoryProvider.PLAYER_FOOD_HISTORY).ifPresent(cap -> {
            if (!AbilityManager.hasPersistentAbility("TARGET_TELEPORT", player, cap)) return;

            int foodAmount = cap.getFoodCount();
            int threshold = GourmetConfig.TELEPORT_DISTANCE.threshold.get();
            double bonus = GourmetConfig.TELEPORT_DISTANCE.bonus.get();
            double maxDist = GourmetConfig.TELEPORT_DISTANCE.max.get();

            // A zero or negative threshold would make the division below fail or flip sign, so
            // both cases end here.
            if (threshold <= 0 || bonus == 0) return;

            // foodAmount / threshold is integer division before the double multiply: 25 food,
            // threshold 10 and bonus 1.5 give 2 * 1.5 = 3.0 blocks, while 9 food gives 0 and
            // returns below.
            double blocks = (foodAmount / threshold) * bonus;
            if (blocks <= 0) return;
            // 超过最大值使用最大值
            if(maxDist>0){
                blocks = Math.min(blocks, maxDist);
            }

            Vec3 eyePos = player.m_146892_();
            Vec3 lookVec = player.m_20252_(1.0F);
            Vec3 endPos = eyePos.m_82520_(lookVec.f_82479_ * blocks, lookVec.f_82480_ * blocks, lookVec.f_82481_ * blocks);

            // The trace runs from eyePos to endPos against block outlines and ignores fluids.
            ClipContext traceContext = new ClipContext(eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player);
            BlockHitResult hit = player.m_9236_().m_45547_(traceContext);

            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                // The player is placed in the block next to the face that was hit, centred on X
                // and Z, so they never land inside the struck block; below a ceiling the feet go
                // one block lower, so the head stays out of it.
                BlockPos targetPos = hit.m_82425_().m_121945_(hit.m_82434_());
                if (hit.m_82434_() == Direction.DOWN) targetPos = targetPos.m_121945_(Direction.DOWN);
                player.m_6021_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5);
            } else {
                // When no block is hit, endPos is used directly, with its Y lowered by a value
                // taken from the player.
                player.m_6021_(endPos.f_82479_, endPos.f_82480_ - player.m_20192_(), endPos.f_82481_);
            }
        });
    }

    /**
     * Key mappings register on the MOD bus, while input events below arrive on the FORGE bus.
     */
    @Mod.EventBusSubscriber(modid = "gourmet_boost", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientSetup {
        public static final KeyMapping TELEPORT_KEY =
                new KeyMapping("按键：准星瞬移", GLFW.GLFW_KEY_V, "食补能力");

        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event) {
            event.register(TELEPORT_KEY);
        }
    }

    @Mod.EventBusSubscriber(modid = "gourmet_boost", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            if (ClientSetup.TELEPORT_KEY.m_90859_()) {
                // The server decides everything; the client sends neither position nor distance.
                INSTANCE.sendToServer(new TeleportPacket());
            }
        }
    }
}
