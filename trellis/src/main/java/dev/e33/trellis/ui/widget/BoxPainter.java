package dev.e33.trellis.ui.widget;

import dev.e33.trellis.geom.Rect;

/**
 * 「宿主自绘盒子」的回调——由宿主实现一次。
 *
 * <p>框架把盒子本帧的<em>最终矩形</em>和它携带的<em>消息载荷</em>交给这个回调，宿主在这个矩形里自己绘制。
 *
 * <p>{@code payload} 就是宿主当初随盒子一起声明的消息——宿主拿它就知道「该画哪一个」。
 */
@FunctionalInterface
public interface BoxPainter {

    /** 在 {@code box} 里绘制 {@code payload} 对应的内容。 */
    void paint(Rect box, Object payload);

    /** 占位：没有接上回调时，所有自绘盒子都落到这上面——给宿主一条清晰的错，而不是静默的空白。 */
    BoxPainter UNWIRED = (box, payload) -> {
        // Throws on every paint, so an unwired surface fails at its first host-drawn box; the
        // message carries that box's rect.
        throw new IllegalStateException(
                "这个表面没有接「宿主自绘盒」的缝（BoxPainter.UNWIRED）：要么宿主忘了在 surface(...) 里交一个实现，"
                        + "要么这个控件被放到了一个本就不该有它的表面上。盒子的位置是 " + box);
    };
}
