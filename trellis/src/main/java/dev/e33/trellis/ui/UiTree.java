/*
 * Owns the root component and routes host input into the tree. layout rebuilds the nodes, solves
 * them with FlexLayout, then calls onLayout parent-first, and tick stores the frame time used for
 * drawing and hover changes. Pointer input is hit-tested against component rects, with hover,
 * press, drag and focus state kept here; key and character input goes only to the focused
 * component. Every delivery goes through dispatch, which walks capture from the root, then the
 * target, then bubble, and stops at the first handler that returns true.
 */
package dev.e33.trellis.ui;

import dev.e33.trellis.geom.Rect;
import dev.e33.trellis.layout.FlexLayout;
import dev.e33.trellis.render.Canvas;
import dev.e33.trellis.tokens.Tokens;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * 运行期总控：持有根组件，做命中测试、悬停追踪、输入派发。
 *
 * <p><b>坐标约定。</b>
 * 给进来的 (x, y) 全是 UI 空间坐标。
 */
public final class UiTree {

    private final Component root;
    private final float unit;
    /**
     * Written only by pointerMove, which compares it by identity with each new hit.
     */
    private Component hovered;
    /**
     * Assigned only inside requestFocus, which also sends the blur and focus events.
     */
    private Component focused;
    /**
     * Set by every pointerDown, even to null, and cleared by pointerUp; it decides both the click
     * and who receives POINTER_UP.
     */
    private Component pressed;
    /** 拖拽独占：按下时选定的可拖拽组件；拖拽期间指针移动全部送给它。 */
    private Component dragging;
    /**
     * 正按着的键：按下时记入，抬起时移除。
     */
    private final Set<Integer> heldKeys = new TreeSet<>();
    /** 已按着的键又收到按下、因而被标成重复的次数 */
    private int repeatsDeduced;
    /**
     * 由 {@link #tick} 同步，全树只此一个时间源。
     */
    private long nowNanos;

    public UiTree(Component root) {
        // Uses the base unit from Tokens.
        this(root, Tokens.Unit.BASE);
    }

    /** unit 是基线单位阶。 */
    public UiTree(Component root, float unit) {
        this.root = Objects.requireNonNull(root, "root");
        // Stored as given and only handed back through unit().
        this.unit = unit;
    }

    public Component root() {return root;}

    /** 基线单位阶（UI 空间像素）。 */
    public float unit() {return unit;}

    public void layout(Rect viewport) {
        layout(viewport, 0);
    }

    /**
     * grid goes straight to FlexLayout, and the one-argument form passes 0.
     */
    public void layout(Rect viewport, float grid) {
        // 先重建节点树，再交给布局引擎求解，最后逐个回调 onLayout。
        root.rebuild();
        FlexLayout.solve(root.node(), viewport, grid);
        // Runs after solving, so every onLayout sees final bounds; parents are called before their
        // children.
        afterLayout(root);
    }

    /** 布局完成后逐个组件回调 onLayout。 */
    private static void afterLayout(Component component) {
        component.onLayout();
        // 遍历快照：回调里可能增删子组件
        for (Component child : List.copyOf(component.children())) {
            afterLayout(child);
        }
    }

    /** 每帧喂入当前时间，全树共用。 */
    public void tick(long nowNanos) {
        // Not checked for order; the value reaches draw and the hover timestamps as given.
        this.nowNanos = nowNanos;
    }

    public long nowNanos() {return nowNanos;}

    public void draw(Canvas canvas) {
        draw(canvas, null);
    }


    public void draw(Canvas canvas, ComponentEnv env) {
        // The one-argument draw passes a null env, and WidgetSlot throws when it draws without
        // one.
        root.draw(canvas, nowNanos, env);
    }
    public Component hitTest(float x, float y) {
        return hit(root, x, y);
    }

