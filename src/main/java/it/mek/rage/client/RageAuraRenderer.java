/*
 * Draws a red aura of swaying ribbons and rising dark motes around players from a list of
 * per-player frames. capture and clear replace a volatile, immutable snapshot, and render reads it
 * once, so both draw passes use the same list even if it is replaced mid-render. For each frame it
 * interpolates the position by the partial tick and makes it camera-relative. It then submits
 * ribbons (with an optional expanding burst ring) in one custom-geometry pass and motes in a
 * second, both as debug quads.
 */
package it.mek.rage.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

final class RageAuraRenderer {
    static final int MAX_VISIBLE_AURAS = 24;

    /**
     * Holds previous and current position for interpolation, aura height, yaw in degrees, an
     * opacity scale, elapsed ticks that drive the animation, remaining burst ticks (the ring
     * assumes a 10-tick burst), ribbon and mote counts, and whether this is the local player.
     */
    record Frame(double oldX, double oldY, double oldZ, double x, double y, double z,
                 float height, float yaw, float opacity, int elapsed, int burstTicks,
                 int ribbons, int motes, boolean local) {}

    private static volatile List<Frame> frames = List.of();

    /**
     * Copying means later changes to the caller's list cannot reach render; List.copyOf also
     * rejects null elements.
     */
    static void capture(List<Frame> next) {
        frames = List.copyOf(next);
    }

    static void clear() {
        frames = List.of();
    }

    static void render(LevelRenderContext context) {
        List<Frame> snapshot = frames;
        if (snapshot.isEmpty()) return;

        Minecraft minecraft = Minecraft.getInstance();
        Vec3 camera = context.levelState().cameraRenderState.pos;
        float partial = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();

        context.submitNodeCollector().submitCustomGeometry(new PoseStack(), RenderTypes.debugQuads(), (pose, buffer) -> {
            for (Frame frame : snapshot) {
                // The local player's aura is centred on the camera in first person, so it is
                // skipped there.
                if (frame.local && firstPerson) continue;
                ribbons(pose, buffer, camera, frame, partial);
            }
        });
        context.submitNodeCollector().submitCustomGeometry(new PoseStack(), RenderTypes.debugQuads(), (pose, buffer) -> {
            for (Frame frame : snapshot) {
                if (frame.local && firstPerson) continue;
                motes(pose, buffer, camera, frame, partial);
            }
        });
    }

    private static void ribbons(PoseStack.Pose pose, VertexConsumer buffer, Vec3 camera,
                                Frame frame, float partial) {
        // For example, partial 0.5, oldX 10, x 11 and camera x 10 give cx 0.5.
        float cx = (float) (Mth.lerp(partial, frame.oldX, frame.x) - camera.x);
        float cy = (float) (Mth.lerp(partial, frame.oldY, frame.y) - camera.y);
        float cz = (float) (Mth.lerp(partial, frame.oldZ, frame.z) - camera.z);
        float time = frame.elapsed + partial;
        // Breathing scale for the ribbon radius, swinging between 0.895 and 1.005.
        double pulse = 0.95D + 0.055D * Math.sin(time * 0.22D);

        for (int ribbon = 0; ribbon < frame.ribbons; ribbon++) {
            // Ribbons are spaced evenly and rotated by yaw; with 6 ribbons they sit 60 degrees
            // apart.
            double angle = ribbon * Math.PI * 2.0D / frame.ribbons + Math.toRadians(frame.yaw);
            // Golden-angle phase offset so neighbouring ribbons don't sway in sync
            double phase = ribbon * 2.399963D;
            // Each ribbon climbs 0.45 above the aura height, plus or minus 0.23 over time.
            double height = frame.height + 0.45D + 0.23D * Math.sin(time * 0.18D + phase);
            // Each of the seven quads spans t to t + 1/7 of the ribbon's length.
            int segments = 7;
            for (int segment = 0; segment < segments; segment++) {
                double t0 = segment / (double) segments;
                double t1 = (segment + 1) / (double) segments;
                Point left0 = edge(cx, cy, cz, angle, phase, height, pulse, time, t0, -1);
                Point right0 = edge(cx, cy, cz, angle, phase, height, pulse, time, t0, 1);
                Point left1 = edge(cx, cy, cz, angle, phase, height, pulse, time, t1, -1);
                Point right1 = edge(cx, cy, cz, angle, phase, height, pulse, time, t1, 1);
                // Alpha is about 0.033 at the base, 0.30 at the middle and 0.024 at the tip, times
                // opacity; the 0.94 and 0.035 keep both ends just above zero.
                float a0 = frame.opacity * (float) (0.30D * Math.sin(Math.PI * (t0 * 0.94D + 0.035D)));
                float a1 = frame.opacity * (float) (0.30D * Math.sin(Math.PI * (t1 * 0.94D + 0.035D)));
                // The second call repeats the quad with reversed vertex order, so the ribbon has a
                // face pointing each way.
                quad(pose, buffer, left0, right0, right1, left1, 1.0F, 0.018F, 0.045F, a0, a1);
                quad(pose, buffer, right0, left0, left1, right1, 1.0F, 0.018F, 0.045F, a0, a1);
            }
        }

        if (frame.burstTicks > 0) {
            // For example, burstTicks 4 and partial 0.5 give progress 0.65, radius 1.455 and alpha
            // 0.175 times opacity.
            float progress = (10 - frame.burstTicks + partial) / 10.0F;
            float radius = 0.35F + progress * 1.7F;
            float alpha = (1.0F - progress) * 0.50F * frame.opacity;
            int segments = 28;
            for (int i = 0; i < segments; i++) {
                double a = i * Math.PI * 2.0D / segments;
                double b = (i + 1) * Math.PI * 2.0D / segments;
                // The ring rises 0.55 over the burst while its band shrinks from 0.12 tall to
                // nothing. Its top edge gets alpha 0, so it fades upward.
                float yy = cy + 0.12F + progress * 0.55F;
                Point p0 = new Point(cx + (float) Math.cos(a) * radius, yy, cz + (float) Math.sin(a) * radius);
                Point p1 = new Point(cx + (float) Math.cos(b) * radius, yy, cz + (float) Math.sin(b) * radius);
                Point p2 = new Point(p1.x, yy + 0.12F * (1.0F - progress), p1.z);
                Point p3 = new Point(p0.x, p2.y, p0.z);
                quad(pose, buffer, p0, p1, p2, p3, 1.0F, 0.04F, 0.08F, alpha, 0.0F);
                quad(pose, buffer, p1, p0, p3, p2, 1.0F, 0.04F, 0.08F, alpha, 0.0F);
            }
        }
    }

