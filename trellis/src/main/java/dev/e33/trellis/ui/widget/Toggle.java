package dev.e33.trellis.ui.widget;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.tokens.Tokens;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 开关：绑一个布尔，按一下翻过去。
 *
 * <p>右端是药丸 pill；开着时钮贴右、用 accent 实底；关着时钮贴左，药丸是 well 垫底加一圈 outline——永远看得见它在哪。
 *
 * <p>{@link #value()} 给开关态配文，文字坐在 pill 左边的空处，自居中。
 *
 * <p>ENTER / KP_ENTER / SPACE 激活，由 {@link #activateOnce} 处理按住重复。
 */
public final class Toggle extends Widget {

    private final Supplier<Boolean> state;
    private final Consumer<Boolean> onChange;
    private final Supplier<String> onText;
    private final Supplier<String> offText;

    public Toggle(
            String label,
            Supplier<Boolean> state,
            Consumer<Boolean> onChange,
            Supplier<String> onText,
            Supplier<String> offText) {
        super(label);
        this.state = state;
        this.onChange = onChange;
        this.onText = onText;
        this.offText = offText;
    }

    @Override
    public String value() {
        return state.get() ? onText.get() : offText.get();
    }

    /**
     * 药丸的矩形：贴在盒子右端、纵向居中。
     */
    private Rect pillRect(float w, float h) {
        float u = palette().u();
        // Capped at both 26 and 32% of the width, and not scaled by u: w = 50 gives 16, w = 300
        // gives 26.
        float pillW = Math.min(Tokens.Size.SWITCH_PILL_MAX, w * Tokens.Size.SWITCH_PILL_FRACTION);
        float pillInset = 4f * u;
        // Floored at 4u so a very short box still gets a visible pill, then capped at half the
        // width so the knob always has room to travel from end to end.
        float pillH = Math.min(pillW / 2f, Math.max(4f * u, h - pillInset));
        float pillX = w - pillW - 1f * u;
        float pillY = (h - pillH) / 2f;
        return new Rect(pillX, pillY, pillW, pillH);
    }

    @Override
    public Rect hitArea(Rect slot) {
        return slot;
    }

    @Override
    protected void onActivate() {
        // The toggle keeps no copy; it sends the inverse of the current state, and paint reads
        // state back.
        onChange.accept(!state.get());
    }

    @Override
    public boolean keyPressed(int keyCode, int modifiers, boolean repeat) {
        if (!Keys.isActivation(keyCode)) return false;
        return activateOnce(repeat);
    }

    @Override
    protected void paint(PaintCtx ctx) {
        WidgetPalette p = ctx.palette();
        float w = ctx.width();
        float h = ctx.height();
        boolean on = state.get();

        Rect pill = pillRect(w, h);
        float pillX = pill.x();
        float pillY = pill.y();
        float pillW = pill.width();
        float pillH = pill.height();
        // Half the height, so the rounded rect becomes a capsule and each knob centre sits r from
        // its end.
        float r = pillH / 2f;
        // 文字居中画在 pill 左边的空处——绝不压在 pill 上。
        ctx.text(value(), (pillX - ctx.textWidth(value())) / 2f, (h - ctx.lineHeight()) / 2f, p.text());
        // pill：开着 = accent 实底；关着 = well 垫底 + 一圈 outline。
        ctx.fillRoundRect(pillX, pillY, pillW, pillH, r, on ? p.accent() : p.well());
        if (!on) ctx.strokeRoundRect(pillX, pillY, pillW, pillH, r, p.outline());
        // 钮：开 → 右贴；关 → 左贴。
        float knobX = on ? pillX + pillW - r : pillX + r;
        float knobY = pillY + r;
        // Radius r - 1 keeps the knob just inside the pill.
        ctx.circle(knobX, knobY, r - 1f, on ? p.knobActive() : p.knobIdle());
        float hover = ctx.hover(); // hover 时整个盒子描一圈随 hover 渐显的轮廓
        if (hover > 0.01f) ctx.strokeRoundRect(0f, 0f, w, h, p.radius(), ctx.withAlpha(p.outline(), hover));
    }
}
