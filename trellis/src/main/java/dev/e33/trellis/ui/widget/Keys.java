/*
 * Holds named GLFW key codes for the keys the widgets consume, plus a check for which codes count
 * as activation.
 */
package dev.e33.trellis.ui.widget;

/**
 * 几个要名的按键码常量（GLFW 键码）。
 *
 * <p>只收框架自己<em>消费</em>的键。
 */
public final class Keys {

    /** Enter / KP_Enter / 空格：控件的「按一下」。 */
    public static final int ENTER = 257;
    public static final int KP_ENTER = 335;
    public static final int SPACE = 32;

    /** Backspace / Escape。 */
    public static final int BACKSPACE = 259;
    public static final int ESCAPE = 256;

    /** 左右箭头码。 */
    public static final int LEFT = 263;
    public static final int RIGHT = 262;

    private Keys() {}

    /**
     * True only for ENTER, KP_ENTER or SPACE; Toggle.keyPressed returns false for any other code,
     * leaving that key unconsumed.
     */
    static boolean isActivation(int keyCode) {
        return keyCode == ENTER || keyCode == KP_ENTER || keyCode == SPACE;
    }
}
