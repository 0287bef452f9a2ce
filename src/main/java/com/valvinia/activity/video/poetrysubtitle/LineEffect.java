/*
 * Draws one line of subtitle text with a per-character entrance animation and, for many types, an
 * added particle or light layer. A caller gets an instance from create by type code and calls
 * drawLine every frame with a fractional progress (the number of characters entered so far), the
 * current time and a frame step. The caller calls reset when the line or the effect restarts.
 * Every subclass first calls ensureMeasure and prepare, which fill the per-character offset cache
 * and the scratch paints tmpA (entered text), tmpB (dim text) and tmpG (glows and particles) that
 * all the drawing helpers share. Particle effects keep their own list, which spawn, stepParticles
 * and drawParticle fill, advance and paint; most also track lastN so that a burst fires once for
 * each newly entered character.
 */
package com.valvinia.activity.video.poetrysubtitle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each instance holds mutable per-line state: the measure cache, scratch paints, a random source
 * and, in subclasses, particle lists and counters. Drawing two different lines through one
 * instance therefore re-measures on every switch and mixes the particles of both lines.
 */
public abstract class LineEffect {

    /** progress：已入场的字符数，小数部分为当前字符的入场进度。 */
    public abstract void drawLine(Canvas canvas, String text,
                                  float centerX, float baselineY,
                                  Paint textPaint, Paint dimPaint,
                                  float progress, long nowMs, float frameScale);

    /**
     * Subclasses drop the measure cache here and, where they have them, clear their particle lists
     * and zero lastN, so the next drawLine starts from an empty state.
     */
    public abstract void reset();

    /**
     * The bitmap is read only by KIND_BMP particles and by StarCursorEffect. Several particle
     * effects switch their particles to KIND_BMP whenever this is non-null.
     */
    public void setParticleBitmap(Bitmap particleBmp) { this.particleBmp = particleBmp; }

    /**
     * Type codes accepted by create. Code 22 is not assigned, and any code without a case,
     * including TYPE_NONE, falls to the default branch and produces a KaraokeEffect.
     */
    public static final int TYPE_NONE              = 0;
    public static final int TYPE_GOLD_DUST_FALL    = 1;   // 金粉坠落
    public static final int TYPE_STAIR_RISE        = 2;   // 阶梯上浮
    public static final int TYPE_FORWARD_EXPAND    = 3;   // 前进扩展
    public static final int TYPE_CHAR_BLUR         = 4;   // 逐字模糊
    public static final int TYPE_SOUND_WAVE       = 5;   // 音波
    public static final int TYPE_BOUNCE_JUMP       = 6;   // 弹跳
    public static final int TYPE_STEP_FORWARD      = 7;   // 步进前进
    public static final int TYPE_SLIDE_RIGHT       = 8;   // 向右滑动
    public static final int TYPE_SWEEP_REVEAL      = 9;   // 扫光揭示
    public static final int TYPE_GREEN_TRAIL       = 10;  // 绿色尾迹
    public static final int TYPE_FIREWORK_LAUNCH   = 11;  // 烟花上升
    public static final int TYPE_KARAOKE           = 12;  // 卡拉OK（逐字变色）
    public static final int TYPE_STAR_CURSOR       = 13;  // 星光跟随
    public static final int TYPE_FIREWORK_BURST    = 14;  // 烟花绽放
    public static final int TYPE_FIRE_RUSH         = 15;  // 烈火奔涌
    public static final int TYPE_STAR_BOUNCE       = 16;  // 星光弹射
    public static final int TYPE_GOLD_DUST_IN      = 17;  // 金粉上升
    public static final int TYPE_STAR_ORBIT        = 18;  // 星光环绕
    public static final int TYPE_CURVE_SWEEP       = 19;  // 曲线扫光
    public static final int TYPE_GOLD_SWEEP        = 20;  // 金光扫过
    public static final int TYPE_TWINKLE           = 21;  // 闪烁
    public static final int TYPE_LIGHT_STREAK      = 23;  // 浅光流掠
    public static final int TYPE_CYBER_GREEN       = 24;  // 赛博绿
    public static final int TYPE_YELLOW_WAVE       = 25;  // 黄色回音
    public static final int TYPE_SNOW_DRIFT        = 26;  // 雪花飘落
    public static final int TYPE_AURORA            = 27;  // 极光飘带
    public static final int TYPE_GOLD_WEAVE        = 28;  // 金带穿行
    public static final int TYPE_EMERALD_RUSH      = 29;  // 翡翠奔涌
    public static final int TYPE_CONFETTI          = 30;  // 彩带纸屑
    public static final int TYPE_DISC_TRAIL        = 31;  // 彩点拖尾
    public static final int TYPE_PARTICLE_BOUNCE   = 32;  // 彩色弹跳
    public static final int TYPE_HEART_BOUNCE      = 33;  // 爱心弹跳
    public static final int TYPE_KARAOKE_2         = 34;  // 霓虹卡拉OK
    public static final int TYPE_FADE_IN           = 35;  // 渐显
    public static final int TYPE_INK_BLOOM         = 36;  // 墨晕晕开
    public static final int TYPE_SUNRISE           = 37;  // 自下升起
    public static final int TYPE_SOFT_BLOOM        = 38;  // 柔雾聚合
    public static final int TYPE_DISSOLVE          = 39;  // 溶解
    public static final int TYPE_REVEAL_RIGHT      = 40;  // 向右擦除显现
    public static final int TYPE_REVEAL_LEFT       = 41;  // 向左归位显现
    public static final int TYPE_FEATHER_RIGHT     = 42;  // 向右归位
    public static final int TYPE_FEATHER_LEFT      = 43;  // 向左归位
    public static final int TYPE_CHAR_EMERGE           = 44;  // 挤出
    public static final int TYPE_GENTLE_ZOOM           = 45;  // 缩放
    public static final int TYPE_GROW                  = 46;  // 纵向生长
    public static final int TYPE_GROW_II               = 47;  // 金冠
    public static final int TYPE_OPENING               = 48;  // 开合
    public static final int TYPE_STROKE_FILL            = 49;  // 笔锋
    public static final int TYPE_GLOW_SCAN             = 50;  // 荧扫

    // 非卡拉OK入场动画类型
    public static final int TYPE_TYPEWRITER = 100; // 逐字入场

    /** 创建效果，并传入粒子位图（可为空） */
    public static LineEffect create(int type, Bitmap particleBmp) {
        // The bitmap is attached only when it is non-null, so a null argument leaves particleBmp
        // at its default of null and the effects fall back to their vector shapes.
        LineEffect e = create(type);
        if (particleBmp != null) e.setParticleBitmap(particleBmp);
        return e;
    }

    /**
     * Every call builds a new instance with its own state, so instances are never shared between
     * callers. An unknown code yields a KaraokeEffect rather than null, so callers never receive
     * null from this method.
     */
    public static LineEffect create(int type) {
        switch (type) {
        case TYPE_GOLD_DUST_FALL: return new GoldDustFallEffect();
        case TYPE_STAIR_RISE:     return new StairRiseEffect();
        case TYPE_FORWARD_EXPAND: return new ForwardExpandEffect();
        case TYPE_CHAR_BLUR:      return new CharBlurEffect();
        case TYPE_SOUND_WAVE:    return new SoundWaveEffect();
        case TYPE_BOUNCE_JUMP:    return new BounceJumpEffect();
        case TYPE_STEP_FORWARD:   return new StepForwardEffect();
        case TYPE_SLIDE_RIGHT:    return new SlideRightEffect();
        case TYPE_SWEEP_REVEAL:   return new SweepRevealEffect();
        case TYPE_GREEN_TRAIL:    return new GreenTrailEffect();
        case TYPE_FIREWORK_LAUNCH:  return new FireworkLaunchEffect();
        case TYPE_KARAOKE:       return new KaraokeEffect();
        case TYPE_STAR_CURSOR:  return new StarCursorEffect();
        case TYPE_FIREWORK_BURST: return new FireworkBurstEffect();
        case TYPE_FIRE_RUSH:   return new FireRushEffect();
        case TYPE_STAR_BOUNCE:  return new StarBounceEffect();
        case TYPE_GOLD_DUST_IN:  return new GoldDustInEffect();
        case TYPE_STAR_ORBIT:  return new StarOrbitEffect();
        case TYPE_CURVE_SWEEP:  return new CurveSweepEffect();
        case TYPE_GOLD_SWEEP:   return new GoldSweepEffect();
        case TYPE_TWINKLE:      return new TwinkleEffect();
        case TYPE_LIGHT_STREAK: return new LightStreakEffect();
        case TYPE_CYBER_GREEN:  return new CyberGreenEffect();
        case TYPE_YELLOW_WAVE:  return new YellowWaveEffect();
        case TYPE_SNOW_DRIFT:   return new SnowDriftEffect();
        case TYPE_AURORA:       return new AuroraEffect();
        case TYPE_GOLD_WEAVE:   return new GoldWeaveEffect();
        case TYPE_EMERALD_RUSH: return new EmeraldRushEffect();
        case TYPE_CONFETTI:     return new ConfettiEffect();
        case TYPE_DISC_TRAIL:   return new DiscTrailEffect();
        case TYPE_PARTICLE_BOUNCE: return new ParticleBounceEffect();
        case TYPE_HEART_BOUNCE: return new HeartBounceEffect();
        case TYPE_KARAOKE_2:    return new Karaoke2Effect();
        case TYPE_FADE_IN:      return new FadeInEffect();
        case TYPE_INK_BLOOM:    return new InkBloomEffect();
        case TYPE_SUNRISE:      return new SunriseEffect();
        case TYPE_SOFT_BLOOM:   return new SoftBloomEffect();
        case TYPE_DISSOLVE:     return new DissolveEffect();
        case TYPE_REVEAL_RIGHT: return new RevealRightEffect();
        case TYPE_REVEAL_LEFT:  return new RevealLeftEffect();
        case TYPE_FEATHER_RIGHT:  return new FeatherRightEffect();
        case TYPE_FEATHER_LEFT:   return new FeatherLeftEffect();
        case TYPE_CHAR_EMERGE:     return new CharEmergeEffect();
        case TYPE_GENTLE_ZOOM:     return new GentleZoomEffect();
        case TYPE_GROW:            return new GrowEffect();
        case TYPE_GROW_II:         return new GrowIIEffect();
        case TYPE_OPENING:          return new OpeningEffect();
        case TYPE_STROKE_FILL:      return new StrokeFillEffect();
        case TYPE_GLOW_SCAN:        return new GlowScanEffect();
        case TYPE_TYPEWRITER:      return new TypewriterEffect();
        default:                  return new KaraokeEffect();
        }
    }

