package dev.e33.trellis.layout;

import dev.e33.trellis.geom.Point;
import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.geom.Size;

import java.util.Objects;

/**
 * 布局求解入口：对一棵 {@link LayoutNode} 树算出每个节点的绝对 {@link Rect}。
 *
 * <p>用法：</p>
 * <pre>
 *     FlexLayout.solve(root, viewport);   // 之后各节点 node.rect() 即为其矩形
 * </pre>
 *
 * <p>根节点直接落在视口上；之后遍历 {@link LayoutNode#children()} / {@link LayoutNode#rect()}
 * 即取每个节点的绝对矩形。</p>
 */
public final class FlexLayout {

    private FlexLayout() {
        throw new AssertionError("no instances");
    }

    /**
     * 对整棵树求解。以 {@code viewport} 作为根的矩形，并按树递归填满每个节点的 {@link LayoutNode#rect()}。
     *
     * @param root     布局树根
     * @param viewport 根区域
     * @return 根节点自身的矩形（即 {@code root.rect()}）
     */
    public static Rect solve(LayoutNode root, Rect viewport) {
        Objects.requireNonNull(root, "root");
        Objects.requireNonNull(viewport, "viewport");
        // The viewport becomes the root rect exactly as given. The root's own Sizing is never
        // applied to it.
        root.layout(viewport);
        return root.rect();
    }

    /**
     * 同 {@link #solve(LayoutNode, Rect)}，但在整棵树算完之后，把根以外所有节点的矩形吸附到
     * {@code grid} 格点上（见 {@link dev.e33.trellis.geom.Snapping#rect}）。根的矩形保持视口原样。
     * {@code grid} 不是正数时不吸附。
     */
    public static Rect solve(LayoutNode root, Rect viewport, float grid) {
        Objects.requireNonNull(root, "root");
        Objects.requireNonNull(viewport, "viewport");
        root.layout(viewport);
        // Snapping runs only after the whole tree is laid out in floats, so rounding never
        // accumulates along a row. The root keeps the unsnapped viewport.
        if (grid > 0) {
            for (LayoutNode child : root.children()) {
                snapTree(child, grid);
            }
        }
        return root.rect();
    }

    /**
     * 把一棵子树全体的矩形吸附到格点上（先本节点，再递归子节点）。
     */
    private static void snapTree(LayoutNode node, float grid) {
        // Each node snaps from its own float rect alone, so the parent-then-child order does not
        // change the result, and children are not moved along with their snapped parent.
        node.snapRect(grid);
        for (LayoutNode child : node.children()) {
            snapTree(child, grid);
        }
    }

    /**
     * 以无界约束量出根的尺寸，再把树布局到以 (x, y) 为原点的矩形上。
     *
     * @param root 布局树根
     * @param x    原点 x
     * @param y    原点 y
     * @return 根节点的矩形
     */
    public static Rect solveAt(LayoutNode root, float x, float y) {
        Objects.requireNonNull(root, "root");
        // Loose constraints give both axes an infinite max. Whatever measure returns becomes the
        // root rect at (x, y).
        Size size = root.measure(Constraints.loose());
        root.layout(Rect.of(new Point(x, y), size));
        return root.rect();
    }
}