    /**
     * Depth-first: a child is tested only when its parent's hitRect contains the point, so a child
     * lying outside its parent's hit area can never be hit. If children A and B overlap and B was
     * added later, a point in both returns B's deepest hit.
     */
    private static Component hit(Component component, float x, float y) {
        // 没有布局节点的组件不参与命中
        if (component.node() == null) return null;
        if (!component.hitRect().contains(x, y)) return null;
        List<Component> children = component.children();
        // 逆序则上层（后加入的子组件）优先
        for (int i = children.size() - 1; i >= 0; i--) {
            Component found = hit(children.get(i), x, y);
            if (found != null) return found;
        }
        return component;
    }

    public boolean pointerMove(float x, float y) {
        // 拖拽期间移动归拖拽者——指针跑进哪块都与之无涉
        if (dragging != null) {dispatch(dragging, UiEvent.drag(x, y)); return true;}
        Component target = hitTest(x, y);
        // Moving inside the same component returns false but still sends POINTER_MOVE; leaving the
        // tree returns true with no event.
        boolean changed = target != hovered;
        if (changed) {
            // The old component loses hover before the new one gains it, both stamped with the
            // current frame time.
            if (hovered != null) hovered.setHovered(false, nowNanos);
            hovered = target;
            if (target != null) target.setHovered(true, nowNanos);
        }
        if (target != null) {
            dispatch(target, new UiEvent(UiEvent.Type.POINTER_MOVE, x, y));
        }
        return changed;
    }

    public boolean pointerDown(float x, float y) {
        Component target = hitTest(x, y);
        // A press on empty space stores null here, so the matching release can never count as a
        // click.
        pressed = target;
        // 上一次没放下的拖拽就当已放下
        dragging = null;
        if (target != null) {
            target.setPressed(true);
            // 向上找最近的可拖拽或可聚焦组件；是可拖拽的就由它接管拖拽。
            // DRAG_START 排在 POINTER_DOWN 之前派发。
            Component dragTarget = target;
            // Stops at the nearest ancestor-or-self that is draggable or focusable. A focusable
            // button inside a draggable panel therefore stops the walk at the button, and no drag
            // starts.
            while (dragTarget != null && !dragTarget.draggable() && !dragTarget.focusable()) {
                dragTarget = dragTarget.parent();
            }
            if (dragTarget != null && dragTarget.draggable()) {
                dragging = dragTarget;
                dispatch(dragTarget, UiEvent.dragStart(x, y));
            }
            // 按到可聚焦组件时焦点落在它身上（指针聚焦，不显示焦点环）
            if (target.focusable()) requestFocus(target, false);
            dispatch(target, new UiEvent(UiEvent.Type.POINTER_DOWN, x, y));
        }
        // Reports whether anything was hit, not whether a handler consumed the event.
        return target != null;
    }


    public boolean pointerUp(float x, float y) {
        Component target = hitTest(x, y);
        // click：在按下时的那块组件上放手才算
        boolean clicked = target != null && target == pressed;
        Component owner = pressed;
        if (owner != null) owner.setPressed(false);
        pressed = null;
        // 拖拽的放下：无论指针在哪，都交给拖拽者
        Component dragOwner = dragging;
        // Cleared before DRAG_END is sent, so a pointerMove made from inside that handler is
        // routed by hit testing again.
        dragging = null;
        if (dragOwner != null) dispatch(dragOwner, UiEvent.dragEnd(x, y));
        // 抬起送给按下的那块组件，而不是当前指针下的组件
        if (owner != null) {
            dispatch(owner, new UiEvent(UiEvent.Type.POINTER_UP, x, y));
            // CLICK follows POINTER_UP even when POINTER_UP was consumed, because the dispatch
            // results are ignored.
            if (clicked) dispatch(owner, new UiEvent(UiEvent.Type.CLICK, x, y));
        }
        return target != null;
    }