    /**
     * Shared multiplier for particle sizes, particle speeds and some vector star radii in the
     * subclasses; for example, a dot radius written as 4f is drawn at 7.2.
     */
    protected static final float AMP = 1.8f;

    /**
     * Each instance has its own random source and scratch paints. prepare overwrites tmpA and tmpB
     * from the caller's paints at the start of every drawLine, so any alpha, colour or shadow an
     * effect sets on them lasts only until the next frame.
     */
    protected final Random rnd = new Random();
    protected final Paint tmpA = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint tmpB = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * prepare does not refresh tmpG beyond its alignment. Every user of tmpG sets its colour,
     * alpha and shadow itself (drawParticle does this for particles), and the two effects that
     * attach a gradient shader to it clear the shader right after drawing.
     */
    protected final Paint tmpG = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 效果类公共工具方法（无副作用，由各 effect 子类直接调用）
    protected static float easeOut(float t)   { t = clamp01(t); float u = 1f - t; return 1f - u * u * u; }
    /**
     * easeOut above is a cubic ease-out, so t = 0.5 gives 0.875. easeInOut is quadratic, so 0.25
     * gives 0.125 and 0.75 gives 0.875. Both clamp t to [0,1] first, so callers may pass raw
     * differences such as p − i.
     */
    protected static float easeInOut(float t) { t = clamp01(t); return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t); }
    /**
     * Unnormalised Gaussian weight: it is 1 at d = 0, about 0.61 at d = w, and falls below 0.04
     * once |d| passes about 2.54·w. Callers use d as a distance in character indices.
     */
    protected static float gauss(float d, float w) { return (float) Math.exp(-(d * d) / (2f * w * w)); }

    // 逐字测量缓存（文本不变时只测量一次）
    private String cachedText;
    /**
     * Interleaved pairs: charPos[2i] is the left offset of character i from the start of the line
     * and charPos[2i+1] is its advance width.
     */
    private float[] charPos;

    /**
     * The cache is keyed only by text content, so an equal string reuses the stored offsets, and
     * measurePaint is not part of the key. reset() forces a new measurement through
     * invalidateMeasure. Each character is measured on its own, so each offset is the running sum
     * of single-character widths; for example, widths 40, 40 and 20 give offsets 0, 40 and 80.
     * text must not be null because equals is called on it.
     */
    protected void ensureMeasure(String text, Paint measurePaint) {
        if (text.equals(cachedText)) return;
        cachedText = text;
        charPos = new float[text.length() * 2];
        float x = 0;
        for (int i = 0; i < text.length(); i++) {
            float w = measurePaint.measureText(String.valueOf(text.charAt(i)));
            charPos[i * 2] = x;
            charPos[i * 2 + 1] = w;
            x += w;
        }
    }
    /**
     * i must be an index into the text last passed to ensureMeasure; there is no range check
     * beyond the array's own.
     */
    protected float charLeft(int i) { return charPos[i * 2]; }
    protected float charW(int i)    { return charPos[i * 2 + 1]; }
    protected void invalidateMeasure() { cachedText = null; }

    /**
     * Left alignment is forced because every effect places characters by their left offset from
     * charPos, measured from the line's left edge. tmpA carries the lit style and tmpB carries the
     * dim style used for characters that have not entered yet.
     */
    protected void prepare(Paint textPaint, Paint dimPaint) {
        tmpA.set(textPaint); tmpA.setTextAlign(Paint.Align.LEFT);
        tmpB.set(dimPaint);  tmpB.setTextAlign(Paint.Align.LEFT);
        tmpG.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws one glyph with an optional offset, a uniform scale about its baseline-left point, and
     * an alpha multiplier. alpha ≤ 0 draws nothing. With no offset, a scale of 1 and alpha ≥ 1, it
     * draws directly without saving or changing the canvas matrix.
     */
    protected void drawChar(Canvas canvas, String ch, float x, float baseY, Paint template,
                            float dx, float dy, float scale, float alpha) {
        if (alpha <= 0f) return;
        boolean plain = dx == 0f && dy == 0f && scale == 1f && alpha >= 1f;
        if (plain) { canvas.drawText(ch, x, baseY, template); return; }
        canvas.save();
        canvas.translate(x + dx, baseY + dy);
        if (scale != 1f) canvas.scale(scale, scale);
        // alpha multiplies the template's current alpha and the result is clamped to 0–255; for
        // example, a base of 200 × 0.5 gives 100. After drawing, the template is set to 255.
        if (alpha < 1f) {
            int base = template.getAlpha();
            int a = Math.max(0, Math.min(255, (int) (base * alpha)));
            template.setAlpha(a);
            canvas.drawText(ch, 0, 0, template);
            template.setAlpha(255);
        } else {
            canvas.drawText(ch, 0, 0, template);
        }
        canvas.restore();
    }

    /**
     * Mutable particle record. x, y, vx and vy are canvas units and units per unit of delta. life
     * counts down from maxLife to zero. rot is in degrees and grow is the size change per unit of
     * delta. kind selects the shape that drawParticle draws.
     */
    protected static class Particle {
        float x, y, vx, vy;
        float size;
        int color;
        float life, maxLife;
        float rot, rotSpeed;
        float grow;
        int kind;
    }

    /**
     * Overload with no rotation speed and no growth.
     */
    protected void spawn(List<Particle> list, int kind, float x, float y, float vx, float vy,
                         float size, int color, long life) {
        spawn(list, kind, x, y, vx, vy, size, color, life, 0f, 0f);
    }

    protected void spawn(List<Particle> list, int kind, float x, float y, float vx, float vy,
                         float size, int color, long life, float rotSpeed, float grow) {
        // Keeps emitters that spawn every frame bounded: once a list holds more than 500
        // particles, new spawns are dropped until older particles expire.
        if (list.size() > 500) return;
        Particle p = new Particle();
        p.x = x; p.y = y; p.vx = vx; p.vy = vy;
        p.size = size; p.color = color; p.kind = kind;
        p.life = life; p.maxLife = life;
        // The starting rotation is random, so even non-spinning shapes such as diamonds and stars
        // appear at varied angles.
        p.rot = rnd.nextFloat() * 360f;
        p.rotSpeed = rotSpeed;
        p.grow = grow;
        list.add(p);
    }

    /**
     * Advances each particle by delta. Life drops, gravity is added to vy, drag multiplies both
     * velocities once per call, and position, rotation and size are integrated. A particle whose
     * life reaches zero is removed before it moves. The loop runs backwards so that removing by
     * index does not skip the entries still to be visited.
     */
    protected void stepParticles(List<Particle> list, float delta, float gravity, float drag,
                                 float floorY, float bounce) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Particle p = list.get(i);
            p.life -= delta;
            if (p.life <= 0) { list.remove(i); continue; }
            p.vy += gravity * delta;
            if (drag != 1f) { p.vx *= drag; p.vy *= drag; }
            p.x += p.vx * delta;
            p.y += p.vy * delta;
            p.rot += p.rotSpeed * delta;
            p.size += p.grow * delta;
            // A negative floorY turns the floor off. A particle moving down past the floor is
            // pinned to it, its vy flips and is scaled by bounce, and it loses 20% of vx; for
            // example, vy 0.5 with bounce 0.6 becomes −0.3.
            if (floorY >= 0 && p.y > floorY && p.vy > 0) {
                p.y = floorY;
                p.vy = -p.vy * bounce;
                p.vx *= 0.8f;
            }
        }
    }

    /**
     * Style and shadow are reset first because this paint is also used for text glows. setAlpha
     * after setColor replaces the colour's own alpha with alphaK·255, so alphaK is expected in
     * [0,1]; every caller passes clamp01 of the remaining life fraction, sometimes scaled down.
     */
    protected void drawParticle(Canvas canvas, Paint p, Particle e, float alphaK) {
        p.setStyle(Paint.Style.FILL);
        p.setShadowLayer(0, 0, 0, 0);
        p.setColor(e.color);
        p.setAlpha((int) (alphaK * 255f));
        canvas.save();
        canvas.translate(e.x, e.y);
        // The canvas is rotated by rot degrees about the particle centre, so every shape below is
        // built around the origin.
        canvas.rotate(e.rot);
        float s = e.size;
        switch (e.kind) {
        case KIND_DOT:
            canvas.drawCircle(0, 0, s, p);
            break;
        // A rhombus 2s tall and 1.2s wide, rebuilt into the shared scratch path for each particle.
        case KIND_DIAMOND:
            shapePath.reset();
            shapePath.moveTo(0, -s);
            shapePath.lineTo(s * 0.6f, 0);
            shapePath.lineTo(0, s);
            shapePath.lineTo(-s * 0.6f, 0);
            shapePath.close();
            canvas.drawPath(shapePath, p);
            break;
        case KIND_STAR:
            drawStarPath(shapePath, s);
            canvas.drawPath(shapePath, p);
            break;
        case KIND_HEART:
            drawHeartPath(shapePath, s);
            canvas.drawPath(shapePath, p);
            break;
        case KIND_SPARK:
            p.setStrokeWidth(Math.max(1.5f, s * 0.28f));
            canvas.drawLine(0, -s, 0, s, p);
            break;
        case KIND_CONFETTI:
            canvas.drawRect(-s, -s * 0.45f, s, s * 0.45f, p);
            break;
        // An outline rather than a disc, with a stroke of at least 2.5 units or 7% of the radius.
        // The style is switched back to FILL at the top of the next call.
        case KIND_RING:
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(Math.max(2.5f, s * 0.07f));
            canvas.drawCircle(0, 0, s, p);
            break;
        // The bitmap is drawn at its own pixel size with its top-left corner at (−s, −s·h/w) from
        // the particle centre, so size only changes where the bitmap sits. Without a bitmap, the
        // particle falls back to a dot of radius s.
        case KIND_BMP:
            if (particleBmp != null) {
                float scale = -s;
                canvas.drawBitmap(particleBmp, scale,
                        scale * particleBmp.getHeight() / particleBmp.getWidth(), p);
            } else {
                canvas.drawCircle(0, 0, s, p);
            }
            break;
        default:
            break;
        }
        canvas.restore();
    }

    // 形状常量（粒子类型标识）
    protected static final int KIND_DOT = 0, KIND_DIAMOND = 1, KIND_STAR = 2,
            KIND_HEART = 3, KIND_SPARK = 4, KIND_CONFETTI = 5, KIND_RING = 6,
            KIND_BMP = 7;

    /**
     * Scratch path shared by every path-based particle shape; it is reset and rebuilt for each
     * particle drawn.
     */
    private final Path shapePath = new Path();
    /**
     * Stays null until setParticleBitmap or create(type, bmp) supplies a bitmap.
     */
    protected Bitmap particleBmp;

    /**
     * A ten-vertex star: even vertices lie at radius r and odd ones at 0.42·r, spaced 36° apart
     * and starting straight up at −90°, so the first point is (0, −r).
     */
    protected static void drawStarPath(Path path, float r) {
        path.reset();
        final int n = 10;
        float inner = r * 0.42f;
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(-90 + (360.0 / n) * i);
            float rr = (i % 2 == 0) ? r : inner;
            float px = (float) (Math.cos(a) * rr);
            float py = (float) (Math.sin(a) * rr);
            if (i == 0) path.moveTo(px, py);
            else path.lineTo(px, py);
        }
        path.close();
    }

    /**
     * A heart with its tip at (0, 0.7s) and its top notch at (0, −0.35s). The second cubic mirrors
     * the first across the y axis.
     */
    protected static void drawHeartPath(Path path, float s) {
        path.reset();
        path.moveTo(0, s * 0.7f);
        path.cubicTo(-s * 1.2f, -s * 0.2f, -s * 0.5f, -s * 1.1f, 0, -s * 0.35f);
        path.cubicTo(s * 0.5f, -s * 1.1f, s * 1.2f, -s * 0.2f, 0, s * 0.7f);
        path.close();
    }

    /** 绘制一条以 center 为中心、按高斯分布衰减的逐字高亮带。 */
    protected void drawGlowBand(Canvas canvas, String text, float left, float y,
                                float center, float sigma, int glowRgb, float peak) {
        // tmpG copies tmpA's font settings, then takes glowRgb with no shadow. The method relies
        // on ensureMeasure and prepare having already run for the same text in this frame.
        tmpG.set(tmpA); tmpG.setColor(glowRgb); tmpG.setShadowLayer(0, 0, 0, 0);
        for (int i = 0; i < text.length(); i++) {
            // The weight falls off with the distance, possibly fractional, between the band centre
            // and each character index. With sigma 2.2, a character 2.2 positions away gets about
            // 0.61·peak alpha, and anything past about 5.6 positions drops under the 0.04 cutoff
            // and is not drawn.
            float w = gauss(center - i, sigma);
            if (w < 0.04f) continue;
            tmpG.setAlpha((int) (255f * peak * w));
            canvas.drawText(String.valueOf(text.charAt(i)), left + charLeft(i), y, tmpG);
        }
    }

    /** 弹性回弹缓出：v 在 [0,1] 之外截断。 */
    protected static float backOut(float v) {
        // Ease-out with an overshoot constant of 2.2. The value crosses 1 near v ≈ 0.31 and peaks
        // at about 1.15 near v ≈ 0.54; for example, v = 0.5 gives 1.15 and v = 0.8 gives about
        // 1.06. It then settles at exactly 1.
        if (v <= 0f) return 0f; if (v >= 1f) return 1f;
        float t = v - 1f;
        return 1f + t * t * ((2.2f + 1f) * t + 2.2f);
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    protected static float clamp01(float v) { return v < 0f ? 0f : v > 1f ? 1f : v; }

    /** 弱回弹缓出：t 在 [0,1] 之外截断。 */
    protected static float easeOutBack(float t) {
        // A milder overshoot than backOut: f = 1 + s²(2s+1) with s = t − 1 gives about 0.72 at t =
        // 0.25, exactly 1 at t = 0.5, and a peak of about 1.04 near t = 0.67.
        if (t <= 0f) return 0f; if (t >= 1f) return 1f;
        float s = t - 1f;
        return 1f + s * s * (2f * s + 1f);
    }

    // 荧扫
    public static class GlowScanEffect extends LineEffect {
        /**
         * The only state is the measure cache, so reset drops just that; every stateless effect
         * below follows the same pattern.
         */
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            // w is the line's centre x in this and every other subclass. Subtracting half the full
            // text width gives the left edge that charLeft offsets are added to.
            float left = w - tp.measureText(text) / 2f;
            // n counts the characters that have at least started to enter. p = 2.3 gives n = 3:
            // characters 0 and 1 are fully lit and character 2 is at 30%. n is clamped to [0,
            // length], so negative progress lights nothing.
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                // The lit glyph is drawn over the dim one with alpha clamp01(p − i)·255; for
                // example, p = 2.3 puts character 2 at alpha 76. Alpha goes back to 255 before the
                // next character.
                if (i < n) { tmpA.setAlpha((int) (clamp01(p - i) * 255f)); c.drawText(ch, x, y, tmpA); tmpA.setAlpha(255); }
            }
            // 随进度移动的扫光高亮带
            drawGlowBand(c, text, left, y, p, 2.2f, 0xFFFFF6D5, 0.6f);
        }
    }

    // 笔锋
    public static class StrokeFillEffect extends LineEffect {
        /**
         * A separate paint, so that switching to STROKE style never affects tmpA's fill drawing.
         */
        private final Paint strokeP = new Paint(Paint.ANTI_ALIAS_FLAG);
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // 描边(STROKE)先出现 → 填充补进 → 柔和的笔锋运笔感
                    float tStroke = clamp01(t / 0.4f);
                    // The outline reaches full alpha by t = 0.4, with a width of at least 1.5
                    // units or 6% of the text size. The fill starts at t = 0.35 and ramps over the
                    // remaining 0.65, so at t = 0.5 the outline is opaque and the fill is at about
                    // 23%.
                    if (tStroke > 0f) {
                        strokeP.set(tmpA); strokeP.setStyle(Paint.Style.STROKE);
                        strokeP.setStrokeWidth(Math.max(1.5f, fsz * 0.06f)); strokeP.setShadowLayer(0, 0, 0, 0);
                        strokeP.setAlpha((int) (tStroke * 255f));
                        c.drawText(ch, x, y, strokeP);
                    }
                    float tFill = clamp01((t - 0.35f) / 0.65f);
                    if (tFill > 0f) { tmpA.setAlpha((int) (tFill * 255f)); c.drawText(ch, x, y, tmpA); tmpA.setAlpha(255); }
                }
            }
        }
    }

    // 开合
    public static class OpeningEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            // The middle index can be fractional: 5 characters give 2 and 4 give 1.5. In an
            // odd-length line the middle character has signum 0 and never moves.
            float center = (text.length() - 1) / 2f;
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    float e = easeOut(t);
                    // Characters left of the centre start shifted right and those to the right
                    // start shifted left, by 0.6 text sizes scaled by 1 − easeOut(t), so the line
                    // closes in on itself. At t = 0.5, 12.5% of the shift remains.
                    float ox = Math.signum(center - i) * (1f - e) * fsz * 0.6f;
                    tmpA.setAlpha((int) (t * 255f)); c.drawText(ch, x + ox, y, tmpA); tmpA.setAlpha(255);
                }
            }
        }
    }

    // 金冠
    public static class GrowIIEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // The scale runs from 0.4 to 1 with easeOutBack's slight overshoot, peaking at
                    // about 1.02. It is applied about the glyph's horizontal centre on the
                    // baseline by translating there and drawing at −width/2.
                    float sc = 0.4f + 0.6f * easeOutBack(t);
                    tmpA.setAlpha((int) (t * 255f));
                    c.save(); c.translate(x + charW(i) / 2f, y); c.scale(sc, sc); c.drawText(ch, -charW(i) / 2f, 0, tmpA); c.restore();
                    tmpA.setAlpha(255);
                }
            }
        }
    }

    // 纵向生长
    public static class GrowEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // Only the vertical axis scales, from 0.5 to 1, anchored at the baseline so
                    // that glyphs grow upward from it.
                    float sy = 0.5f + 0.5f * easeOut(t);
                    tmpA.setAlpha((int) (t * 255f));
                    c.save(); c.translate(x, y); c.scale(1f, sy); c.drawText(ch, 0, 0, tmpA); c.restore();
                    tmpA.setAlpha(255);
                }
            }
        }
    }

    // 缩放
    public static class GentleZoomEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // The scale starts at 1.18 and eases down to 1, centred horizontally on the
                    // glyph; t = 0.5 gives about 1.02.
                    float z = 1.18f - 0.18f * easeOut(t);
                    tmpA.setAlpha((int) (t * 255f));
                    c.save(); c.translate(x + charW(i) / 2f, y); c.scale(z, z); c.drawText(ch, -charW(i) / 2f, 0, tmpA); c.restore();
                    tmpA.setAlpha(255);
                }
            }
        }
    }

    // 挤出
    public static class CharEmergeEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // The main glyph scales from 0.9 to 1 about its baseline-left point. Its alpha
                    // is min(1, 1.4·t), which reaches full at t ≈ 0.71.
                    float s = 0.9f + 0.1f * easeOut(t);
                    // Until t = 0.75, three ghost copies sit at +lag, −2·lag and +3·lag. lag
                    // starts at 8% of the text size and shrinks to 0 with k, and the ghosts' alpha
                    // is 70·k. They are drawn before the main glyph, so it covers them.
                    if (t < 0.75f) {
                        float k = 1f - t / 0.75f;
                        float lag = k * (fsz * 0.08f);
                        // 左右交替的重影，随入场逐渐收拢
                        tmpA.setAlpha((int) (70f * k));
                        for (int j = 1; j <= 3; j++) c.drawText(ch, x + (j % 2 == 0 ? -lag * j : lag * j), y, tmpA);
                    }
                    tmpA.setAlpha((int) (Math.min(1f, t * 1.4f) * 255f));
                    c.save(); c.translate(x, y); c.scale(s, s); c.drawText(ch, 0, 0, tmpA); c.restore();
                    tmpA.setAlpha(255);
                }
            }
        }
    }

    // 向左归位
    public static class FeatherLeftEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                // There is no n gate here. Each character's brightness is a Gaussian of its
                // distance from p, scaled by 1.7 and clamped, so characters near the progress
                // point are lit and those further behind or ahead fade out again. With sigma 1.1,
                // a distance of 1 gives 1.12, clamped to 1, and a distance of 2 gives about 0.33.
                float t = clamp01(gauss(p - i, 1.1f) * 1.7f);
                // Below 0.02 the lit copy is skipped and only the dim glyph shows.
                if (t > 0.02f) {
                    // The offset is to the right, up to 30% of the text size, and shrinks as t
                    // rises, so glyphs settle leftward into place.
                    float shift = (1f - easeOut(t)) * (fsz * 0.3f);
                    tmpA.setAlpha((int) (t * 255f)); c.drawText(ch, x + shift, y, tmpA); tmpA.setAlpha(255);
                }
            }
        }
    }

    // 向右归位
    public static class FeatherRightEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                float t = clamp01(gauss(p - i, 1.1f) * 1.7f);
                if (t > 0.02f) {
                    // Same falloff as FeatherLeftEffect with the sign reversed: the lit copy
                    // starts left of its place and settles rightward.
                    float shift = -(1f - easeOut(t)) * (fsz * 0.3f);
                    tmpA.setAlpha((int) (t * 255f)); c.drawText(ch, x + shift, y, tmpA); tmpA.setAlpha(255);
                }
            }
        }
    }

    // 向左归位显现
    public static class RevealLeftEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // The lit glyph starts 1.4 times its own width to the right and eases left
                    // into place. Its alpha reaches 1 by t = 0.4.
                    float shift = (1f - easeOut(t)) * charW(i) * 1.4f;
                    tmpA.setAlpha((int) (Math.min(1f, t * 2.5f) * 255f));
                    c.drawText(ch, x + shift, y, tmpA); tmpA.setAlpha(255);
                }
            }
        }
    }

    // 向右擦除显现
    public static class RevealRightEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            // The whole line is drawn dim first; the lit pass below repaints every glyph but shows
            // only inside the clip.
            for (int i = 0; i < text.length(); i++)
            { String ch = String.valueOf(text.charAt(i)); c.drawText(ch, left + charLeft(i), y, tmpB); }
            // full is the number of completely revealed characters (floor of p) and t is the
            // fraction of the next one. For p = 2.5 with 40-wide characters, the clip edge sits 80
            // + 20 = 100 from the left edge.
            int full = Math.max(0, Math.min(text.length(), (int) Math.floor(p)));
            float t = clamp01(p - full);
            // Once every character is full, charLeft(full) would index past the cache, so the
            // whole text width is used instead.
            float right = full >= text.length()
                    ? tp.measureText(text)
                    : charLeft(full) + charW(full) * t;
            c.save();
            // The clip runs from 1.4 text sizes above the baseline to 0.4 below, tall enough to
            // cover ascenders and descenders.
            c.clipRect(left, y - fsz * 1.4f, left + right, y + fsz * 0.4f);
            for (int i = 0; i < text.length(); i++)
            { String ch = String.valueOf(text.charAt(i)); c.drawText(ch, left + charLeft(i), y, tmpA); }
            c.restore();
        }
    }

    // 溶解
    public static class DissolveEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            // The dots take the lit paint's colour.
            int gold = tp.getColor();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    tmpA.setAlpha((int) (t * 255f)); c.drawText(ch, x, y, tmpA); tmpA.setAlpha(255);
                    // While t is below 0.6, three dots per character are drawn each frame at new
                    // random spots within ±0.8 character widths of its centre and up to one text
                    // size above the baseline. They flicker rather than travel, and their alpha
                    // falls from 120 to 0 as t nears 0.6.
                    if (t < 0.6f) {
                        // 入场初期在字周围随机散落的小点
                        tmpG.setColor(gold); tmpG.setShadowLayer(0, 0, 0, 0);
                        float off = (1f - t / 0.6f) * 120f;
                        for (int j = 0; j < 3; j++) {
                            float bx = x + charW(i) / 2f + (rnd.nextFloat() - 0.5f) * charW(i) * 1.6f;
                            float by = y - rnd.nextFloat() * fsz;
                            tmpG.setAlpha((int) off);
                            c.drawCircle(bx, by, (1.0f + rnd.nextFloat() * 2f) * AMP, tmpG);
                        }
                    }
                }
            }
        }
    }

    // 柔雾聚合：渐显 + 弱缩放 + 光晕散去
    public static class SoftBloomEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    float e = easeInOut(t);
                    tmpA.setAlpha((int) (t * 255f));
                    // A shadow with zero offset works as a halo; its radius shrinks from 30% of
                    // the text size to nothing as e rises.
                    tmpA.setShadowLayer(0.3f * fsz * (1f - e), 0, 0, 0x44FFFFFF);
                    c.save(); c.translate(x, y);
                    // The scale is applied about the glyph's baseline-left point.
                    float sc = 1.12f - 0.12f * e; c.scale(sc, sc);   // 1.12 → 1
                    c.drawText(ch, 0, 0, tmpA); c.restore(); tmpA.setAlpha(255);
                    // After each entering glyph, tmpA's shadow is set to a fixed small drop
                    // shadow, and later lit characters in this frame draw with it. prepare copies
                    // textPaint again on the next frame.
                    tmpA.setShadowLayer(0.06f * fsz, 2f, 3f, 0xAA000000);
                }
            }
        }
    }

    // 自下升起：暖色光晕随入场渐退 + 上浮归位
    public static class SunriseEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    float e = easeOut(t);
                    float haze = 1f - e;                             // 光晕随入场进度渐退
                    tmpA.setAlpha((int) (Math.min(1f, t * 2f) * 255f));
                    // The warm halo's radius shrinks from 35% of the text size as haze falls.
                    // Alpha reaches full at t = 0.5.
                    tmpA.setShadowLayer(0.35f * fsz * haze, 0, 0, 0x88FFB84D);
                    float drop = haze * fsz * 0.9f;                  // 自下升起的位移
                    // A positive drop puts the glyph below the baseline: 0.9 text sizes at t = 0
                    // and none at t = 1, so the glyph rises into place.
                    c.drawText(ch, x, y + drop, tmpA); tmpA.setAlpha(255);
                    tmpA.setShadowLayer(0.06f * fsz, 2f, 3f, 0xAA000000);
                }
            }
        }
    }

    // 墨晕：渐显 + 缩放归位 + 墨点上浮散开
    public static class InkBloomEffect extends LineEffect {
        /**
         * lastN records how many characters had entered when particles were last spawned, so each
         * character spawns its dots only once. reset zeroes it together with the list.
         */
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;
        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    float e = easeOut(t);
                    tmpA.setAlpha((int) (t * 255f));
                    // A dark halo shrinks from 55% to 15% of the text size as e goes from 0 to 1,
                    // while the scale eases from 1.3 to 1.
                    tmpA.setShadowLayer((0.55f - 0.4f * e) * fsz, 0, 0, 0x5A000000);
                    c.save(); c.translate(x, y);
                    float sc = (1f - e) * 0.3f + 1f; c.scale(sc, sc);  // 1.3 → 1
                    c.drawText(ch, 0, 0, tmpA); c.restore(); tmpA.setAlpha(255);
                    tmpA.setShadowLayer(0.06f * fsz, 2f, 3f, 0xAA000000);
                }
            }
            // Only characters from lastN up to n − 1 spawn, so a jump of several characters in one
            // frame spawns for each of them. If progress moves backwards, nothing spawns until n
            // passes lastN again.
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    for (int k = 0; k < 3; k++) {
                        float cx = left + charLeft(i) + charW(i) / 2f;
                        // Three dots per character, scattered around the glyph about 0.4 text
                        // sizes above the baseline. They drift upward slowly and live 600–999
                        // units.
                        spawn(ps, KIND_DOT, cx + (rnd.nextFloat() - 0.5f) * charW(i) * 1.4f,
                                (y - fsz * 0.4f) + (rnd.nextFloat() - 0.5f) * fsz,
                                (rnd.nextFloat() - 0.5f) * 0.05f, -(0.02f + rnd.nextFloat() * 0.04f),
                                (2f + rnd.nextFloat() * 3f) * AMP, 0x9937474F,
                                600 + rnd.nextInt(400), 0f, 0f);
                    }
                }
                lastN = n;
            }
            // The step is capped at 50, so a long gap between frames moves and ages particles by
            // at most 50. There is no gravity, no drag and no floor.
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0f, 1f, -1f, 0f);
            // Dots fade linearly with their remaining life and are never more than 70% opaque.
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.7f);
        }
    }

    // FadeInEffect 纯alpha
    public static class FadeInEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                c.drawText(ch, x, y, tmpB);
                if (i < n) {
                    float t = clamp01(p - i);
                    // The lit alpha equals each character's fractional progress, with no movement
                    // or scaling.
                    tmpA.setAlpha((int) (t * 255f)); c.drawText(ch, x, y, tmpA); tmpA.setAlpha(255);
                }
            }
        }
    }

    // 霓虹卡拉OK：扫色擦除 + 线头霓虹光斑
    public static class Karaoke2Effect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            for (int i = 0; i < text.length(); i++)
            { String ch = String.valueOf(text.charAt(i)); c.drawText(ch, left + charLeft(i), y, tmpB); }
            // The same clipped sweep as RevealRightEffect, using full, t and right computed the
            // same way.
            int full = Math.max(0, Math.min(text.length(), (int) Math.floor(p)));
            float t = clamp01(p - full);
            float right = full >= text.length() ? tp.measureText(text)
                    : charLeft(full) + charW(full) * t;
            c.save(); c.clipRect(left, y - fsz * 1.4f, left + right, y + fsz * 0.4f);
            for (int i = 0; i < text.length(); i++)
            { String ch = String.valueOf(text.charAt(i)); c.drawText(ch, left + charLeft(i), y, tmpA); }
            c.restore();
            // 霓虹光斑（线头发光点）
            if (full < text.length()) {
                // The glow dot sits on the sweep's right edge, 0.35 text sizes above the baseline,
                // with a halo in the text colour. It disappears once the sweep covers the whole
                // line.
                tmpG.setColor(tp.getColor()); tmpG.setShadowLayer(0.3f * fsz, 0, 0, tp.getColor());
                tmpG.setAlpha(160);
                c.drawCircle(left + right, y - fsz * 0.35f, fsz * 0.16f, tmpG);
            }
        }
    }

    // 逐字入场（打字机 + 闪烁光标）
    public static class TypewriterEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int len = text.length();
            int n = Math.max(0, Math.min(len, (int) Math.ceil(p)));

            for (int i = 0; i < len; i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                // Entered characters pop in with a backOut scale about their baseline-left point,
                // overshooting to about 1.15. Characters that have not entered stay dim at scale
                // 1.
                float sc = i < n ? backOut(clamp01(p - i)) : 1f;
                drawChar(c, ch, x, y, i < n ? tmpA : tmpB, 0, 0, sc, 1f);
            }

            // 闪烁光标（已显示末字符右侧）
            if ((now / 400) % 2 == 0 && n < len) {
                // The cursor is shown during alternate 400-unit windows of now and disappears once
                // all characters have entered. Its x is the right edge of the last entered
                // character, or the line start when none has entered.
                tmpG.set(tmpA); tmpG.setShadowLayer(0, 0, 0, 0);
                float cx = n > 0 ? charLeft(n - 1) + charW(n - 1) : 0f;
                // The cursor width comes from a fixed sample character rather than the
                // neighbouring glyph, so its size stays constant along the line. It is a bar from
                // 12% to 26% of that width past the edge, 0.9 text sizes tall and standing on the
                // baseline.
                float cw = tp.measureText("汉");
                c.drawRect(left + cx + cw * 0.12f, y - fsz * 0.9f,
                        left + cx + cw * 0.26f, y, tmpG);
            }
        }
    }

    // KaraokeEffect — 无特效
    public static class KaraokeEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim, float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            // No animation: a character switches from dim to lit paint as soon as it starts
            // entering, because n rounds progress up.
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                Paint wp = i < n ? tmpA : tmpB;
                c.drawText(ch, x, y, wp);
            }
        }
    }

    // ---- 音波（柔和脉冲环逐级扩散）----
    public static class SoundWaveEffect extends LineEffect {
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;
        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }
        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); float x = left + charLeft(i);
                float sc = i < n ? backOut(clamp01(p - i)) : 1f;
                drawChar(c, ch, x, y, i < n ? tmpA : tmpB, 0, 0, sc, 1f);
            }
            // Each newly entered character emits three rings 0.35 text sizes above the baseline,
            // with starting radii 8, 18 and 28 (×AMP) and lives of 650, 830 and 1010. Each ring
            // grows by 0.288 per unit of delta, so the outermost widens by about 290 before it
            // expires.
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    for (int k = 0; k < 3; k++) {                  // 三层环，依次更大、存活更久
                        int sz = 8 + k * 10;
                        spawn(ps, KIND_RING, cx, y - fsz * 0.35f, 0f, 0f,
                                sz * AMP, 0xFFFFFFFF, 650 + k * 180, 0f, 0.288f);
                    }
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0f, 1f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.8f);
        }
    }

