// Stand-in for Forge's SimpleChannel: hands a client's packet to the server's handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    // The server's player at the other end of the client's connection; the game sets it on join.
    public static ServerPlayer serverPlayer;
    private final Map<Class<?>, Consumer<Object>> senders = new HashMap<>();

    /**
     * The index is ignored; Forge writes it as the packet's discriminator.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        senders.put(type, message -> {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            encoder.accept(type.cast(message), buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(serverPlayer);
            handler.accept(decoder.apply(buffer), () -> context);
        });
    }

    public void sendToServer(Object message) {
        Consumer<Object> sender = senders.get(message.getClass());
        if (sender == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        sender.accept(message);
    }
}
