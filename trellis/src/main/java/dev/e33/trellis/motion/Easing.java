package dev.e33.trellis.motion;

/**
 * 缓动曲线：把 0..1 的时间进度映射成 0..1 的值进度。
 */
@FunctionalInterface
public interface Easing {

    /** 匀速。 */
    Easing LINEAR = t -> t;

    /** 三次缓出：起步快、收尾慢。 */
    Easing EASE_OUT_CUBIC = t -> {
        float r = 1f - t;
        return 1f - r * r * r;
    };

    /** 进度 {@code t}（0..1）处的值。 */
    float apply(float t);

    /** 先把 {@code t} 夹到 0..1，再求值。 */
    default float clamped(float t) {
        return apply(Math.min(1f, Math.max(0f, t)));
    }
}
