package dev.e33.trellis.ui;

/**
 * 组件的衬底：填充色、描边色、圆角半径和描边线宽。
 *
 * @param fill        填充色，{@code 0} 表示不填充。
 * @param border      描边色；{@code borderWidth <= 0} 时不画描边。
 * @param radius      圆角半径，不能为负。
 * @param borderWidth 描边线宽，不能为负。
 */
public record Surface(int fill, int border, float radius, float borderWidth) {
	/** 没有衬底。 */
	public static final Surface NONE = new Surface(0, 0, 0f, 0f);

	public Surface {
		// The negated form also rejects NaN.
		if (!(radius >= 0)) {
			throw new IllegalArgumentException("圆角半径不能为负：" + radius);
		}
		if (!(borderWidth >= 0)) {
			throw new IllegalArgumentException("描边线宽不能为负：" + borderWidth);
		}
	}

	public static Surface filled(int fill, float radius) {
		return new Surface(fill, 0, radius, 0f);
	}

	public static Surface outlined(int fill, int border, float radius, float borderWidth) {
		return new Surface(fill, border, radius, borderWidth);
	}

	public boolean isEmpty() {
		// This is empty only when fill, border colour and width are all zero. Such a surface skips
		// both fill and stroke in Component.draw.
		return fill == 0 && borderWidth <= 0 && border == 0;
	}
}
