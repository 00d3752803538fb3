/*
 * Design constants grouped into nested holder classes that can't be instantiated: spacing steps,
 * density-unit parameters, corner radii, type sizes and line-spacing multipliers, geometry sizes,
 * motion durations in milliseconds, and ARGB colors. Units reads the Unit group. Density is canvas
 * height over 400, capped at 1 once it reaches 0.8, and the unit is 2 times density, held between
 * 1.5 and 4. For example, a 600-high canvas gives ratio 1.5, density 1 and unit 2. A 200-high
 * canvas gives density 0.5, and 2 × 0.5 = 1 is raised to the 1.5 floor.
 */
package dev.e33.trellis.tokens;

/**
 * 设计令牌：间距、密度单位、圆角、字号、几何尺寸、动画时长和颜色。
 */
public final class Tokens {

	/**
	 * Throwing, rather than only being private, also stops instances made through reflection;
	 * every nested holder repeats this guard.
	 */
	private Tokens() {
		throw new AssertionError("no instances");
	}

	/**
	 * 间距档（步数）；乘 {@link Units#u} 得到像素。
	 */
	public static final class Space {

		/**
		 * Steps have no unit; Units.px turns them into pixels, e.g. STEP_4 on a 400-high canvas is
		 * 4 × 2 = 8, and on a 200-high canvas 4 × 1.5 = 6.
		 */
		public static final float STEP_0 = 0f;
		public static final float STEP_1 = 1f;
		public static final float STEP_2 = 2f;
		public static final float STEP_3 = 3f;
		public static final float STEP_4 = 4f;
		public static final float STEP_6 = 6f;
		public static final float STEP_8 = 8f;

		private Space() {
			throw new AssertionError("no instances");
		}
	}

	/**
	 * 密度单位的参数：密度 = canvas 高度 / {@link #REFERENCE}，单位 = {@link #BASE} 乘密度，再夹在 {@link #MIN} 与 {@link #MAX} 之间。
	 */
	public static final class Unit {

		/** 密度为 1 时的单位。 */
		public static final float BASE = 2f;

		/** 单位的下限。 */
		public static final float MIN = 1.5f;

		/** 单位的上限。 */
		public static final float MAX = 4f;

		/** 密度正好为 1 的 canvas 高度。 */
		public static final float REFERENCE = 400f;

		/**
		 * 密度达到这个值时夹到不超过 1；低于它时密度原样返回。
		 */
		public static final float READABILITY_FLOOR = 0.8f;

		private Unit() {
			throw new AssertionError("no instances");
		}
	}

	/**
	 * 圆角档。
	 */
	public static final class Radius {

		public static final float SM = 1f;
		public static final float MD = 2f;
		public static final float LG = 3f;

		/** pill = 高度一半；传这个比例就行，别写死像素。 */
		public static final float PILL_FRACTION = 0.5f;

		private Radius() {
			throw new AssertionError("no instances");
		}
	}

	/**
	 * 字号档与行距倍数。
	 */
	public static final class Type {

		public static final float SIZE_XS = 3f;

		public static final float SIZE_SM = 4f;

		public static final float SIZE_MD = 5f;

		public static final float SIZE_LG = 6f;

		public static final float LEADING_TIGHT = 1.15f;
		public static final float LEADING_NORMAL = 1.35f;

		private Type() {
			throw new AssertionError("no instances");
		}
	}

	/**
	 * 几何尺寸。
	 */
	public static final class Size {

		/** 细线粗。 */
		public static final float HAIRLINE = 1f;

		/** 节点圆点半径。 */
		public static final float KNOB_RADIUS = 2.5f;

		/** 列表行高。 */
		public static final float ROW_H = 9f;

		/** 格高。 */
		public static final float CELL_H = 90f;

		/** 标签槽宽下限。 */
		public static final float LABEL_MIN_W = 12f;

		/** 控件槽宽下限。 */
		public static final float CONTROL_MIN_W = 24f;

		public static final float CONTROL_MAX_W = 65f;

		/** 控件槽占行宽的比例。 */
		public static final float CONTROL_WIDTH_FRACTION = 0.45f;

		public static final float SWITCH_PILL_MAX = 26f;
		public static final float SWITCH_PILL_FRACTION = 0.32f;

		/** 芯片内徽与文字的缝。 */
		public static final float CHIP_TEXT_GAP = 5f;

		/** 滑条轨的水平内缩与下边留白。 */
		public static final float SLIDER_TRACK_INSET = 4f;
		public static final float SLIDER_TRACK_BOTTOM = 5f;

		/** 前导小三角离左沿的内缩。 */
		public static final float CARET_INSET = 3f;

		private Size() {
			throw new AssertionError("no instances");
		}
	}

	/**
	 * 标准动画时长（ms）。
	 */
	public static final class Motion {

		/**
		 * Durations are plain int milliseconds, ordered FAST < NORMAL < SLOW < LINGER.
		 */
		public static final int FAST = 160;

		public static final int NORMAL = 300;

		public static final int SLOW = 480;

		public static final int LINGER = 800;

		private Motion() {
			throw new AssertionError("no instances");
		}
	}

	/**
	 * 颜色令牌（ARGB）。
	 */
	public static final class Color {

		/**
		 * Each color keeps alpha in its top byte, so TEXT_PRIMARY's 0xF0 is 240 of 255 and
		 * TEXT_DISABLED's 0x99 is 153.
		 */
		public static final int TEXT_PRIMARY = 0xF0EBEFF6;
		public static final int TEXT_SECONDARY = 0xD9A8B2C0;
		public static final int TEXT_DISABLED = 0x996B7480;

		public static final int SURFACE = 0xDB161A22;
		public static final int SURFACE_RAISED = 0xD1262B38;

		/**
		 * Both borders are white; BORDER_STRONG's alpha 0x52 makes it more opaque than BORDER's
		 * 0x2E.
		 */
		public static final int BORDER = 0x2EFFFFFF;
		public static final int BORDER_STRONG = 0x52FFFFFF;

		public static final int ACCENT = 0xFF55EBFF;
		public static final int DANGER = 0xFFFF6B6B;

		/**
		 * Same RGB as ACCENT with the alpha byte lowered from 0xFF to 0xCC.
		 */
		public static final int FOCUS_RING = 0xCC55EBFF;

		/** 悬浮叠层（浅色，悬浮变亮）；绘制按悬浮值乘它的 alpha。 */
		public static final int OVERLAY_HOVER = 0x14FFFFFF;
		/** 按压叠层（浅色，比悬浮叠层更不透明）。 */
		public static final int OVERLAY_PRESS = 0x3DFFFFFF;

		private Color() {
			throw new AssertionError("no instances");
		}
	}
}
