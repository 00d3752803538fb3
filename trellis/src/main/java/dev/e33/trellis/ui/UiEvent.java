/*
 * Carries one input event to components: a type, UI-space coordinates, and the payload its type
 * uses, such as key code and modifiers, a typed character, a scroll delta or a repeat flag. Each
 * factory fills only its own fields and leaves the rest at zero or false. Package-private setters
 * let the dispatcher stamp the phase and the repeat mark, so one instance passes through the
 * capture, target and bubble handlers in turn.
 */
package dev.e33.trellis.ui;

import java.util.Objects;

/**
 * 交给组件的输入事件：UI 空间坐标 + 类型。
 */
public final class UiEvent {

    /** 输入事件的类型。 */
    public enum Type {
        POINTER_MOVE, POINTER_DOWN, POINTER_UP,
        DRAG_START, DRAG, DRAG_END, CLICK,
        BLUR, FOCUS,
        KEY_DOWN, KEY_UP, CHAR, SCROLL
    }

    /** 派发阶段：先从根「捕获」到目标，目标处理，再「冒泡」回根。 */
    public enum Phase { CAPTURE, TARGET, BUBBLE }

    /**
     * The type is fixed and non-null, while x and y can later change through moveTo.
     */
    private final Type type;
    private float x;
    private float y;

    private int keyCode;
    /** 交付时这个键已经被按住；缺省按新按下处理。 */
    private boolean repeat;
    private char character;
    private int modifiers;
    private double delta;
    /**
     * Starts at TARGET, and dispatch overwrites it before each stage, so a handler should read it
     * while it runs.
     */
    private Phase phase = Phase.TARGET;

    public UiEvent(Type type, float x, float y) {
        this.type = Objects.requireNonNull(type, "type");
        this.x = x;
        this.y = y;
    }



    /** 没有坐标的键盘事件——键码与修饰键是它唯一关心的东西 */
    public static UiEvent key(Type type, int keyCode) {
        // Same as the three-argument form with a modifiers mask of 0.
        return key(type, keyCode, 0);
    }

    public static UiEvent key(Type type, int keyCode, int modifiers) {
        // Keyboard events sit at (0, 0); any type is accepted here, so the caller picks KEY_DOWN
        // or KEY_UP.
        UiEvent event = new UiEvent(type, 0, 0);
        event.keyCode = keyCode;
        event.modifiers = modifiers;
        return event;
    }

    /** 键入的字符事件 */
    public static UiEvent typed(char character) {
        UiEvent event = new UiEvent(Type.CHAR, 0, 0);
        event.character = character;
        return event;
    }

    /** 焦点失落事件；在新组件拿到焦点之后才派发 */
    public static UiEvent blur() {return new UiEvent(Type.BLUR, 0, 0);}

    /** 焦点到手事件；没有坐标 */
    public static UiEvent focus() {return new UiEvent(Type.FOCUS, 0, 0);}

    /** 滚轮事件：delta 为滚动量 */
    public static UiEvent scroll(double delta, float x, float y) {
        // Unlike key events, scroll keeps the pointer position next to the delta.
        UiEvent event = new UiEvent(Type.SCROLL, x, y);
        event.delta = delta;
        return event;
    }

    // 拖拽的三件套：起点、挪动、放下；由引擎创建，不对宿主开放。

    /** 开始拖拽（引擎内部） */
    static UiEvent dragStart(float x, float y) {return new UiEvent(Type.DRAG_START, x, y);}

    /** 拖拽移动中（引擎内部） */
    static UiEvent drag(float x, float y) {return new UiEvent(Type.DRAG, x, y);}

    /** 拖拽结束（引擎内部） */
    static UiEvent dragEnd(float x, float y) {return new UiEvent(Type.DRAG_END, x, y);}

    public Type type() {return type;}

    /** 是按住不放的键的后续按下事件 */
    public boolean isRepeat() {return repeat;}

    /** 引擎在交付之前盖的重复戳 */
    void markRepeat() {repeat = true;}

    /**
     * 滚轮事件的滚动量。
     * 鼠标位置由 {@link #x} {@link #y} 给出。
     */
    public double delta() {return delta;}

    public float x() {return x;}

    public float y() {return y;}

    public int keyCode() {return keyCode;}

    /** 键入的那个字符 */
    public char character() {return character;}

    /** 修饰键的 int 位掩码 */
    public int modifiers() {return modifiers;}

    public Phase phase() {return phase;}

    /**
     * Package-private, so only the dispatcher moves an event between phases.
     */
    void setPhase(Phase value) {phase = value;}

    /** 重新设置事件坐标 */
    void moveTo(float newX, float newY) {
        // Package-private, so handlers outside this package cannot shift an event's coordinates.
        x = newX;
        y = newY;
    }

    @Override
    public String toString() {return type + "@(" + x + "," + y + ") " + phase;}
}
