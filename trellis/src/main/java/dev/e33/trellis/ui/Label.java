/*
 * Text component whose content is a fixed string, a supplier read on every draw, or a fixed list
 * of lines. It lays out as a leaf with the EMPTY sizer, so its box comes from its style, not from
 * its text. drawContent needs the host env and a color with non-zero alpha. It places the text
 * block vertically in the box by line height and hands each line to write for horizontal
 * placement.
 */
package dev.e33.trellis.ui;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.ContentSizer;
import dev.e33.trellis.layout.Style;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.text.TextAlign;
import dev.e33.trellis.ui.widget.GlyphPainter;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * 一块字，钉在格子里：固定文本、每次绘制时取值的文本，或多行文本。
 *
 * <p>文字通过 {@link GlyphPainter} 绘制。
 */
public final class Label extends Component {

	/**
	 * Exactly one of text and lines is non-null; drawContent picks the multi-line path when lines
	 * != null.
	 */
	private final Supplier<String> text;
	private final List<String> lines;
	private TextAlign.H align = TextAlign.H.START;
	private TextAlign.V vertical = TextAlign.V.CENTER;
	private int color;
	private boolean fitted;

	public Label(String text, Style style) {
		this(() -> text, style);
	}

	/** 会变的字：每次绘制时从 {@code text} 取值。 */
	public Label(Supplier<String> text, Style style) {
		this.text = Objects.requireNonNull(text, "text");
		this.lines = null;
		style(style);
		common();
	}

	/** 多行文字，逐行自上而下排。 */
	public Label(List<String> lines, Style style) {
		this.text = null;
		// List.copyOf takes a snapshot, so later edits to the caller's list don't show, and it
		// throws on null elements.
		this.lines = List.copyOf(Objects.requireNonNull(lines, "lines"));
		style(style);
		common();
	}

	private void common() {
		// No hover or press tint; the EMPTY sizer makes a childless Label a layout leaf.
		stateOverlay(false);
		contentSizer(ContentSizer.EMPTY);
	}

	public Label align(TextAlign.H horizontal) {
		Objects.requireNonNull(horizontal, "horizontal");
		// GlyphPainter 只有左对齐的 text 和居中的 textCentered，没有 textRight，所以在这里就拒绝 END。
		if (horizontal == TextAlign.H.END) {
			throw new IllegalArgumentException(
				"Label 还不支持右对齐：字形缝（GlyphPainter）没有 textRight 这条口子。真有第二个调用方时先把它加进去"
					+ "（那时这个限制才该抬掉）。");
		}
		this.align = horizontal;
		return this;
	}

	/** 默认竖向居中。 */
	public Label verticalAlign(TextAlign.V v) {
		this.vertical = Objects.requireNonNull(v, "v");
		return this;
	}

	public Label color(int argb) {
		this.color = argb;
		return this;
	}

	/** 开启后按格子宽度压缩排字。 */
	public Label fitted(boolean on) {
		this.fitted = on;
		return this;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		final var env = env();
		// 没有宿主能力就画不了字，直接报错而不是静默画空。
		if (env == null) {
			throw new IllegalStateException("这一趟没有宿主能力（字形缝）：要么走的是 UiTree.draw(canvas) 那个单参版（只画形状），要么这一帧根本没走宿主那条绘制路。");
		}
		// 不让默认的 0 静默落地——透明色画出来什么都没有、什么都不报。
		if (color >>> 24 == 0) {
			throw new IllegalStateException("Label 的正文色还没设（默认 0 = 全透明，画出来什么都没有，而且什么都不报）。构造之后要调一次 color(argb)。");
		}
		final var glyphs = env.glyphs();
		final float lineH = glyphs.lineHeight();
		final var box = bounds();
		if (lines != null) {
			if (lines.isEmpty()) {
				return;
			}
			// E.g. 3 lines at lineH 10 give blockH 30; in a box at y 0 with height 50 and CENTER,
			// the top is 10 and the lines start at 10, 20 and 30.
			final float blockH = lines.size() * lineH;
			final float top = verticalTop(box, blockH);
			for (int i = 0; i < lines.size(); i++) {
				write(glyphs, lines.get(i), top + i * lineH, box);
			}
			return;
		}
		final var t = text.get();
		// The supplier runs once per draw; a null or empty result draws nothing.
		if (t == null || t.isEmpty()) {
			return;
		}
		write(glyphs, t, verticalTop(box, lineH), box);
	}

	/** 按竖向对齐算出内容块的顶边；横向交给{@link #write}。 */
	private float verticalTop(Rect box, float contentH) {
		return switch (vertical) {
			case TOP -> box.y();
			// A block taller than the box starts above box.y(), e.g. a box of height 20 with
			// content 30 starts 5 above it.
			case CENTER -> box.y() + (box.height() - contentH) / 2f;
			case BOTTOM -> box.bottom() - contentH;
		};
	}

	private void write(GlyphPainter glyphs, String value, float topY, Rect box) {
		switch (align) {
			case START -> {
				if (fitted) {
					glyphs.textFitted(value, box.x(), topY, color, box.width());
				} else {
					glyphs.text(value, box.x(), topY, color);
				}
			}
			case CENTER -> {
				final float centerX = box.x() + box.width() / 2f;
				if (fitted) {
					glyphs.textCenteredFitted(value, centerX, topY, color, box.width());
				} else {
					glyphs.textCentered(value, centerX, topY, color);
				}
			}
			// align() refuses END, so only START and CENTER reach this switch.
			default -> throw new AssertionError("未处理的 H：" + align);
		}
	}
}