// 逐字模糊
    public static class CharBlurEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                // t is computed for every character, but only entered characters with t below 1
                // take the ghosting branch.
                float t = clamp01(p - i);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                // Four ghost copies sit at +sep, −2sep, +3sep and −4sep with alpha 90·(1 − t),
                // where sep starts at 22% of the text size. They collapse onto the glyph as t
                // approaches 1, while the real glyph fades in over them.
                if (i < n && t < 1f) {
                    float k = 1f - t;
                    float sep = k * (fsz * 0.22f);
                    for (int j = 1; j <= 4; j++) {
                        tmpA.setAlpha((int) (90f * k));
                        c.save();
                        c.translate(left + charLeft(i) + (j % 2 == 0 ? -sep * j : sep * j), y);
                        c.drawText(ch, 0, 0, tmpA); c.restore();
                    }
                    tmpA.setAlpha((int) (t * 255f));
                    c.drawText(ch, left + charLeft(i), y, tmpA);
                    tmpA.setAlpha(255);
                } else {
                    float x = left + charLeft(i);
                    drawChar(c, ch, x, y, wp, 0, 0, 1f, 1f);
                }
            }
        }
    }

// 向右滑动 + 回弹
    public static class SlideRightEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                float e = backOut(t);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                // Entered glyphs start 1.8 text sizes to the right and move left. backOut's
                // overshoot past 1 makes dx briefly negative, so a glyph passes its place by up to
                // about 0.28 text sizes before settling.
                float dx = i < n ? (1f - e) * fsz * 1.8f : 0;
                drawChar(c, ch, left + charLeft(i), y, wp, dx, 0, 1f, 1f);
            }
        }
    }

