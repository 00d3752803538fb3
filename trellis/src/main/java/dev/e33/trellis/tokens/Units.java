package dev.e33.trellis.tokens;

/**
 * 由 canvas 高度算出的密度与自适应单位，以及把步数换算成像素。
 */
public final class Units {

	private Units() {
		throw new AssertionError("no instances");
	}

	/**
	 * 密度：canvas 高度 / {@link Tokens.Unit#REFERENCE}。
	 *
	 * <p>达到 {@link Tokens.Unit#READABILITY_FLOOR} 时夹到不超过 1，低于它时原样返回。
	 * {@code canvasH} 非正或非有限时返回 0。
	 */
	public static float density(float canvasH) {
		// NaN, infinities and non-positive heights all give density 0, which u() then raises to
		// MIN.
		if (canvasH <= 0 || !Float.isFinite(canvasH)) {
			return 0f;
		}
		float r = canvasH / Tokens.Unit.REFERENCE;
		// Example: height 800 gives r 2, capped to 1. Height 300 gives r 0.75, below the floor, so
		// it is returned as is.
		return r >= Tokens.Unit.READABILITY_FLOOR ? Math.min(1f, r) : r;
	}

	/**
	 * 自适应单位：{@link Tokens.Unit#BASE} 乘密度，夹在 {@link Tokens.Unit#MIN} 与 {@link Tokens.Unit#MAX} 之间；
	 * 结果非有限时取 {@link Tokens.Unit#MIN}。
	 */
	public static float u(float canvasH) {
		float scaled = Tokens.Unit.BASE * density(canvasH);
		if (!Float.isFinite(scaled)) {
			return Tokens.Unit.MIN;
		}
		return Math.min(Tokens.Unit.MAX, Math.max(Tokens.Unit.MIN, scaled));
	}

	/** {@code u(canvasH)} * steps。 */
	public static float px(float steps, float canvasH) {
		return steps * u(canvasH);
	}
}
