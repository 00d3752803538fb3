/*
 * Holds one node of a layout tree, computing sizes bottom-up and absolute rectangles top-down.
 * measure deflates the incoming constraints by the padding, then asks a leaf's sizer or sums the
 * children along the style axis. It adds the padding back and resolves each axis through the
 * style's Sizing. layout stores the bounds, re-measures the children inside the padded area and
 * gives leftover main-axis space to grow factors first, then to Justify. It places each child with
 * the cross-axis Align and recurses. The only mutable state is rect.
 */
package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Point;
import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.geom.Size;
import dev.e33.trellis.geom.Snapping;

import java.util.List;
import java.util.Objects;

/**
 * 布局树节点：一段 {@link Style} 加一排子节点，外加布局后落地的矩形。
 *
 * <p>尺寸走 {@link #measure}（自底向上，不缓存、不改状态）；定位走 {@link #layout}
 * （自顶向下，父决定子的最终矩形）。</p>
 *
 * <p>节点有两种：<strong>叶子</strong>（无子节点，内容尺寸来自 {@link ContentSizer}，可为空）与
 * <strong>容器</strong>（有子节点，尺寸由子节点沿主轴的总占用加内边距反推）。
 * {@link #rect()} 是布局后落地的绝对矩形。</p>
 *
 * <p><strong>平移布局</strong>：{@link #scrolling(Style, float, float, LayoutNode)} 建一个平移布局
 * ——按常规布局求出子节点落点后，再整体平移 {@code (-scrollX, -scrollY)}。</p>
 */
public final class LayoutNode {

    private final Style style;
    private final List<LayoutNode> children;
    /** 叶子的内容尺寸回调；仅 {@link #isLeaf()} 用。可为 null（= 无内容，内在尺寸为零）。 */
    private final ContentSizer sizer;
    /** 平移布局：子节点落点在常规布局结果上再减去滚动量。非平移件恒为 false/0/0。 */
    private final boolean scrolling;
    private final float scrollX;
    private final float scrollY;

    private Rect rect = Rect.EMPTY;

