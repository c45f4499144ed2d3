// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<String> messages = new ArrayList<>();
    private final Abilities abilities = new Abilities();

    public Player(Level level) { super(level); }
    public void m_213846_(Component message) { messages.add(message.getString()); }
    public Abilities m_150110_() { return abilities; }

    // The game sends the abilities to the client; there is no client apart from this player here.
    public void m_6885_() {}
}
