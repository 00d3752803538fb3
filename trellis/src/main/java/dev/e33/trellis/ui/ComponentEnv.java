package dev.e33.trellis.ui;

import dev.e33.trellis.ui.widget.BoxPainter;
import dev.e33.trellis.ui.widget.GlyphPainter;
import dev.e33.trellis.ui.widget.WidgetPalette;

import java.util.Objects;

/**
 * 绘制时由宿主提供的能力。
 *
 * @param palette 调色板。
 * @param glyphs  字形绘制。
 * @param boxes   盒子绘制。
 */
public record ComponentEnv(WidgetPalette palette, GlyphPainter glyphs, BoxPainter boxes) {

	/**
	 * All three capabilities are required. Callers without box painting use the two-argument
	 * constructor.
	 */
	public ComponentEnv {
		Objects.requireNonNull(palette, "palette");
		Objects.requireNonNull(glyphs, "glyphs");
		Objects.requireNonNull(boxes, "boxes");
	}

	/** 盒子绘制取 {@link BoxPainter#UNWIRED}。 */
	public ComponentEnv(WidgetPalette palette, GlyphPainter glyphs) {
		this(palette, glyphs, BoxPainter.UNWIRED);
	}
}
