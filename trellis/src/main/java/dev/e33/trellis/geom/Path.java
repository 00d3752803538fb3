/*
 * Stores a vector path as one flat float buffer of opcodes, each followed by its operands, and
 * replays it either as calls on a Sink visitor or as a scan for the box of its points. Both emitTo
 * and controlBounds walk the buffer with the same cursor rule: read one float as the opcode, then
 * step over two operands for MOVE and LINE, six for CUBIC and none for CLOSE. The array is held by
 * reference and nothing here writes to it after construction.
 */
package dev.e33.trellis.geom;

import java.util.Arrays;

/**
 * 矢量路径：以一段命令存放，随后通过 {@link Sink} 访问者依次发射出去。
 *
 * <h2>存储布局</h2>
 * <p>一个紧凑的 {@code float[]}，每条命令占「一个操作码 + 操作数」的位置：
 * {@link #MOVE}、{@link #LINE} 各带两个操作数，{@link #CUBIC} 带六个，{@link #CLOSE} 不带操作数。
 * 数组由构造方直接持有，不做拷贝。</p>
 */
public final class Path {

    /** 起笔（操作数：x、y）：开启一段新的子路径。 */
    public static final int MOVE = 1;

    /**
     * Draws a straight segment to the next point; two operands, x then y.
     */
    public static final int LINE = 2;

    /** (c1x,c1y, c2x,c2y, x,y) */
    public static final int CUBIC = 3;

    /**
     * Ends the current subpath and takes no operands, so the cursor moves straight on to the next
     * opcode.
     */
    public static final int CLOSE = 4;

    private final float[] data;

    /** 直接持有传入的命令数组，不拷贝。 */
    Path(float[] data) {
        this.data = data;
    }

    /**
     * 接收路径命令的访问者。
     */
    public interface Sink {
        void moveTo(float x, float y);

        void lineTo(float x, float y);

        /** (c1x,c1y, c2x,c2y, x,y) —— 三次贝塞尔：两枚控制点 + 终点。 */
        void cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y);

        void close();
    }

    /** 依次把全部命令发射给 {@code sink}；遇到不认识的操作码抛 {@link IllegalStateException}。 */
    public void emitTo(Sink sink) {
        int i = 0;
        while (i < data.length) {
            // The opcode is stored as a float and truncated to int; after the increment the cursor
            // points at its first operand.
            int op = (int) data[i++];
            switch (op) {
                case MOVE -> {
                    sink.moveTo(data[i], data[i + 1]);
                    i += 2;
                }
                case LINE -> {
                    sink.lineTo(data[i], data[i + 1]);
                    i += 2;
                }
                case CUBIC -> {
                    sink.cubicTo(data[i], data[i + 1], data[i + 2], data[i + 3], data[i + 4], data[i + 5]);
                    i += 6;
                }
                case CLOSE -> sink.close();
                default -> throw new IllegalStateException("路径里有不认识的命令码：" + op);
            }
        }
    }

    public boolean isEmpty() {
        return data.length == 0;
    }

    /** 命令缓冲的长度（float 数量）。 */
    public int commandCount() {
        return data.length;
    }

    /**
     * 控制点包盒：含控制点、不含曲线真实极值点。没有任何坐标点时给 0,0,0,0。
     *
     * @return {@code float[4]}{minX, minY, maxX, maxY}
     */
    public float[] controlBounds() {
        // The bounds start inverted so the first point sets all four. The any flag tells a path
        // with no points apart from one whose points really lie at the extremes.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        boolean any = false;
        int i = 0;
        while (i < data.length) {
            int op = (int) data[i++];
            int count = switch (op) {
                case MOVE, LINE -> 2;
                case CUBIC -> 6;
                default -> 0; // CLOSE：只收口，不落笔
            };
            // Operands are read as x,y pairs, so a CUBIC contributes both control points and its
            // end point. For example, MOVE 0,0 followed by CUBIC 5,-3, 8,9, 10,0 gives {0, -3, 10,
            // 9}.
            for (int k = 0; k < count; k += 2) {
                float x = data[i + k];
                float y = data[i + k + 1];
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
                any = true;
            }
            i += count;
        }
        return any ? new float[]{minX, minY, maxX, maxY} : new float[]{0, 0, 0, 0};
    }

    @Override
    public String toString() {
        // Shows at most the first 12 floats of the buffer, so long paths print briefly.
        return "Path[" + data.length + " 个数] " + Arrays.toString(Arrays.copyOf(data, Math.min(12, data.length)));
    }
}