// 烟花绽放
    public static class FireworkBurstEffect extends LineEffect {
        /**
         * The burst colour is chosen once per character from this table, so every particle in one
         * burst shares it.
         */
        private static final int[] FB_COLORS = {0xFFFF5252, 0xFFFFD740, 0xFF69F0AE, 0xFF40C4FF, 0xFFFF4081, 0xFFFFFFFF};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                float sc = i < n ? backOut(t) : 1f;
                float x = left + charLeft(i);
                drawChar(c, ch, x, y, wp, 0, 0, sc, 1f);
            }

            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    float cy = y - fsz * 0.6f;
                    // 18–27 particles per newly entered character, spaced at even angles around a
                    // point 0.6 text sizes above the baseline. Each gets its own random speed and
                    // a random choice of dot or spark.
                    int cnt = 18 + rnd.nextInt(10);
                    int color = FB_COLORS[rnd.nextInt(FB_COLORS.length)];
                    // 每个新显示的字在其上方炸开一朵烟花（粒子向四周均匀散开）
                    for (int k = 0; k < cnt; k++) {
                        double ang = k * (2 * Math.PI) / cnt;
                        float sp = (0.18f + rnd.nextFloat() * 0.22f) * AMP;
                        spawn(ps, rnd.nextBoolean() ? KIND_DOT : KIND_SPARK,
                                cx, cy, (float) Math.cos(ang) * sp, (float) Math.sin(ang) * sp,
                                (3f + rnd.nextFloat() * 3.5f) * AMP, color,
                                700 + rnd.nextInt(500), 0f, 0f);
                    }
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            // Light gravity and 1% drag per step pull the burst downward and slow it. There is no
            // floor, so particles leave only when their life runs out.
            stepParticles(ps, dt, 0.00035f, 0.99f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 星光跟随
    public static class StarCursorEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                float x = left + charLeft(i);
                float sc = i < n ? backOut(t) : 1f;
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                drawChar(c, ch, x, y, wp, 0, 0, sc, 1f);
            }

            // 星光跟随
            float cx = left + (n < text.length() ? charLeft(n) : charLeft(text.length() - 1) + charW(text.length() - 1));
            // The star sits at the left edge of the first character that has not entered, or past
            // the last character once all have entered. It hops by |sin| of time to a height that
            // itself swings between 50 and 90 units.
            float amp = 70f + (float) Math.sin(now * 0.008) * 20f;
            float sy = y - Math.abs((float) Math.sin(now * 0.012)) * amp;

            Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG);
            sp.setColor(0xFFFFD54F);
            // With a bitmap, the bitmap is drawn at its own size offset by (−s, −s·h/w) and is not
            // rotated. Without one, a vector star of radius 16·AMP spins at 0.05 degrees per time
            // unit.
            if (particleBmp != null) {
                c.save(); c.translate(cx, sy);
                final float s = 23f * AMP;
                int w0 = particleBmp.getWidth();
                int h0 = particleBmp.getHeight();
                c.drawBitmap(particleBmp, -s, h0 * -s / w0, sp); c.restore();
            } else {
                Path star = new Path();
                drawStarPath(star, 16f * AMP);
                c.save(); c.translate(cx, sy); c.rotate((now * 0.05f) % 360);
                c.drawPath(star, sp); c.restore();
            }
        }
    }