    private LayoutNode(Style style, List<LayoutNode> children, ContentSizer sizer,
                       boolean scrolling, float scrollX, float scrollY) {
        this.style = Objects.requireNonNull(style, "style");
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // reach the tree; a null child fails here with NullPointerException.
        this.children = List.copyOf(children);
        this.sizer = sizer;
        this.scrolling = scrolling;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    /**
     * 建一个<strong>容器</strong>（带子）：按自身样式的内边距内缩，把子节点沿 {@link Style#axis()} 排在内缩矩形内。
     *
     * @param style    样式
     * @param children 子节点（有序）
     * @return 新节点
     */
    public static LayoutNode of(Style style, LayoutNode... children) {
        // With no children and a null sizer, a container built this way counts as a leaf and
        // measures a zero content size.
        return new LayoutNode(style, List.of(children), null, false, 0f, 0f);
    }

    /** 同 {@link #of(Style, LayoutNode...)}，子节点以列表传入。 */
    public static LayoutNode of(Style style, List<LayoutNode> children) {
        return new LayoutNode(style, children, null, false, 0f, 0f);
    }

    /**
     * 建一个<strong>叶子节点</strong>：没有子节点，内容尺寸由 {@code sizer} 给出。
     *
     * @param style 样式（内边距仍由自身样式给出）
     * @param sizer 内容尺寸回调；不可为 null
     * @return 新叶子
     */
    public static LayoutNode leaf(Style style, ContentSizer sizer) {
        return new LayoutNode(style, List.of(), Objects.requireNonNull(sizer, "sizer"),
                false, 0f, 0f);
    }

    /** 以 {@link Style#column()} 建叶子。 */
    public static LayoutNode leaf(ContentSizer sizer) {
        return leaf(Style.column(), sizer);
    }

    /**
     * 建一个<strong>平移布局</strong>：单个子节点按常规布局排好后，整体平移 {@code (-scrollX, -scrollY)}。
     *
     * @param style   平移布局的样式
     * @param scrollX 水平滚动量：内容向左平移该值
     * @param scrollY 垂直滚动量：内容向上平移该值
     * @param content 内容节点
     * @return 平移布局节点
     */
    public static LayoutNode scrolling(Style style, float scrollX, float scrollY, LayoutNode content) {
        Objects.requireNonNull(content, "content");
        return new LayoutNode(style, List.of(content), null, true, scrollX, scrollY);
    }

    public Style style() {
        return style;
    }

    public List<LayoutNode> children() {
        return children;
    }

    /** 布局求解后的绝对矩形；未求解前为 {@link Rect#EMPTY}。 */
    public Rect rect() {
        return rect;
    }

    /**
     * 把本节点矩形吸附到 {@code grid} 格点上（见 {@link Snapping#rect}）。
     */
    void snapRect(float grid) {
        // FlexLayout calls this after the whole tree is laid out; it rounds whatever rect the node
        // holds at that moment.
        rect = Snapping.rect(rect, grid);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    // ---- 尺寸（自底向上） ----

    /**
     * 以父约束求本节点尺寸（不产生副作用）。先按内边距内缩约束求内容尺寸，再加回内边距，
     * 最后两轴各经 {@code Sizing.resolve} 解析。
     */
    public Size measure(Constraints constraints) {
        Objects.requireNonNull(constraints, "constraints");
        // Content is measured against constraints already reduced by the padding, then the padding
        // is added back. For example, a 20x10 leaf with 4 on every side becomes a 28x18 box before
        // Sizing resolves it.
        Size inner = contentSize(constraints.deflate(style.padding()));
        Size box = inner.inflate(style.padding());
        return new Size(style.sizing(Axis.ROW).resolve(box.width(), constraints.maxWidth()),
                style.sizing(Axis.COLUMN).resolve(box.height(), constraints.maxHeight()));
    }

    /**
     * 内容尺寸（内边距内侧）：叶子问 sizer（无则零）；容器在主轴上累加子占用 + 子间隙，交叉轴取子最大。
     */
    private Size contentSize(Constraints inner) {
        if (isLeaf()) {
            return sizer == null ? Size.ZERO : sizer.measure(inner);
        }
        Axis axis = style.axis();
        // Children receive only the upper bounds, so a parent's minimum never forces a child to
        // grow.
        Constraints childConstraints = inner.loosened();
        float mainAvailable = axis.main(inner.maxSize());
        float main = 0f;
        float cross = 0f;
        boolean first = true;
        for (LayoutNode child : children) {
            Size childSize = child.measure(childConstraints);
            // The gap is added only between children, so n children contribute n-1 gaps.
            if (!first) {
                main += style.gap();
            }
            main += mainExtent(child, axis, childSize, mainAvailable);
            cross = Math.max(cross, axis.cross(childSize));
            first = false;
        }
        return axis.size(main, cross);
    }

    /**
     * 子在主轴上占用的量：子的主轴 Sizing 是 track（{@link Sizing#isTrack()}）时由
     * {@code slot(available, gap)} 决定，否则取子量出的主轴尺寸。
     * {@link #contentSize} 与 {@link #layout} 两处都走此。
     */
    private float mainExtent(LayoutNode child, Axis axis, Size childSize, float available) {
        Sizing sizing = child.style().sizing(axis);
        return sizing.isTrack() ? sizing.slot(available, style.gap()) : axis.main(childSize);
    }

    // ---- 定位（自顶向下）：父决定子的最终矩形 ----

    /**
     * 把 {@code bounds} 作为本节点绝对矩形，并递归布局子节点。叶子无子可排。
     */
    public void layout(Rect bounds) {
        // The rect is stored before the leaf check, so leaves also keep the bounds they were
        // given.
        rect = Objects.requireNonNull(bounds, "bounds");
        if (isLeaf()) {
            return; // 叶子落在 bounds，无子可排
        }
        Axis axis = style.axis();
        Rect inner = bounds.inset(style.padding());

        // 在主轴上排子：先求每子主轴占用，再把主轴剩余按 grow 分给子
        Constraints childConstraints = Constraints.loose(inner.size());
        int count = children.size();
        float available = axis.main(inner.size());
        float[] mainSizes = new float[count];
        float[] crossSizes = new float[count];
        float used = 0f;
        for (int i = 0; i < count; i++) {
            // Children are measured again here against the padded area; nothing from an earlier
            // measure call is reused.
            Size childSize = children.get(i).measure(childConstraints);
            mainSizes[i] = mainExtent(children.get(i), axis, childSize, available);
            crossSizes[i] = axis.cross(childSize);
            used += mainSizes[i];
        }
        // count is at least one after the leaf check, so this adds count-1 gaps. free is negative
        // when the children overflow, and then neither grow nor justify moves anything.
        used += style.gap() * (count - 1);
        float free = distributeGrow(mainSizes, available - used);

        // 排主轴起点与节距：grow 没吃完的剩余交给 justify 分配
        Justify.Spread spread = style.justify().spread(free, count);
        // After each placement the cursor advances by the child's main size, the style gap and the
        // justify gap. For example, SPACE_BETWEEN with free 60 over 3 children adds 30 to each
        // step.
        float step = style.gap() + spread.gap();
        // main() of the inner origin picks its x for ROW and its y for COLUMN.
        float mainCursor = axis.main(new Point(inner.x(), inner.y())) + spread.leading();
        float crossStart = axis.cross(new Point(inner.x(), inner.y()));
        float innerCross = axis.cross(inner.size());

        for (int i = 0; i < count; i++) {
            LayoutNode child = children.get(i);
            float childCross = crossSizes[i];
            if (style.align() == Align.STRETCH) {
                // STRETCH 拉满内容区交叉轴，再经子节点交叉轴 Sizing 解析
                childCross = child.style().sizing(axis.other()).resolve(innerCross, innerCross);
            }
            Point origin = axis.point(mainCursor,
                    crossStart + crossOffset(style.align(), innerCross, childCross));
            Rect childBox = Rect.of(origin, axis.size(mainSizes[i], childCross));
            // 平移布局：常规落点再减去滚动量
            child.layout(scrolling ? childBox.offset(-scrollX, -scrollY) : childBox);
            mainCursor += mainSizes[i] + step;
        }
    }

    /**
     * 把主轴剩余空间按 grow 比例分给子，返回未被吸收的剩余。
     * 无剩余或 grow 总和不为正 → 原样返回，不动 mainSizes。
     */
    private float distributeGrow(float[] mainSizes, float free) {
        // The test is negated so that zero, negative and NaN free space are all returned
        // unchanged.
        if (!(free > 0)) {
            return free;
        }
        float total = 0f;
        for (LayoutNode child : children) {
            total += child.style().grow();
        }
        if (!(total > 0)) {
            return free;
        }
        for (int i = 0; i < mainSizes.length; i++) {
            // Each child gets free*grow/total. For example, free 90 with grows 1 and 2 adds 30 and
            // 60, and 0 is returned so that Justify has nothing left to spread.
            mainSizes[i] += free * children.get(i).style().grow() / total;
        }
        return 0f;
    }

    /** 交叉轴上子节点的偏移（相对内容区起点）。 */
    private static float crossOffset(Align align, float innerCross, float childCross) {
        return switch (align) {
            case START -> 0;
            case CENTER -> (innerCross - childCross) / 2;
            case END -> innerCross - childCross;
            case STRETCH -> 0; // 已拉满，贴起点
        };
    }
}
