package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Size;

/**
 * 叶子节点的<strong>内在尺寸回调</strong>（intrinsic size）：根据布局给出的约束（
 * {@link Constraints}）返回它想占的尺寸。由调用方实现。
 *
 * <p>布局在一次求解中可能对同一叶子多次调用 {@link #measure}，实现应对同一份约束给出同一份尺寸。</p>
 */
@FunctionalInterface
public interface ContentSizer {

    /** 不提供内在尺寸的默认叶子：固有尺寸为零。 */
    ContentSizer EMPTY = constraints -> Size.ZERO;

    /**
     * @param constraints 父给的约束（最大维可能无界）
     * @return 该叶子在此约束下的期望尺寸
     */
    Size measure(Constraints constraints);
}
