/*
 * Base class for nodes of the UI tree. add links each child to a single parent. rebuild walks the
 * tree children-first and combines each style with the children's layout nodes into this node's
 * LayoutNode, which bounds() reads, so rebuild has to run before bounds, hit testing or drawing.
 * draw records the frame time and host env for the content hooks, then paints the backing, the
 * hover or press tint, the subclass content, the focus ring, and last the children, clipped if
 * asked. Package-private setters write the hover, press and focus flags, and events arrive through
 * handle, which defers to onEvent.
 */
package dev.e33.trellis.ui;

import dev.e33.trellis.geom.Insets;
import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.ContentSizer;
import dev.e33.trellis.layout.LayoutNode;
import dev.e33.trellis.layout.Style;
import dev.e33.trellis.motion.Hover;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.tokens.Tokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * UI 树节点的基类：持有子节点、布局样式、衬底与交互状态，按衬底、叠刷、内容、聚焦环、子节点的顺序绘制。
 */
public abstract class Component {

	private final List<Component> children = new ArrayList<>();
	private Component parent;
	private Style style = Style.row();
	/**
	 * NONE counts as empty (fill, border and width all zero), so draw skips the backing until a
	 * subclass sets one.
	 */
	private Surface surface = Surface.NONE;
	private ContentSizer sizer;
	/**
	 * Null until the first rebuild; bounds() dereferences it.
	 */
	private LayoutNode node;
	private boolean hovered;
	private boolean pressed;
	private boolean focused;
	private boolean focusVisible = true;
	/** 是否可获得焦点。 */
	private boolean focusable;

	/** 是否可拖。 */
	private boolean draggable;

	/** 是否画悬浮/按压叠刷。 */
	private boolean drawOverlay = true;
	/** 绘制子节点时裁到自己的矩形。 */
	private boolean clipChildren;
	/** alpha 为 0 时不画。聚焦环只在{@link #focused}且{@link #focusVisible}时画。 */
	private int focusRingColor;
	private float focusRingRadius;
	/** 悬浮的插值量。 */
	private final Hover hoverEase = new Hover();

	/**
	 * 在 {@link #draw} 里设好，{@link #drawContent} 等钩子就能不加参数地读到当前时间。
	 */
	private long nowNanos;

	/** 在 {@link #draw} 里设好，原因同上。 */
	private ComponentEnv env;

	protected Component() {}

	protected final void style(Style value) {
		this.style = Objects.requireNonNull(value, "style");
	}

	protected final void surface(Surface value) {
		this.surface = Objects.requireNonNull(value, "surface");
	}

	protected final void contentSizer(ContentSizer value) {
		this.sizer = value;
	}

	protected final void focusable(boolean value) {
		this.focusable = value;
	}

	protected final void draggable(boolean value) {
		this.draggable = value;
	}

	/** 开关悬浮/按压叠刷。 */
	protected final void stateOverlay(boolean value) {
		this.drawOverlay = value;
	}

	/** 绘制时夹住子树，子节点就不会画出自己的矩形。 */
	protected final void clipChildren(boolean value) {
		this.clipChildren = value;
	}

	/** 设置聚焦环的颜色与圆角半径。 */
	protected final void focusRing(int color, float radius) {
		this.focusRingColor = color;
		this.focusRingRadius = radius;
	}

	/** 把子组件挂到本组件下；它已有父节点时抛异常。 */
	public final <T extends Component> T add(T child) {
		Objects.requireNonNull(child, "child");
		final Component c = child;
		// One parent per component; otherwise the same child would be rebuilt and drawn under two
		// parents.
		if (c.parent != null) {
			throw new IllegalStateException("这个组件已经有父节点了，先摘下来再加");
		}
		c.parent = this;
		children.add(c);
		return child;
	}

	/** 布局算出的矩形。 */
	public final Rect bounds() {
		return node().rect();
	}

	/** 命中检测用的矩形，默认同 {@link #bounds()}。 */
	public Rect hitRect() {
		return bounds();
	}

	final LayoutNode node() {
		return node;
	}

	/** 先重建子节点，再用它们的布局节点构建自己的。 */
	final void rebuild() {
		for (var c : children) {
			c.rebuild();
		}
		var childNodes = new ArrayList<LayoutNode>(children.size());
		for (var c : children) {
			childNodes.add(c.node());
		}
		this.node = nodeFor(style, childNodes);
	}

	/**
	 * 构建本组件的布局节点：有内容量尺且没有子节点时是叶子，否则是容器。{@link ScrollContainer} 重写了它。
	 */
	protected LayoutNode nodeFor(Style style, List<LayoutNode> childNodes) {
		// A Label (EMPTY sizer, no children) becomes a leaf; a component with children becomes a
		// container even if it has a sizer.
		return sizer != null && childNodes.isEmpty() ? LayoutNode.leaf(style, sizer) : LayoutNode.of(style, childNodes);
	}

	public final List<Component> children() {
		return Collections.unmodifiableList(children);
	}

	public final Component parent() {
		return parent;
	}

	/**
	 * 定位之后触发；要按新 {@link #bounds()} 更新状态的派生控件在这里做。
	 */
	protected void onLayout() {}