    /**
     * 滚轮派发：按指针位置找到最末端的命中组件，走捕获与冒泡。
     *
     * @return 派发路径上有组件处理了事件就回真
     */
    public boolean scrollAt(float x, float y, double delta) {
        // A zero delta returns early, with no hit test and no event.
        if (delta == 0) return false;
        Component target = hitTest(x, y);
        return target != null && dispatch(target, UiEvent.scroll(delta, x, y));
    }

    /** 当前悬停的组件（没有则 {@code null}）。几何与 {@link #hitTest} 同源。 */
    public Component hovered() {return hovered;}

    /** 没带修饰键的简版（见 {@link #keyDown(int,int)}） */
    public boolean keyDown(int keyCode) {return keyDown(keyCode, 0);}

    /**
     * 收一记键按下：同个键已按着则把事件标为重复。
     */
    public boolean keyDown(int keyCode, int modifiers) {
        var event = UiEvent.key(UiEvent.Type.KEY_DOWN, keyCode, modifiers);
        // add returns false when the code is already held. Two keyDown(65) calls with no keyUp
        // between them mark the second call as a repeat and raise the counter to 1, even if no
        // component has focus.
        if (!heldKeys.add(keyCode)) {event.markRepeat(); repeatsDeduced++;}
        return dispatchToFocus(event);
    }

    /** 没带修饰键的简版（见 {@link #keyUp(int,int)}） */
    public boolean keyUp(int keyCode) {return keyUp(keyCode, 0);}

    /** 收一记键抬起：清掉按住记录，送给焦点组件。 */
    public boolean keyUp(int keyCode, int modifiers) {
        // Removed before dispatch; a key-up for a key that was never held is still delivered.
        heldKeys.remove(keyCode);
        return dispatchToFocus(UiEvent.key(UiEvent.Type.KEY_UP, keyCode, modifiers));
    }

    /** 此刻这个键是否还按着 */
    public boolean isKeyHeld(int keyCode) {return heldKeys.contains(keyCode);}

    /** 至今被标为重复的按键事件数 */
    public int repeatsDeduced() {return repeatsDeduced;}

    /**
     * 把还按着的键全部释放，逐个向焦点组件派发抬起事件。
     *
     * @return 释放了几个
     */
    public int releaseAllKeys() {
        if (heldKeys.isEmpty()) return 0;
        // The keys are copied before clearing, and each key-up goes out with modifiers 0. The
        // count includes events dropped because nothing had focus.
        List<Integer> pressed = new ArrayList<>(heldKeys);
        heldKeys.clear();
        for (int key : pressed) dispatchToFocus(UiEvent.key(UiEvent.Type.KEY_UP, key));
        return pressed.size();
    }

    /** 键入一个字符：只送焦点组件。 */
    public boolean charTyped(char character) {return dispatchToFocus(UiEvent.typed(character));}

    /**
     * 键盘事件只送往焦点组件；没有焦点就丢弃。
     */
    private boolean dispatchToFocus(UiEvent event) {
        if (focused == null) return false;
        return dispatch(focused, event);
    }

    /** 焦点当前所在（没有则 {@code null}） */
    public Component focused() {return focused;}

    /** {@link #focusNext(boolean)} 的向前版；到最后一个后绕回第一个 */
    public boolean focusNext() {return focusNext(true);}

    /** {@link #focusNext(boolean)} 的向后版 */
    public boolean focusPrevious() {return focusNext(false);}

    /**
     * Tab 导航：按焦点链序（树序）把焦点挪到后一位/前一位，首尾相接。
     *
     * @return 树里没有可聚焦组件则 {@code false}
     */
    public boolean focusNext(boolean forward) {
        List<Component> order = focusOrder(root);
        if (order.isEmpty()) return false;
        // -1 when nothing has focus or the focused component is no longer in the chain. With 3
        // entries, forward from index 2 gives floorMod(3, 3) = 0, and backward from index 0 or
        // from -1 gives 2.
        int current = order.indexOf(focused);
        int next = current < 0 ? (forward ? 0 : order.size() - 1) : Math.floorMod(current + (forward ? 1 : -1), order.size());
        // Tab moves count as keyboard focus, so the focus ring becomes visible.
        requestFocus(order.get(next), true);
        revealFocus();
        return true;
    }