// 弹跳
    public static class BounceJumpEffect extends LineEffect {
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                float sc = i < n ? backOut(t) : 1f;
                float x = left + charLeft(i);
                drawChar(c, ch, x, y, wp, 0, 0, sc, 1f);
            }

            // One dot per newly entered character, launched upward from 30 units above the
            // baseline with a random sideways drift.
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    spawn(ps, KIND_DOT, cx, y - 30f,
                            (rnd.nextFloat() - 0.5f) * 0.35f * AMP,
                            -(0.35f + 0.25f * rnd.nextFloat()) * AMP,
                            (4f + rnd.nextFloat() * 3.5f) * AMP,
                            0xFFFFD700, 1300, 0f, 0f);
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            // The floor sits 14 units below the baseline and returns 60% of the speed. Gravity of
            // 0.0009 per unit of delta turns the dots around; a starting vy of −0.63 peaks after
            // 700 units, and the fixed life is 1300.
            stepParticles(ps, dt, 0.0009f, 1f, y + 14f, 0.6f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 爱心弹跳
    public static class HeartBounceEffect extends LineEffect {
        private static final int[] HEARTS = {0xFFFF5252, 0xFFFF4081, 0xFFFF80AB, 0xFFFF1744};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    // Bitmap particles are used when a bitmap is set. Their size values (14–23
                    // ×AMP) differ from the vector hearts' (8–15 ×AMP) because for bitmaps the
                    // size only offsets the drawing.
                    spawn(ps, particleBmp != null ? KIND_BMP : KIND_HEART, cx, y - 30f,
                            (rnd.nextFloat() - 0.5f) * 0.3f * AMP, -(0.35f + rnd.nextFloat() * 0.25f) * AMP,
                            particleBmp != null ? (14f + rnd.nextFloat() * 9f) * AMP : (8f + rnd.nextFloat() * 7f) * AMP,
                            HEARTS[rnd.nextInt(HEARTS.length)], 1400 + rnd.nextInt(500), 0f, 0f);
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0.00085f, 1f, y + 14f, 0.6f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 彩色弹跳
    public static class ParticleBounceEffect extends LineEffect {
        private static final int[] COLORS = {0xFFFFD54F, 0xFF80CBC4, 0xFFCE93D8, 0xFFFFAB91};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    // Same scheme as the heart bounce, with dots or bitmaps, a random palette
                    // colour per particle and a launch point 20 units above the baseline.
                    spawn(ps, particleBmp != null ? KIND_BMP : KIND_DOT, cx, y - 20f,
                            (rnd.nextFloat() - 0.5f) * 0.35f * AMP, -(0.4f + rnd.nextFloat() * 0.3f) * AMP,
                            (particleBmp != null ? 16f + rnd.nextFloat() * 10f : 4f + rnd.nextFloat() * 4f) * AMP,
                            COLORS[rnd.nextInt(COLORS.length)], 1500 + rnd.nextInt(600), 0f, 0f);
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            // The floor sits 16 units below the baseline with a 65% bounce; lives run 1500–2099.
            stepParticles(ps, dt, 0.0009f, 1f, y + 16f, 0.65f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 烟花上升：每字发射一枚火箭，寿命耗尽时炸开火花
    public static class FireworkLaunchEffect extends LineEffect {
        private static final int[] FIRE = {0xFFFF7043, 0xFFFFCA28, 0xFFFFAB40, 0xFFFF8A65, 0xFFFFD54F};
        /**
         * Rockets and sparks live in separate lists because rockets are stepped by hand here and
         * become sparks when they expire, while sparks go through stepParticles.
         */
        private final List<Particle> rockets = new ArrayList<>();
        private final List<Particle> sparks = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { rockets.clear(); sparks.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    // Each rocket starts 10 units below the baseline heading up at 0.9–1.44 units
                    // per step, with a life of 280–419.
                    spawn(rockets, KIND_DOT, cx, y + 10f, 0.08f * (rnd.nextFloat() - 0.5f),
                            -(0.5f + rnd.nextFloat() * 0.3f) * AMP, (3.5f + rnd.nextFloat() * 1.5f) * AMP,
                            0xFFFFCC80, 280 + rnd.nextInt(140), 0f, 0f);
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            // The rockets use a manual step that updates only life, gravity and position, with no
            // drag, rotation or floor. With vy −0.9 and life 280, a rocket climbs roughly 230
            // units before it bursts. The loop runs backwards, so removing an expired rocket by
            // index does not skip any rocket still to be stepped.
            for (int i = rockets.size() - 1; i >= 0; i--) {
                Particle r = rockets.get(i);
                r.life -= dt;
                r.vy += 0.0006f * dt;
                r.x += r.vx * dt;
                r.y += r.vy * dt;
                // When its life runs out, a rocket becomes 18 sparks at its last position. They
                // are spaced at even angles with up to 0.4 rad of jitter, and 0.05 is subtracted
                // from each vy for a slight upward bias.
                if (r.life <= 0f) {
                    for (int k = 0; k < 18; k++) {
                        double ang = k * (2 * Math.PI) / 18.0 + rnd.nextFloat() * 0.4f;
                        float sp = (0.2f + rnd.nextFloat() * 0.22f) * AMP;
                        spawn(sparks, KIND_SPARK, r.x, r.y, (float) Math.cos(ang) * sp,
                                (float) Math.sin(ang) * sp - 0.05f, (4f + rnd.nextFloat() * 4f) * AMP,
                                FIRE[rnd.nextInt(FIRE.length)], 800 + rnd.nextInt(500), 0f, 0f);
                    }
                    rockets.remove(i);
                }
            }
            // Sparks get gravity 0.0005 and 0.5% drag per step. Rockets are drawn as dots that
            // fade with their remaining life until they burst.
            stepParticles(sparks, dt, 0.0005f, 0.995f, -1f, 0f);
            for (Particle e : rockets) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
            for (Particle e : sparks) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 步进前进
    public static class StepForwardEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                // Progress is cut to halves before easing, so each glyph moves in two jumps. For t
                // below 0.5, e = 0 and the full offset of 1.8 text sizes applies. From 0.5 up to
                // just below 1, e = 0.875. At t = 1 the glyph lands in place. Alpha is full from t
                // ≈ 0.33.
                float e = easeOut((float) (Math.floor(t * 2) / 2.0));
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                float dx = i < n ? (1f - e) * fsz * 1.8f : 0;
                float alpha = i < n ? Math.min(1f, t * 3f) : 1f;
                drawChar(c, ch, left + charLeft(i), y, wp, dx, 0, 1f, alpha);
            }
        }
    }

// 前进扩展
    public static class ForwardExpandEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                float e = backOut(t);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                // Glyphs start 1.2 text sizes to the left and move right. The uniform scale runs
                // from 0.2 to 1 through backOut and overshoots to about 1.12. Alpha reaches full
                // at t = 0.4.
                float dx = i < n ? -(1f - e) * fsz * 1.2f : 0;
                float sx = i < n ? e * 0.8f + 0.2f : 1f;
                float alpha = i < n ? Math.min(1f, t * 2.5f) : 1f;
                drawChar(c, ch, left + charLeft(i), y, wp, dx, 0, sx, alpha);
            }
        }
    }

