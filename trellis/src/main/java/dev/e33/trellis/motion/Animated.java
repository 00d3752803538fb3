package dev.e33.trellis.motion;

import java.util.Objects;

/**
 * 一个随时间平滑过渡的数值：在给定时长内按 easing 从起点变到目标。
 *
 * <p>时钟由调用方以纳秒传入（{@code long}），本类自己不读时钟。
 *
 * <p>过渡途中重定目标时，从此刻的实际值出发走向新目标，不会跳变。
 *
 * <p>{@link #at(long)} 返回给定时刻的值，并会更新内部状态；到终点后停止过渡，
 * {@link #animating()} 告诉调用方是否还在过渡。
 */
public final class Animated {
    /**
     * `value` is the last sampled value. `from` and `to` are the ends of the current transition
     * and are only rewritten by `retarget` and `snapTo`.
     */
    private float value;
    private float from;
    private float to;
    private long startNanos;
    private long durationNanos;
    private boolean animating;
    private Easing easing = Easing.LINEAR;

    private Animated(float initial) {
        this.value = initial;
        this.from = initial;
        this.to = initial;
    }

    /**
     * 从 {@code initial} 开始、静止的一个值。
     */
    public static Animated of(float initial) {
        return new Animated(initial);
    }

    /**
     * 往 {@code target} 进行 {@code durationMs} 毫秒的平滑过渡（曲线由 {@code easing} 给）。
     *
     * <p><b>从实际值出发、不从目标出发</b>：这是整个类的核心逻辑。
     *
     * <p>target 与当前目标相同时什么都不做；{@code durationMs == 0} 就瞬间到。
     *
     * @param target     目标值
     * @param durationMs 时长（ms）；0 表示瞬间
     * @param easing     曲线，不能为 null
     * @param nowNanos   当前时间（ns），作为过渡的起点
     */
    public void retarget(float target, int durationMs, Easing easing, long nowNanos) {
        Objects.requireNonNull(easing, "easing");
        if (durationMs < 0) {
            throw new IllegalArgumentException("时长不能为负：" + durationMs);
        }
        // This is an exact float comparison. Retargeting to the same target mid-transition keeps
        // the running timing and easing untouched.
        if (to == target) {
            return;
        }
        // `at` must run before `from`, `to` and the start time are overwritten, so that it samples
        // the old transition and may finish it.
        from = at(nowNanos); // 核心：起点就是此刻实际画出的值，连贯不跳
        to = target;
        this.easing = easing;
        this.startNanos = nowNanos;
        // The cast to long comes before the multiply. In int arithmetic, any duration above about
        // 2147 ms would overflow.
        this.durationNanos = (long) durationMs * 1_000_000L;
        this.animating = durationNanos > 0;
        if (!animating) {
            value = target; // 瞬间到
        }
    }

    /**
     * 立刻取值 {@code target}、停止过渡——不走平滑。
     */
    public void snapTo(float target) {
        value = target;
        from = target;
        to = target;
        animating = false;
    }

    /**
     * {@code nowNanos} 时的值，按 easing 从 {@code from} 推到 {@code to}；推到终点就停止过渡。
     *
     * <p>会更新 {@link #value()} 返回的值。
     *
     * @return 此刻的值
     */
    public float at(long nowNanos) {
        if (!animating) {
            return value;
        }
        // Example: a 200 ms transition sampled 50 ms after its start gives t = 0.25. Times before
        // the start clamp to 0, so the value stays at `from`.
        float t = durationNanos <= 0 ? 1f : Math.min(1f, Math.max(0f, (float) (nowNanos - startNanos) / durationNanos));
        value = from + (to - from) * easing.clamped(t);
        if (t >= 1f) {
            animating = false;
            value = to; // 收尾到精确一致，不留浮点误差
        }
        return value;
    }

    /**
     * 最近一次算出的值；不重算、不变 animating。取此刻的值用 {@link #at(long)}。
     */
    public float value() {
        return value;
    }

    /**
     * 正在过渡吗？（没开始或刚 {@link #snapTo} 就是 false）
     */
    public boolean animating() {
        return animating;
    }

    /**
     * 已经停在终点了吗？
     */
    public boolean settled() {
        // This stays false while a transition runs, even if the eased value happens to equal the
        // target.
        return !animating && value == to;
    }

    @Override
    public String toString() {
        return "Animated[" + value + " -> " + to + (animating ? " 动中" : " 停") + "]";
    }
}
