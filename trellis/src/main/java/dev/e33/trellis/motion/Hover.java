package dev.e33.trellis.motion;

import dev.e33.trellis.tokens.Tokens;

/**
 * 悬停进度：建在一个 {@link Animated} 上，悬停时过渡到 1，离开时过渡到 0。
 *
 * <p>用法：保存一个 {@code Hover}，输入变化时调 {@link #set}，画的时候用 {@link #at(long)} 取样。
 */
public final class Hover {

  /** 进入时的过渡时长（毫秒）。 */
  public static final int IN_MS = Tokens.Motion.FAST;

  /** 离开时的过渡时长（毫秒）。 */
  public static final int OUT_MS = Tokens.Motion.FAST;

  /** 进出都用的缓动曲线。 */
  public static final Easing EASING = Easing.EASE_OUT_CUBIC;

  private final Animated anim = Animated.of(0f);
  /**
   * `on` starts false to match the initial value of 0, so an early `set(false)` does nothing.
   */
  private boolean on;

  /**
   * 设悬停状态，变化时才开始过渡：进→往 1（{@link #IN_MS} 毫秒），出→往 0（{@link #OUT_MS} 毫秒）。
   * 状态没变就什么都不做。
   */
  public void set(boolean value, long nowNanos) {
    if (on == value) {
      return;
    }
    on = value;
    // `retarget` starts from the currently sampled value, so leaving halfway through the enter
    // reverses from that point without a jump.
    anim.retarget(value ? 1f : 0f, value ? IN_MS : OUT_MS, EASING, nowNanos);
  }

  /**
   * 此刻的值 0..1。
   */
  public float at(long nowNanos) {
    return anim.at(nowNanos);
  }

  /**
   * 最近一次算出的值 0..1。
   */
  public float value() {
    return anim.value();
  }

  /**
   * 当前目标——鼠标在不在上方（{@code set} 最后传了啥）。
   */
  public boolean on() {
    return on;
  }
}
