package dev.e33.trellis.ui.widget;

/**
 * ui 的颜色/形廓面板：控件从此地取色。
 *
 * <p>颜色为 int；
 * 颜色系 {@link #well() well（槽）/ wellHover / wellPressed}、
 * {@link #panel()（面板底）/ accent（信号色）/ outline（轮廓）/ text（正文）/ textDim（次要文字）}、
 * {@link #knobActive() knobActive / knobIdle（开关钮）}、{@link #focusRing() focusRing（焦环）}；
 * 形廓系 {@link #radius() radius（盒缘圆角）/ outlineWidth / knobRadius / trackRadius / trackThickness}。
 *
 * <p>{@link #u()} 是缩放单位：厚度/半径/间距按 nominal × u 取值。
 */
public interface WidgetPalette {

    int well();

    int wellHover();

    int wellPressed();

    int panel();

    int accent();

    int outline();

    int text();

    int textDim();

    int knobActive();

    int knobIdle();

    int focusRing();

    /** 盒缘圆角半径。 */
    float radius();

    float outlineWidth();

    float knobRadius();

    /** 滑轨的厚度。 */
    float trackThickness();

    /** 滑轨的圆角半径。 */
    float trackRadius();

    /**
     * Scale unit that nominal sizes are multiplied by: Toggle's pill inset is 4 × u, so u = 2
     * gives 8.
     */
    float u();
}
