// Stand-in for Minecraft's Level: a side and the solid blocks that rays stop at.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Level {
    public final Set<BlockPos> solidBlocks = new HashSet<>();
    private final boolean clientSide;

    public Level(boolean clientSide) { this.clientSide = clientSide; }
    public boolean m_5776_() { return clientSide; }

    // Walks the ray block by block from start to end and answers the first solid block it enters,
    // with the face it entered through.
    public BlockHitResult m_45547_(ClipContext context) {
        double[] from = {context.from().f_82479_, context.from().f_82480_, context.from().f_82481_};
        double[] delta = {context.to().f_82479_ - from[0], context.to().f_82480_ - from[1], context.to().f_82481_ - from[2]};
        int[] block = {(int) Math.floor(from[0]), (int) Math.floor(from[1]), (int) Math.floor(from[2])};
        while (true) {
            // The axis of the next block border crossed, within the ray's length.
            int axis = -1;
            double nearest = 1;
            for (int i = 0; i < 3; i++) {
                double share = ((delta[i] > 0 ? block[i] + 1 : block[i]) - from[i]) / delta[i];
                if (delta[i] != 0 && share <= nearest) {
                    nearest = share;
                    axis = i;
                }
            }
            // A miss has no position or face here, whereas Minecraft's miss carries the ray's end
            // and a nearby block.
            if (axis < 0) return new BlockHitResult(HitResult.Type.MISS, null, null);
            block[axis] += delta[axis] > 0 ? 1 : -1;
            BlockPos pos = new BlockPos(block[0], block[1], block[2]);
            // WEST, DOWN and NORTH face the ray stepping forward along x, y and z; EAST, UP and SOUTH back.
            Direction face = Direction.values()[new int[] {4, 0, 2}[axis] + (delta[axis] > 0 ? 0 : 1)];
            if (solidBlocks.contains(pos)) return new BlockHitResult(HitResult.Type.BLOCK, pos, face);
        }
    }
}