    /**
     * Gives one edge of a ribbon at fraction t of its length. The radius bulges to 0.65 times
     * pulse at the middle, and height rises linearly with t. A travelling wave and a slow bend
     * twist the angle more toward the tip. The width tapers from 0.185 at the base to 0.005 at the
     * tip, and side -1 or 1 offsets the point sideways, perpendicular to the radial direction.
     */
    private static Point edge(float x, float y, float z, double angle, double phase,
                              double height, double pulse, float time, double t, int side) {
        double radius = (0.48D + 0.17D * Math.sin(t * Math.PI)) * pulse;
        double wave = Math.sin(t * 9.0D - time * 0.24D + phase) * 0.065D * t;
        double bend = angle + wave + t * 0.12D * Math.sin(time * 0.08D + phase);
        double width = 0.18D * Math.pow(1.0D - t, 0.65D) + 0.005D;
        return new Point(
                x + (float) (Math.cos(bend) * radius - Math.sin(bend) * width * side),
                y + (float) (t * height),
                z + (float) (Math.sin(bend) * radius + Math.cos(bend) * width * side));
    }

    private static void motes(PoseStack.Pose pose, VertexConsumer buffer, Vec3 camera,
                              Frame frame, float partial) {
        float cx = (float) (Mth.lerp(partial, frame.oldX, frame.x) - camera.x);
        float cy = (float) (Mth.lerp(partial, frame.oldY, frame.y) - camera.y);
        float cz = (float) (Mth.lerp(partial, frame.oldZ, frame.z) - camera.z);
        float time = frame.elapsed + partial;
        for (int mote = 0; mote < frame.motes; mote++) {
            double phase = mote * 2.399963D;
            // Each mote climbs and wraps about every 38.5 ticks; the golden-ratio offset staggers
            // the motes' starting heights.
            double rise = (time * 0.026D + mote * 0.618034D) % 1.0D;
            double angle = phase + time * 0.062D;
            double radius = 0.56D + 0.14D * Math.sin(phase + time * 0.08D);
            float x = cx + (float) (Math.cos(angle) * radius);
            // Motes rise from the base to 0.65 above the aura height.
            float y = cy + (float) (rise * (frame.height + 0.65D));
            float z = cz + (float) (Math.sin(angle) * radius);
            // Sizes cycle through 0.022, 0.031 and 0.040.
            float size = 0.022F + (mote % 3) * 0.009F;
            // Alpha is zero at the bottom and top of each climb, so the wrap back to the base is
            // invisible; it peaks at 0.95 times opacity halfway.
            float alpha = frame.opacity * (float) Math.sin(rise * Math.PI) * 0.95F;
            // The two crossed vertical diamonds extend 2.5 sizes above centre and one below.
            Point a = new Point(x - size, y, z);
            Point b = new Point(x, y + size * 2.5F, z);
            Point c = new Point(x + size, y, z);
            Point d = new Point(x, y - size, z);
            quad(pose, buffer, a, b, c, d, 0.012F, 0.005F, 0.008F, alpha, alpha);
            quad(pose, buffer, new Point(x, y, z - size), new Point(x, b.y, z),
                    new Point(x, y, z + size), new Point(x, d.y, z),
                    0.012F, 0.005F, 0.008F, alpha, alpha);
        }
    }

    private record Point(float x, float y, float z) {}

    /**
     * Vertices a and b take alpha0 while c and d take alpha1, so each quad fades from its first
     * edge to its second.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, Point a, Point b, Point c, Point d,
                             float red, float green, float blue, float alpha0, float alpha1) {
        buffer.addVertex(pose, a.x, a.y, a.z).setColor(red, green, blue, alpha0);
        buffer.addVertex(pose, b.x, b.y, b.z).setColor(red, green, blue, alpha0);
        buffer.addVertex(pose, c.x, c.y, c.z).setColor(red, green, blue, alpha1);
        buffer.addVertex(pose, d.x, d.y, d.z).setColor(red, green, blue, alpha1);
    }
}