	public final boolean hovered() {
		return hovered;
	}

	public final boolean pressed() {
		return pressed;
	}

	final void setFocusVisible(boolean value) {
		this.focusVisible = value;
	}

	public final boolean focused() {
		return focused;
	}

	public final boolean focusable() {
		return focusable;
	}

	public final boolean draggable() {
		return draggable;
	}

	/** 设置悬浮状态并推动悬浮插值。 */
	final void setHovered(boolean value, long nowNanos) {
		this.hovered = value;
		hoverEase.set(value, nowNanos);
	}

	/** 当前的悬浮插值量。 */
	public final float hoverAmount() {
		return hoverEase.value();
	}

	final void setPressed(boolean value) {
		this.pressed = value;
	}

	final void setFocused(boolean value) {
		this.focused = value;
	}

	/**
	 * 沿 {@link #parent()} 链判断 {@code other} 是否为本组件或其后代。
	 */
	public final boolean isAncestorOf(Component other) {
		// The walk starts at other itself, so a component counts as its own ancestor, and it takes
		// as many steps as other's depth.
		for (var c = other; c != null; c = c.parent) {
			if (c == this) {
				return true;
			}
		}
		return false;
	}

	protected final long nowNanos() {
		return nowNanos;
	}

	protected final ComponentEnv env() {
		return env;
	}

	/**
	 * 画衬底、叠刷、组件自己、聚焦环，最后才是子们，后来的画压在先的上面。{@link Surface} 空着就不画衬底。
	 */
	final void draw(Canvas canvas, long nowNanos, ComponentEnv env) {
		// Stored before any painting so drawContent and the other hooks read this frame's values;
		// the children receive the same pair.
		this.nowNanos = nowNanos;
		this.env = env;
		final var r = bounds();
		if (!surface.isEmpty()) {
			canvas.fillRoundRect(r, surface.radius(), surface.fill());
			if (surface.borderWidth() > 0) {
				// 收一半线宽，让描边恰好落在矩形内侧。
				final var half = surface.borderWidth() / 2f;
				canvas.strokeRoundRect(
					r.inset(new Insets(half, half, half, half)),
					Math.max(0f, surface.radius() - half),
					surface.borderWidth(),
					surface.border());
			}
		}
		final var amount = hoverEase.at(nowNanos);
		if (drawOverlay) {
			// Press outranks hover and ignores the hover amount. Hover needs an amount of at least
			// 0.025: 0.02 × 20 rounds to 0, while 0.03 × 20 rounds to 1. Both tints use the
			// surface radius, which is 0 for NONE, so a component without a backing gets a square
			// tint.
			if (pressed) {
				canvas.fillRoundRect(r, surface.radius(), Tokens.Color.OVERLAY_PRESS);
			} else if (Math.round(amount * 20f) > 0) {
				// 悬浮量太小（按 1/20 取整为 0）时不画叠刷。
				canvas.fillRoundRect(r, surface.radius(), withScaledAlpha(Tokens.Color.OVERLAY_HOVER, amount));
			}
		}
		drawContent(canvas);
		// This is the alpha byte of focusRingColor; its default 0 keeps the ring off until
		// focusRing is given a visible color.
		if (focusRingColor >>> 24 != 0 && focused && focusVisible) {
			// 线宽收半，画在矩形内侧。
			final float w = Tokens.Size.HAIRLINE;
			final float half = w / 2f;
			canvas.strokeRoundRect(
				r.inset(new Insets(half, half, half, half)), Math.max(0f, focusRingRadius - half), w, focusRingColor);
		}
		if (!clipChildren) {
			drawChildren(canvas, nowNanos, env);
			return;
		}
		// restore sits in finally so that a throwing child still leaves the canvas clip as it was
		// for the rest of the tree.
		canvas.save();
		canvas.clip(r);
		try {
			drawChildren(canvas, nowNanos, env);
		} finally {
			canvas.restore();
		}
	}

	private void drawChildren(Canvas canvas, long nowNanos, ComponentEnv env) {
		for (var c : children) {
			c.draw(canvas, nowNanos, env);
		}
	}

	/** 只按 {@code factor}（夹到 0..1）缩放{@code argb}的 alpha，RGB 不变。 */
	private static int withScaledAlpha(int argb, float factor) {
		// E.g. OVERLAY_HOVER's alpha 0x14 = 20 with factor 0.5 gives 10; a factor of 1.7 is held
		// to 1 and keeps 20.
		final int alpha = Math.round(((argb >>> 24) & 0xFF) * Math.min(1f, Math.max(0f, factor)));
		return (alpha << 24) | (argb & 0x00FFFFFF);
	}

	/**
	 * Called after the backing and tint and before the focus ring and children, with env() and
	 * nowNanos() already set for this frame.
	 */
	protected abstract void drawContent(Canvas canvas);

	/**
	 * 处理事件，返回是否已消费；默认不处理。
	 */
	protected boolean onEvent(UiEvent event) {
		return false;
	}

	final boolean handle(UiEvent event) {
		return onEvent(event);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + bounds();
	}
}