    /**
     * 让焦点组件的各层滚动容器把它滚进视野。
     *
     * @return 有容器真的滚动了就回真
     */
    public boolean revealFocus() {
        Component target = focused;
        if (target == null) return false;
        boolean moved = false;
        for (Component ancestor = target.parent(); ancestor != null; ancestor = ancestor.parent()) {
            // The non-short-circuit |= calls reveal on every enclosing scroll container, not just
            // the first one that moves.
            if (ancestor instanceof ScrollContainer container) moved |= container.reveal(target.bounds());
        }
        return moved;
    }

    /** 焦点链：按树序收集可聚焦组件 */
    private static List<Component> focusOrder(Component component) {
        var out = new ArrayList<Component>();
        collectFocusable(component, out);
        return out;
    }

    private static void collectFocusable(Component component, List<Component> out) {
        // Pre-order: a parent comes before its children, and siblings come in child-list order.
        if (component.focusable()) out.add(component);
        for (Component child : component.children()) collectFocusable(child, out);
    }

    /**
     * 把焦点落到某个组件上：只有可聚焦组件收。
     *
     * <p>先记下新焦点，再卸旧焦点、赋新焦点，然后派发失落与到手事件。
     * 同一个组件再次请求时只更新焦点环是否可见。
     *
     * @param component    要赋予焦点的组件，{@code null} 则清除焦点
     * @param fromKeyboard 是键盘挪过来的而不是指针点过来的（决定焦点环是否可见）
     * @throws IllegalArgumentException 组件不可聚焦
     */
    public void requestFocus(Component component) {
        // Treated as keyboard focus, so the ring is shown.
        requestFocus(component, true);
    }

    public void requestFocus(Component component, boolean fromKeyboard) {
        if (component != null && !component.focusable()) {
            throw new IllegalArgumentException("这个组件不是 focusable 的：" + component);
        }
        Component old = focused;
        // Also covers both being null, which returns without any events.
        if (old == component) {
            // 同一个组件：焦点没变，只更新焦点环可见性
            if (component != null) component.setFocusVisible(fromKeyboard);
            return;
        }
        // focused is updated before the state flags and events, so the blur handler already sees
        // the new owner.
        focused = component;
        if (old != null) old.setFocused(false);
        if (component != null) {
            component.setFocused(true);
            component.setFocusVisible(fromKeyboard);
        }
        if (old != null) dispatch(old, UiEvent.blur());
        // 失落事件的处理里焦点可能已被挪走，那就不再派发到手事件
        if (focused == component && component != null) dispatch(component, UiEvent.focus());
    }

    /** 捕获由根向下、目标处理、冒泡由目标向上；有组件处理了就不往下递。 */
    private static boolean dispatch(Component target, UiEvent event) {
        List<Component> ancestors = new ArrayList<>();
        // Inserting at index 0 leaves the list root-first, which is the capture order.
        for (Component c = target.parent(); c != null; c = c.parent()) ancestors.add(0, c);

        event.setPhase(UiEvent.Phase.CAPTURE);
        for (Component c : ancestors) {
            if (c.handle(event)) return true;
        }
        event.setPhase(UiEvent.Phase.TARGET);
        // The target sees the event only once, in the TARGET phase; the first handler to return
        // true ends the whole dispatch.
        if (target.handle(event)) return true;
        event.setPhase(UiEvent.Phase.BUBBLE);
        for (int i = ancestors.size() - 1; i >= 0; i--) {
            if (ancestors.get(i).handle(event)) return true;
        }
        return false;
    }
}