// 阶梯上浮
    public static class StairRiseEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                float e = easeOut(t);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                // Glyphs start 2.2 text sizes below the baseline and ease up into place. Alpha
                // reaches full at t = 0.625.
                float dy = i < n ? (1f - e) * fsz * 2.2f : 0;
                float alpha = i < n ? Math.min(1f, t * 1.6f) : 1f;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, dy, 1f, alpha);
            }
        }
    }

// 赛博绿
    public static class CyberGreenEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            // flash is true for the first 120 of every 900 units of now. During that window,
            // entered characters drop to alpha 150.
            boolean flash = now % 900 < 120;

            for (int i = 0; i < text.length(); i++) {
                Paint wp = i < n ? tmpA : tmpB;
                // tmpA is recoloured and given a glow only around its own draw. It then returns to
                // the caller's colour with a fixed drop shadow, so the dim paint used for later
                // characters is never changed.
                if (i < n) {
                    tmpA.setColor(0xFF39FF14); tmpA.setShadowLayer(0.35f * fsz, 0, 0, 0xFF00E676); // 霓虹绿 + 绿色辉光
                    tmpA.setAlpha(flash ? 150 : 255);                                                // 周期性短暂闪暗
                }
                String ch = String.valueOf(text.charAt(i));
                c.drawText(ch, left + charLeft(i), y, wp);
                if (i < n) { tmpA.setAlpha(255); tmpA.setColor(tp.getColor()); tmpA.setShadowLayer(0.06f * fsz, 2f, 3f, 0xAA000000); }
            }
        }
    }

// 浅光流掠
    public static class LightStreakEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float fsz = tp.getTextSize();
            float twidth = tp.measureText(text);
            float left = w - twidth / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, 0, 1f, 1f);
            }

            // The highlight's x loops every 1500 units of now, moving from 80 units left of the
            // line to 80 past its right end. At a third of the cycle, on a 300-wide line, it sits
            // at left − 80 + 153.3.
            float pos = left - 80f + now % 1500f / 1500f * (twidth + 160f);
            // The gradient runs across 140 units from a transparent end to an opaque tint. The
            // rect is painted over the text from 1.2 text sizes above the baseline to 0.2 below.
            // tmpG's shader is cleared afterwards so later tmpG users draw in a plain colour.
            Shader shader = new LinearGradient(pos - 70f, 0, pos + 70f, 0,
                    0x0080DEEA, 0xE5B2EBF2, Shader.TileMode.CLAMP); // 透明 → 浅青
            tmpG.set(tmpA);
            tmpG.setShader(shader);
            tmpG.setShadowLayer(0, 0, 0, 0);
            c.drawRect(pos - 70f, y - fsz * 1.2f, pos + 70f, y + fsz * 0.2f, tmpG);
            tmpG.setShader(null);
        }
    }

// 闪烁
    public static class TwinkleEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                // Entered characters pulse between 30% and 100% alpha. Each is phase-shifted by
                // 1.7 rad per index, so neighbouring characters do not pulse together.
                if (i < n) { float a = 0.65f + 0.35f * (float) Math.sin(now * 0.012f + i * 1.7f); tmpA.setAlpha((int) (a * 255)); }
                c.drawText(ch, left + charLeft(i), y, wp);
                if (i < n) tmpA.setAlpha(255);
            }

            // On each frame with probability one half, one random entered character gets a star of
            // radius 7.2–18 at a random point within its width, up to 1.4 text sizes above the
            // baseline. Nothing carries over to the next frame.
            if (n > 0 && rnd.nextInt(2) == 0) {
                int idx = rnd.nextInt(n);
                Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
                white.setColor(0xFFFFF59D);
                white.setAlpha(150 + rnd.nextInt(105));
                Path star = new Path();
                drawStarPath(star, (4f + rnd.nextFloat() * 6f) * AMP);
                c.save(); c.translate(left + charLeft(idx) + charW(idx) * rnd.nextFloat(), y - fsz * rnd.nextFloat() * 1.4f);
                c.drawPath(star, white); c.restore();
            }
        }
    }

