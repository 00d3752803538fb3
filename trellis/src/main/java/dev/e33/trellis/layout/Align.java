package dev.e33.trellis.layout;

/**
 * 交叉轴对齐：当子节点的交叉轴尺寸小于交叉轴可用空间时，子节点在交叉轴上的摆放。
 */
public enum Align {

    /** 贴交叉轴起始侧（左 / 上）。 */
    START,
    /** 居中。 */
    CENTER,
    /** 贴交叉轴终止侧（右 / 下）。 */
    END,
    /** 拉满交叉轴：交叉轴尺寸取内容区的交叉轴可用空间（仍经子节点自身的 Sizing 解析）。 */
    STRETCH
}
