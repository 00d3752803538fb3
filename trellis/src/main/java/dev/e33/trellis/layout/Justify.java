package dev.e33.trellis.layout;

/**
 * 主轴排布：主轴上有剩余空间时，子节点如何在主轴上摆放与分配间距。
 *
 * <p>有 grow 子节点时剩余空间被 grow 吸收，justify 不再额外留空。</p>
 */
public enum Justify {

    /** 贴主轴起始。 */
    START,
    /** 居中。 */
    CENTER,
    /** 贴主轴终止。 */
    END,
    /** 首尾不留白，间隙平分；只有一个子节点时与 START 等价（见 {@link #spread}）。 */
    SPACE_BETWEEN,
    /** 每个子节点两侧等量留白，首尾各为半份。 */
    SPACE_AROUND;

    /**
     * 由「主轴剩余空间」与「子节点数」算出首元素偏移与相邻子节点的额外间距。
     *
     * @param free  主轴剩余
     * @param count 子节点数
     * @return 布局步骤（首元素偏移 + 节距额外量）；剩余不为正或没有子节点时为全零
     */
    public Spread spread(float free, int count) {
        // The negated test also turns NaN free space into NONE. Negative free space, which means
        // overflow, never shifts children.
        if (!(free > 0) || count <= 0) {
            return Spread.NONE;
        }
        return switch (this) {
            case START -> Spread.NONE;
            case CENTER -> new Spread(free / 2, 0);
            case END -> new Spread(free, 0);
            // With one child, count - 1 would be zero, so the child stays at START.
            case SPACE_BETWEEN ->
                    count == 1 ? Spread.NONE : new Spread(0, free / (count - 1));
            // For free 90 and three children this gives leading 15 and gap 30, leaving 15 after
            // the last child. CENTER would give leading 45.
            case SPACE_AROUND -> new Spread(free / (2f * count), free / count);
        };
    }

    /** 主轴布局步骤：首元素偏移 + 节距额外量。 */
    public record Spread(float leading, float gap) {

        public static final Spread NONE = new Spread(0, 0);
    }
}