// 曲线扫光
    public static class CurveSweepEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            // The wave runs 1.6 times ahead of progress, so at p = 5 its peak is at index 8.
            // Characters rise by up to 22 units with a Gaussian falloff of sigma 2.6, and the glow
            // band follows the same centre.
            float pos = p * 1.6f;
            for (int i = 0; i < text.length(); i++) {
                float cy = -22f * gauss(pos - i, 2.6f);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, cy, 1f, 1f);
            }

            drawGlowBand(c, text, left, y, pos, 2.4f, 0xFFFFF9C4, 1.0f);
        }
    }

// 金光扫过
    public static class GoldSweepEffect extends LineEffect {
        private static final int[] GOLD = {0xFFFFD700, 0xFFFFC107, 0xFFFFE082};
        private final List<Particle> ps = new ArrayList<>();

        @Override public void reset() { ps.clear(); invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            float twidth = Math.max(1f, tp.measureText(text));
            // n is not clamped at zero here; done clamps it before use.
            int n = Math.min(text.length(), (int) Math.ceil(p));

            int done = Math.max(0, n);
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < done ? tmpA : tmpB;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, 0, 1f, 1f);
            }

            // The emitter x loops every 1200 units of now across the text width plus 80, starting
            // 30 units left of the line, whatever the progress. Four diamonds spawn there every
            // frame, drifting up and to the left with a random spin and a life of 600.
            float leadX = left + ((now % 1200) / 1200f) * (twidth + 80f) - 30f;
            for (int i = 0; i < 4; i++) {
                spawn(ps, KIND_DIAMOND, leadX + (rnd.nextFloat() - 0.5f) * 20f,
                        y - rnd.nextFloat() * fsz * 1.2f,
                        -(0.04f + rnd.nextFloat() * 0.08f) * AMP,
                        -(0.03f + rnd.nextFloat() * 0.09f) * AMP,
                        (2.5f + rnd.nextFloat() * 3f) * AMP,
                        GOLD[rnd.nextInt(GOLD.length)], 600, 0.6f * (rnd.nextFloat() - 0.5f), 0f);
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0.0002f, 0.99f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.95f);
        }
    }

// 星光环绕
    public static class StarOrbitEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            // 逐字入场
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                // Alpha reaches full at t = 0.5, with no movement or scaling.
                float alpha = i < n ? Math.min(1f, t * 2f) : 1f;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, 0, 1f, alpha);
            }

            // 以整行中心为圆心的椭圆轨道
            float rx = tp.measureText(text) / 2f + 50f;
            float ry = fsz * 1.5f;
            float cy = y - fsz * 0.35f;

            // 三颗环绕的星（带辉光）
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(0xFFFFE082);
            dot.setShadowLayer(8f, 0, 0, 0xFFFFD54F);
            Path star = new Path();
            // Three stars 120° apart share one angle that advances 0.09 degrees per time unit, a
            // full turn every 4000. Their radii are 9, 12 and 15 (×AMP), and the one path is
            // rebuilt for each star.
            for (int i = 0; i < 3; i++) {
                double ang = Math.toRadians(now * 0.09f) + i * Math.PI * 2.0 / 3.0;
                float px = w + (float) Math.cos(ang) * rx;
                float py = cy + (float) Math.sin(ang) * ry;
                drawStarPath(star, (9f + i * 3f) * AMP);
                c.save(); c.translate(px, py);
                c.drawPath(star, dot); c.restore();
            }
        }
    }

// 金粉上升
    public static class GoldDustInEffect extends LineEffect {
        private static final int[] GOLD = {0xFFFFD700, 0xFFFFE082, 0xFFFFC107, 0xFFFFF9C4};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    for (int k = 0; k < 5; k++) {
                        // Five diamonds per new character, scattered ±30 units around its centre
                        // and up to 24 units below the baseline, drifting upward with random spin.
                        spawn(ps, KIND_DIAMOND, cx + (rnd.nextFloat()-0.5f)*60f, y + rnd.nextFloat()*24f,
                                (rnd.nextFloat()-0.5f)*0.10f*AMP, -(0.10f+0.16f*rnd.nextFloat())*AMP, (2.5f+3f*rnd.nextFloat())*AMP,
                                GOLD[rnd.nextInt(GOLD.length)], 800+rnd.nextInt(500), (rnd.nextFloat()-0.5f)*1.0f, 0f);
                    }
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            // Negative gravity keeps speeding the dust upward as it ages, and drag takes 0.5% of
            // its speed per step.
            stepParticles(ps, dt, -0.0001f, 0.995f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.9f);
        }
    }

// 星光弹射
    public static class StarBounceEffect extends LineEffect {
        private static final int[] STAR_COLORS = {0xFFFFD54F, 0xFFFFF176, 0xFFFFFFFF, 0xFFFFCA28};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    // 2–4 stars per new character, spawned 20–70 units above the baseline and
                    // thrown upward. The floor 26 units below the baseline bounces them at 60%.
                    for (int j = 0, cnt = 2 + rnd.nextInt(3); j < cnt; j++) {
                        float y0 = y - (rnd.nextFloat() * 50f + 20f);
                        spawn(ps, particleBmp != null ? KIND_BMP : KIND_STAR, cx, y0,
                                (rnd.nextFloat()-0.5f)*0.4f*AMP, -(0.25f+rnd.nextFloat()*0.3f)*AMP,
                                (particleBmp != null ? (12f + rnd.nextFloat() * 10f) : (8f + rnd.nextFloat() * 10f)) * AMP,
                                STAR_COLORS[rnd.nextInt(STAR_COLORS.length)], 1100+rnd.nextInt(800), (rnd.nextFloat()-0.5f)*1.0f, 0f);
                    }
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0.0008f, 1f, y + 26f, 0.6f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 翡翠奔涌
    public static class EmeraldRushEffect extends RushEffectBase {
        /**
         * Differs from the other rush effect only in the palette it passes to RushEffectBase.
         */
        public EmeraldRushEffect() { super(new int[]{0xFF00E676, 0xFF69F0AE, 0xFFB9F6CA, 0xFF00C853}); }
    }

// 烈火奔涌
    public static class FireRushEffect extends RushEffectBase {
        /**
         * Differs from the other rush effect only in the palette it passes to RushEffectBase.
         */
        public FireRushEffect() { super(new int[]{0xFFFF5722, 0xFFFF9800, 0xFFFFC107, 0xFFFFEB3B}); }
    }

    /** 奔涌效果基类：粒子从进度前沿持续喷出，子类传入色板。 */
    public static abstract class RushEffectBase extends LineEffect {
        private final List<Particle> ps = new ArrayList<>();
        /**
         * Kept as given; each particle takes a random entry.
         */
        private final int[] palette;
        RushEffectBase(int[] palette) { this.palette = palette; }

        @Override public void reset() { ps.clear(); invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            float twidth = tp.measureText(text);
            // n is not clamped because it is only compared with character indices. len is at least
            // 1, so p / len never divides by zero for empty text.
            int n = (int) Math.ceil(p), len = Math.max(1, text.length());
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, 0, 1f, 1f);
            }
            // The emitter front follows progress as a fraction of the line, from 10 units left of
            // the line to 20 past its end. For example, p = 2 of 4 characters on a 200-wide line
            // puts it at left + 105.
            float frontX = left + clamp01(p / len) * (twidth + 30f) - 10f;
            // Six particles spawn every frame whatever the progress, drifting up and to the left.
            // Negative gravity keeps them rising, and the 500 cap limits the list.
            for (int i = 0; i < 6; i++) {
                spawn(ps, rnd.nextBoolean() ? KIND_DOT : KIND_SPARK,
                        frontX + (rnd.nextFloat()-0.5f)*26f, y - rnd.nextFloat()*fsz,
                        -(0.05f+rnd.nextFloat()*0.14f)*AMP, -(0.07f+rnd.nextFloat()*0.16f)*AMP,
                        (3f + rnd.nextFloat() * 5f) * AMP,
                        palette[rnd.nextInt(palette.length)], 500+rnd.nextInt(400), (rnd.nextFloat()-0.5f)*0.5f, 0f);
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, -0.0002f, 0.99f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.95f);
        }
    }

// 彩点拖尾
    public static class DiscTrailEffect extends LineEffect {
        private static final int[] COLORS = {0xFF80DEEA, 0xFFB39DDB, 0xFFFF8A80, 0xFFFFF59D};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            if (n > lastN) {
                // Only the most recent character emits, even when several entered in one frame. It
                // emits six dots, each 16 units further left and 10 higher than the last, 0.8
                // smaller and living 90 longer, forming a diagonal trail.
                int i = n - 1;
                float cx = left + charLeft(i) + charW(i) / 2f;
                for (int k = 0; k < 6; k++) {
                    spawn(ps, KIND_DOT, cx - k*16f, y - 14f - k*10,
                            -(0.05f+rnd.nextFloat()*0.06f)*AMP, -(0.02f+rnd.nextFloat()*0.03f)*AMP,
                            (7f - k*0.8f) * AMP, COLORS[rnd.nextInt(COLORS.length)], 600+k*90, 0f, 0f);
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0f, 0.995f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.75f);
        }
    }

// 彩带纸屑
    public static class ConfettiEffect extends LineEffect {
        private static final int[] CONFETTI = {0xFFFF5252, 0xFFFFD740, 0xFF69F0AE, 0xFF40C4FF, 0xFFE040FB, 0xFFFFAB40};
        private final List<Particle> ps = new ArrayList<>();

        @Override public void reset() { ps.clear(); invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            float twidth = Math.max(1f, tp.measureText(text));
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, i < n ? backOut(t) : 1f, 1f);
            }
            // Five pieces spawn every frame at random x across the line, 1.6 text sizes above the
            // baseline. They fall under light gravity while spinning, with no floor, so each lasts
            // its full life of 1800–2499.
            for (int i = 0; i < 5; i++) {
                spawn(ps, KIND_CONFETTI, left + rnd.nextFloat()*twidth, y - fsz*1.6f,
                        (rnd.nextFloat()-0.5f)*0.16f*AMP, (0.08f+rnd.nextFloat()*0.12f)*AMP,
                        (5f + rnd.nextFloat() * 5f) * AMP, CONFETTI[rnd.nextInt(CONFETTI.length)],
                        1800+rnd.nextInt(700), (rnd.nextFloat()-0.5f)*0.7f, 0f);
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0.00012f, 1f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife));
        }
    }

