/*
 * An immutable, non-negative width and height pair, with helpers to remove or add insets and to
 * clamp into a min/max range; Constraints builds its bounds from it.
 */
package dev.e33.trellis.geom;

/**
 * 二维尺寸（宽 × 高）。以 record 存放——按值相等，可作为 Map 的键。
 * 宽高不能为负（也不能是 NaN）。
 */
public record Size(float width, float height) {

    public static final Size ZERO = new Size(0f, 0f);

    public Size {
        if (!(width >= 0 && height >= 0)) {
            throw new IllegalArgumentException("Size 不能为负：" + width + "x" + height);
        }
    }

    /** 去掉 Insets，返回内容区；尺寸不下溢到负。inflate 的反操作。 */
    public final Size deflate(Insets insets) {
        return new Size(Math.max(0f, width - insets.horizontal()), Math.max(0f, height - insets.vertical()));
    }

    /** 外扩 Insets，返回包围内容区的外框（尺寸增大）。deflate 的反操作。 */
    public final Size inflate(Insets insets) {
        return new Size(width + insets.horizontal(), height + insets.vertical());
    }

    /** 把本尺寸钳到 [min, max]。 */
    public final Size clamp(Size min, Size max) {
        // Applies max with the lower bound first and then min with the upper, so the upper bound
        // wins if min exceeds max. For example, width 5 clamped to [10, 100] becomes 10.
        return new Size(Math.min(max.width(), Math.max(min.width(), width)),
                Math.min(max.height(), Math.max(min.height(), height)));
    }

    /** 是否为零面积。 */
    public final boolean isEmpty() {
        return width <= 0 || height <= 0;
    }
}
