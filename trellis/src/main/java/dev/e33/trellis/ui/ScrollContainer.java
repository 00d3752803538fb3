/*
 * Scroll view over one content child. offsetX and offsetY hold the requested scroll, kept
 * non-negative and, once measured, within content size minus viewport size. nodeFor copies them
 * into the layout node at rebuild, so a change shows only after the next rebuild and layout.
 * onLayout then records the viewport and content sizes and clamps the offsets again. reveal
 * corrects for offsets changed since that layout, and wheel events outside the capture phase
 * scroll vertically by notchStep per unit of delta.
 */
package dev.e33.trellis.ui;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.LayoutNode;
import dev.e33.trellis.layout.Style;
import dev.e33.trellis.render.Canvas;

import java.util.List;

/**
 * 只装一个内容子节点的滚动容器：按偏移布局内容，并把子节点裁到自己的矩形。滚轮只做竖向滚动。
 */
public final class ScrollContainer extends Component {

	private final float notchStep;

	private float offsetX;
	private float offsetY;

	private float viewportWidth;
	private float viewportHeight;
	private float contentWidth;
	private float contentHeight;

	/** {@link #nodeFor} 布局时用的偏移，{@link #reveal} 据此换算目标坐标。 */
	private float laidOutOffsetX;

	private float laidOutOffsetY;

	/** {@code notchStep}：滚轮每一格滚动的距离，必须为正。 */
	public ScrollContainer(Style style, float notchStep) {
		if (!(notchStep > 0)) {
			throw new IllegalArgumentException("notchStep 必须为正：滚不动的一格没有意义，实际 " + notchStep);
		}
		style(style);
		this.notchStep = notchStep;
		// 裁剪子节点，且不画悬浮/按压叠刷。
		clipChildren(true);
		stateOverlay(false);
	}

	public float offsetX() {
		return offsetX;
	}

	public float offsetY() {
		return offsetY;
	}

	/** 最近一次布局量出的内容尺寸。 */
	public float contentWidth() {
		return contentWidth;
	}

	public float contentHeight() {
		return contentHeight;
	}

	public float maxOffsetY() {
		// E.g. content 300 high in a 100-high viewport gives 200; content shorter than the
		// viewport gives 0.
		return Math.max(0f, contentHeight - viewportHeight);
	}

	public float maxOffsetX() {
		return Math.max(0f, contentWidth - viewportWidth);
	}

	/** 按给定增量滚动并夹到可滚范围；返回偏移是否改变。 */
	public boolean scrollBy(float dx, float dy) {
		final float nx = clampAgainstMeasurement(offsetX + dx, maxOffsetX());
		final float ny = clampAgainstMeasurement(offsetY + dy, maxOffsetY());
		// Exact comparison: a scroll pushing against a limit clamps back to the same value and
		// reports false.
		if (nx == offsetX && ny == offsetY) {
			return false;
		}
		offsetX = nx;
		offsetY = ny;
		return true;
	}

	public void scrollTo(float x, float y) {
		offsetX = clampAgainstMeasurement(x, maxOffsetX());
		offsetY = clampAgainstMeasurement(y, maxOffsetY());
	}

	/** 滚动到让目标可见；目标比视口还大时对齐它的左沿/上沿。返回偏移是否改变。 */
	public boolean reveal(Rect target) {
		// 目标是按上次布局的偏移算出的坐标，换算到当前偏移下再比。
		final var want = target.offset(laidOutOffsetX - offsetX, laidOutOffsetY - offsetY);
		final var view = bounds();
		float dx = 0;
		// E.g. with the view at x 0 and width 100, a 30-wide target at x 150 has its right edge at
		// 180, past 100, so dx is 80.
		if (want.width() >= view.width()) {
			dx = want.x() - view.x();
		} else if (want.x() < view.x()) {
			dx = want.x() - view.x();
		} else if (want.right() > view.right()) {
			dx = want.right() - view.right();
		}
		float dy = 0;
		if (want.height() >= view.height()) {
			dy = want.y() - view.y();
		} else if (want.y() < view.y()) {
			dy = want.y() - view.y();
		} else if (want.bottom() > view.bottom()) {
			dy = want.bottom() - view.bottom();
		}
		if (dx == 0 && dy == 0) {
			return false;
		}
		// scrollBy clamps, so the move may be partial; its result tells whether anything changed.
		return scrollBy(dx, dy);
	}

	/** 视口还没量过时只夹下限，等量过后再夹上限。 */
	private float clampAgainstMeasurement(float value, float max) {
		// Both sizes stay 0 until the first onLayout; after that, either one being positive turns
		// on the upper clamp.
		if (viewportWidth <= 0 && viewportHeight <= 0) {
			return Math.max(0f, value);
		}
		return clamp(value, max);
	}

	private static float clamp(float value, float max) {
		return Math.max(0f, Math.min(value, max));
	}

	@Override
	protected LayoutNode nodeFor(Style style, List<LayoutNode> childNodes) {
		if (childNodes.isEmpty()) {
			return super.nodeFor(style, childNodes);
		}
		if (childNodes.size() > 1) {
			// add accepts extra children; only this check at rebuild rejects them.
			throw new IllegalStateException("滚动容器只收一个内容子节点，现在是 " + childNodes.size() + " 个");
		}
		laidOutOffsetX = offsetX;
		laidOutOffsetY = offsetY;
		return LayoutNode.scrolling(style, offsetX, offsetY, childNodes.get(0));
	}

	@Override
	protected void onLayout() {
		// 记录视口与内容尺寸，再把偏移夹回可滚范围。
		final var r = bounds();
		viewportWidth = r.width();
		viewportHeight = r.height();
		if (children().size() == 1) {
			final var content = children().get(0).bounds();
			contentWidth = content.width();
			contentHeight = content.height();
		} else {
			contentWidth = 0f;
			contentHeight = 0f;
		}
		// Content that shrank pulls the offset back, e.g. offset 200 with a new max of 50 becomes
		// 50.
		offsetX = clamp(offsetX, maxOffsetX());
		offsetY = clamp(offsetY, maxOffsetY());
	}

	@Override
	protected void drawContent(Canvas canvas) {
	}

	/**
	 * 非捕获阶段的滚轮事件做竖向滚动；内容可竖向滚动时，即使这次没动也吞掉事件。
	 */
	@Override
	protected boolean onEvent(UiEvent event) {
		if (event.type() != UiEvent.Type.SCROLL || event.phase() == UiEvent.Phase.CAPTURE) {
			return false;
		}
		// Positive delta lowers the offset: delta 1 with notchStep 12 scrolls by −12.
		final boolean moved = scrollBy(0f, (float) (-event.delta() * notchStep));
		// E.g. already at offset 0 and scrolling up, nothing moves, but maxOffsetY 200 > 0 still
		// returns true.
		return moved || maxOffsetY() > 0;
	}
}