// 金带穿行
    public static class GoldWeaveEffect extends LineEffect {
        private static final int[] GOLD = {0xFFFFD700, 0xFFFFC107, 0xFFFFE082};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                String ch = String.valueOf(text.charAt(i));
                float e = easeOut(t);
                // Even-index glyphs start 1.6 text sizes above their place and odd ones the same
                // distance below, easing in so the line weaves together. Alpha reaches full at t =
                // 0.4.
                float cy = i < n ? (i % 2 == 0 ? -1f : 1f) * (1f - e) * fsz * 1.6f : 0;
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, cy, 1f, i < n ? Math.min(1f, t * 2.5f) : 1f);
            }

            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    // Two stars per new character, 0.5 text sizes above the baseline, each with a
                    // fixed life of 700.
                    for (int k = 0; k < 2; k++) {
                        spawn(ps, KIND_STAR, cx, y - fsz * 0.5f,
                                (rnd.nextFloat()-0.5f)*0.16f*AMP, -(0.08f+rnd.nextFloat()*0.14f)*AMP,
                                (5f + rnd.nextFloat() * 5f) * AMP, GOLD[rnd.nextInt(GOLD.length)],
                                700, (rnd.nextFloat()-0.5f)*0.8f, 0f);
                    }
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0.0002f, 0.99f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.9f);
        }
    }

// 极光飘带
    public static class AuroraEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            float twidth = tp.measureText(text);
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            // Characters before the midpoint start to the left and the rest start to the right, so
            // both halves converge. backOut's overshoot carries each glyph briefly past its place
            // toward the middle before it settles.
            float mid = text.length() / 2f;
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                float e = backOut(t);
                float dx = i < n ? (i < mid ? -1f : 1f) * (1f - e) * fsz * 1.6f : 0;
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, dx, 0, 1f, 1f);
            }
            // 行上方随时间横向流动的极光带
            float pos = left + (now % 2000) / 2000f * twidth;
            // The band centre loops across the text width every 2000 units of now. The gradient
            // spans one text width around it and fades from a tinted end to a transparent one,
            // over a strip from 1.8 to 0.5 text sizes above the baseline that reaches 40 units
            // past each end.
            tmpG.set(tmpA); tmpG.setShadowLayer(0, 0, 0, 0);
            Shader shader = new LinearGradient(pos - twidth*0.5f, 0, pos + twidth*0.5f, 0,
                    0xAA66FFAA, 0x0066AAFF, Shader.TileMode.CLAMP);
            tmpG.setShader(shader);
            c.drawRect(left - 40f, y - fsz * 1.8f, left + twidth + 40f, y - fsz * 0.5f, tmpG);
            tmpG.setShader(null);
        }
    }

// 雪花飘落
    public static class SnowDriftEffect extends LineEffect {
        private final List<Particle> ps = new ArrayList<>();
        @Override public void reset() { ps.clear(); invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; float fsz = tp.getTextSize();
            float twidth = Math.max(1f, tp.measureText(text));
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i); String ch = String.valueOf(text.charAt(i));
                float a = i < n ? Math.min(1f, t * 2f) : 1f;
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, 1f, a);
            }
            // Four flakes spawn every frame across the line width, 1.5 text sizes above the
            // baseline. They fall at a constant speed with no gravity and live 1600–2299.
            for (int i = 0; i < 4; i++) {
                spawn(ps, KIND_DOT, left + rnd.nextFloat()*twidth, y - fsz*1.5f,
                        0.06f * (rnd.nextFloat()-0.5f), (0.03f+rnd.nextFloat()*0.05f)*AMP,
                        (2f + rnd.nextFloat() * 3f) * AMP,
                        rnd.nextBoolean() ? 0xFFFFFFFF : 0xFFB3E5FC, 1600+rnd.nextInt(700), 0f, 0f);
            }
            float dt = Math.min(50f, fd);
            stepParticles(ps, dt, 0f, 1f, -1f, 0f);
            for (int i = 0; i < ps.size(); i++) {
                Particle e = ps.get(i);
                // The sway is applied after stepping, up to ±0.45 per frame. Its phase comes from
                // the flake's height and its current index in the list.
                e.x += (float)Math.sin(e.y * 0.05f + i) * 0.45f; // 飘移
                drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.9f);
            }
        }
    }

// 黄色回音
    public static class YellowWaveEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, 1f, 1f);
            }
            // 末字残影（回音链）
            tmpG.set(tmpA); tmpG.setColor(0xFFFFD54F); tmpG.setShadowLayer(tp.getTextSize() * 0.15f, 0, 0, 0xFFFFD54F);
            // Five echoes of the last entered character trail to its left in 13-unit steps,
            // bobbing vertically by sin(1.1k)·8, with alphas 160, 120, 80, 40 and 0. Nothing is
            // drawn while n is 0.
            int idx = n - 1;
            for (int k = 1; k <= 5 && idx >= 0; k++) {
                tmpG.setAlpha(Math.max(0, 200 - k * 40));
                c.save();
                c.translate(left + charLeft(idx) - k * 13f, y - (float)Math.sin(k * 1.1f) * 8f);
                c.drawText(String.valueOf(text.charAt(idx)), 0, 0, tmpG); c.restore();
            }
        }
    }

    // 绿色尾迹（已显示字的残影）
    public static class GreenTrailEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f; int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));
            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i)); Paint wp = i < n ? tmpA : tmpB;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, 0, 1f, 1f);
            }
            tmpG.set(tmpA); tmpG.setColor(0xFF00E676); tmpG.setShadowLayer(tp.getTextSize()*0.12f, 0,0, 0xFF00E676);
            // Characters behind the newest one, indices n − 2 down to n − 7, get glowing copies
            // shifted 14 units left per step. Their alpha falls by 34 per step from 176, and the
            // loop stops at index 0.
            for (int k = 1; k <= 6; k++) {
                int idx = n - 1 - k; if (idx < 0) break;
                tmpG.setAlpha(Math.max(0, 210 - k*34));
                c.drawText(String.valueOf(text.charAt(idx)), left + charLeft(idx) - 14f*k, y, tmpG);
            }
            // The newest character gets its own glowing copy 6 units left, at alpha 230.
            if (n-1 >= 0) { tmpG.setAlpha(230); c.drawText(String.valueOf(text.charAt(n-1)), left + charLeft(n-1) - 6f, y, tmpG); }
        }
    }

// 扫光揭示
    public static class SweepRevealEffect extends LineEffect {
        @Override public void reset() { invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                String ch = String.valueOf(text.charAt(i));
                drawChar(c, ch, left + charLeft(i), y, i < n ? tmpA : tmpB, 0, 0, 1f, 1f);
            }

            // The band is centred on the fractional progress with sigma 2.4 and full peak, so it
            // glows evenly ahead of and behind the entry point.
            drawGlowBand(c, text, left, y, p, 2.4f, 0xFFFFFFEE, 1.0f);
        }
    }

// 金粉坠落
    public static class GoldDustFallEffect extends LineEffect {
        private static final int[] GOLD = {0xFFFFD700, 0xFFFFC107, 0xFFFFE082, 0xFFFFF3C4, 0xFFFFB300};
        private final List<Particle> ps = new ArrayList<>();
        private int lastN = 0;

        @Override public void reset() { ps.clear(); lastN = 0; invalidateMeasure(); }

        @Override
        public void drawLine(Canvas c, String text, float w, float y, Paint tp, Paint dim,
                             float p, long now, float fd) {
            ensureMeasure(text, tp); prepare(tp, dim);
            float left = w - tp.measureText(text) / 2f;
            float fsz = tp.getTextSize();
            int n = Math.max(0, Math.min(text.length(), (int) Math.ceil(p)));

            for (int i = 0; i < text.length(); i++) {
                float t = clamp01(p - i);
                float s = i < n ? backOut(t) : 1f;
                String ch = String.valueOf(text.charAt(i));
                Paint wp = i < n ? tmpA : tmpB;
                drawChar(c, ch, left + charLeft(i), y, wp, 0, 0, s, 1f);
            }

            if (n > lastN) {
                for (int i = lastN; i < n; i++) {
                    float cx = left + charLeft(i) + charW(i) / 2f;
                    // 6–11 diamonds per new character, placed within its width 0.6–1.2 text sizes
                    // above the baseline and thrown upward first.
                    int cnt = 6 + rnd.nextInt(6);
                    for (int k = 0; k < cnt; k++) {
                        spawn(ps, KIND_DIAMOND, cx + (rnd.nextFloat() - 0.5f) * charW(i),
                                y - (0.6f + rnd.nextFloat() * 0.6f) * fsz,
                                (rnd.nextFloat() - 0.5f) * 0.16f * AMP, -(0.08f + rnd.nextFloat() * 0.2f) * AMP,
                                (2f + rnd.nextFloat() * 4f) * AMP, GOLD[rnd.nextInt(GOLD.length)],
                                700 + rnd.nextInt(600), (rnd.nextFloat() - 0.5f) * 0.8f, 0f);
                    }
                }
                lastN = n;
            }
            float dt = Math.min(50f, fd);
            // Gravity of 0.0006 then pulls them down; a starting vy of −0.144 stops rising after
            // 240 units of delta. There is no floor.
            stepParticles(ps, dt, 0.0006f, 1f, -1f, 0f);
            for (Particle e : ps) drawParticle(c, tmpG, e, clamp01(e.life / e.maxLife) * 0.95f);
        }
    }

}
