/*
 * Parses SVG path data text into a Path in one pass. parse wraps the string in a fresh Parser,
 * whose run loop reads either a new command letter or another operand group for the current
 * command. execute then consumes that group through number and flag. Each command ends in emit,
 * which appends an opcode and its float operands to a growable buffer that becomes the Path's
 * array. Parser state carries the current point, the subpath start for Z, and the last cubic and
 * quadratic control points together with the previous command letter, which S and T need for
 * reflection.
 */
package dev.e33.trellis.geom;

import java.util.Arrays;
import java.util.Objects;

/**
 * SVG 路径数据（{@code d} 属性）的解析器：把文字变成一条 {@link Path}。
 *
 * <p>认 M L H V C S Q T A Z 十个命令，大写绝对、小写相对；一个命令字母后可跟多组操作数
 * （M/m 之后多出的坐标对按 L/l 处理）。{@link Path} 只存 MOVE、LINE、CUBIC、CLOSE，
 * 所以 H/V 变成直线，Q/T 变成等价的三次曲线，弧 A 切成每段不超过四分之一圈的三次曲线。</p>
 */
public final class PathData {

    /**
     * Throwing here means even reflective construction fails; the class serves only as a holder
     * for parse.
     */
    private PathData() {
        throw new AssertionError("no instances");
    }

    /**
     * 解析一段路径数据。空串（或只有空白）给出空路径。
     *
     * @param d SVG 路径数据
     * @return 解析出的路径
     * @throws IllegalArgumentException 数据不合法，消息里带出错的位置
     */
    public static Path parse(String d) {
        // A new Parser per call keeps the read position and point state local to one parse; a null
        // d fails with a NullPointerException naming "d".
        return new Parser(Objects.requireNonNull(d, "d")).run();
    }

    /** 一次解析的状态：读位置、输出缓冲、当前点、子路径起点和上一个控制点。 */
    private static final class Parser {

        private final String d;
        /**
         * Index into d; error reports this index, so callers leave it on the offending character
         * before throwing.
         */
        private int pos;
        /**
         * Holds each opcode followed by its operands; it starts at 32 floats and grows in emit,
         * and size counts the used prefix.
         */
        private float[] out = new float[32];
        private int size;
        /**
         * Current point in absolute coordinates; relative commands offset from it.
         */
        private double x;
        private double y;
        /**
         * Start of the current subpath: M sets it and Z returns the current point to it.
         */
        private double startX;
        private double startY;
        /** 上一段三次曲线的第二控制点，供 S/s 反射。 */
        private double cubicX;
        private double cubicY;
        /** 上一段二次曲线的控制点，供 T/t 反射。 */
        private double quadX;
        private double quadY;
        /** 上一个执行的命令（大写），决定 S/T 反射与否。 */
        private char previous;

        Parser(String d) {
            this.d = d;
        }

        /**
         * Each pass skips separators, then either switches command on a letter or reuses the
         * current command for another operand group, and runs execute once; empty or blank data
         * exits on the first check and yields an empty Path.
         */
        Path run() {
            // Zero means no command has been seen yet, so the first token must be M or m.
            char command = 0;
            while (true) {
                skipSeparators();
                if (pos >= d.length()) {
                    break;
                }
                char c = d.charAt(pos);
                if (Character.isLetter(c)) {
                    // Only the twenty listed letters are accepted; another letter, such as X in
                    // "M0 0X", throws with pos still on it (index 4).
                    if ("MmLlHhVvCcSsQqTtAaZz".indexOf(c) < 0) {
                        throw error("不认识的命令「" + c + "」");
                    }
                    if (command == 0 && c != 'M' && c != 'm') {
                        throw error("路径数据必须以 M/m 开头");
                    }
                    command = c;
                    pos++;
                } else if (command == 0) {
                    throw error("路径数据必须以 M/m 开头");
                } else if (command == 'Z' || command == 'z') {
                    throw error("Z 之后不能跟数");
                }
                // One operand group per pass; a group cut short throws from number at the point
                // where the missing value should start.
                execute(command);
                // M/m 之后多出的坐标对按 L/l 处理
                if (command == 'M') {
                    command = 'L';
                } else if (command == 'm') {
                    command = 'l';
                }
            }
            // Trimming to size gives the Path exactly the emitted floats.
            return new Path(Arrays.copyOf(out, size));
        }

        /**
         * In relative mode every coordinate in the group is offset by the point at entry (ox, oy),
         * which stays fixed even though x and y are updated partway through. A C group's six
         * values therefore all count from the same start point.
         */
        private void execute(char command) {
            boolean rel = Character.isLowerCase(command);
            double ox = rel ? x : 0;
            double oy = rel ? y : 0;
            char upper = Character.toUpperCase(command);
            switch (upper) {
                case 'M' -> {
                    x = ox + number();
                    y = oy + number();
                    // Recorded so a later Z can return here.
                    startX = x;
                    startY = y;
                    emit(Path.MOVE, x, y);
                }
                case 'L' -> lineTo(ox + number(), oy + number());
                // H keeps the current y and V keeps the current x; both are emitted as a LINE.
                case 'H' -> lineTo(ox + number(), y);
                case 'V' -> lineTo(x, oy + number());
                case 'C' -> cubicTo(ox + number(), oy + number(), ox + number(), oy + number(),
                        ox + number(), oy + number());
                case 'S' -> {
                    // Reflection happens only right after C or S. Otherwise the first control
                    // point is the current point, so "M0 0S5 5 10 0" gives C0,0 5,5 10,0.
                    boolean reflect = previous == 'C' || previous == 'S';
                    // Mirrors the previous second control point through the current point: after
                    // C0 10 10 10 10 0 the point is (10,0) and the control point (10,10) becomes
                    // (10,-10).
                    cubicTo(reflect ? 2 * x - cubicX : x, reflect ? 2 * y - cubicY : y,
                            ox + number(), oy + number(), ox + number(), oy + number());
                }
                case 'Q' -> quadTo(ox + number(), oy + number(), ox + number(), oy + number());
                case 'T' -> {
                    // Without a preceding Q or T the control point is the current point, so the
                    // curve is straight: "M0 0t6 0" gives C0,0 2,0 6,0.
                    boolean reflect = previous == 'Q' || previous == 'T';
                    quadTo(reflect ? 2 * x - quadX : x, reflect ? 2 * y - quadY : y, ox + number(), oy + number());
                }
                case 'A' -> {
                    // Radii and rotation are never offset by relative mode; only the endpoint is.
                    double rx = number();
                    double ry = number();
                    double rotation = number();
                    boolean large = flag();
                    boolean sweep = flag();
                    arcTo(rx, ry, rotation, large, sweep, ox + number(), oy + number());
                }
                // Only Z reaches here, because run rejects every other letter that has no case.
                default -> { // Z
                    emit(Path.CLOSE);
                    // A relative move after Z counts from the subpath start: "m10 10 ... z m10 10"
                    // moves to (20,20).
                    x = startX;
                    y = startY;
                }
            }
            // Set after every command, so any command between C and S (for example an L) turns off
            // S reflection.
            previous = upper;
        }

        private void lineTo(double toX, double toY) {
            x = toX;
            y = toY;
            emit(Path.LINE, x, y);
        }

        private void cubicTo(double c1x, double c1y, double c2x, double c2y, double toX, double toY) {
            // The second control point is kept so a following S can mirror it.
            cubicX = c2x;
            cubicY = c2y;
            x = toX;
            y = toY;
            emit(Path.CUBIC, c1x, c1y, c2x, c2y, toX, toY);
        }

        /** 二次曲线化成等价三次：控制点各取起终点到 q 的三分之二处。 */
        private void quadTo(double qx, double qy, double toX, double toY) {
            // The start point is captured before x and y move to the endpoint, because both
            // control points are derived from it. From (0,0) with q (3,6) to (6,0), the controls
            // are (2,4) and (4,4).
            double fromX = x;
            double fromY = y;
            x = toX;
            y = toY;
            quadX = qx;
            quadY = qy;
            emit(Path.CUBIC, fromX + 2.0 / 3 * (qx - fromX), fromY + 2.0 / 3 * (qy - fromY),
                    toX + 2.0 / 3 * (qx - toX), toY + 2.0 / 3 * (qy - toY), toX, toY);
        }

        /** SVG 端点式弧转中心式，再按每段不超过四分之一圈切成三次曲线。 */
        private void arcTo(double rx, double ry, double rotation, boolean large, boolean sweep,
                           double toX, double toY) {
            // Identical endpoints emit nothing and leave the current point in place, though
            // previous still becomes 'A'.
            if (toX == x && toY == y) {
                return; // 起终点重合：整段弧省略
            }
            rx = Math.abs(rx);
            ry = Math.abs(ry);
            // A zero radius draws a straight line, as in "A0 5 0 0 1 20 0", which gives L20,0.
            if (rx == 0 || ry == 0) {
                lineTo(toX, toY);
                return;
            }
            double phi = Math.toRadians(rotation);
            double cos = Math.cos(phi);
            double sin = Math.sin(phi);
            // Half the chord from the end to the start, rotated by minus phi into the ellipse's
            // own axes as (x1, y1).
            double hx = (x - toX) / 2;
            double hy = (y - toY) / 2;
            double x1 = cos * hx + sin * hy;
            double y1 = -sin * hx + cos * hy;
            // 半径太小连不上两端时按比例放大
            double lambda = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
            if (lambda > 1) {
                rx *= Math.sqrt(lambda);
                ry *= Math.sqrt(lambda);
            }
            // den is positive, because the equal-endpoint case has already returned. After
            // scaling, num is about zero, and max(0, ...) keeps rounding error from feeding a
            // negative value to sqrt.
            double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
            double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
            // Of the two possible centres, the negative sign is chosen when large and sweep agree.
            double coef = Math.sqrt(Math.max(0, num / den)) * (large == sweep ? -1 : 1);
            double cx1 = coef * rx * y1 / ry;
            double cy1 = -coef * ry * x1 / rx;
            // The centre is rotated back and moved to the chord midpoint; the 20-wide semicircle
            // gets centre (10,0).
            double centerX = cos * cx1 - sin * cy1 + (x + toX) / 2;
            double centerY = sin * cx1 + cos * cy1 + (y + toY) / 2;
            double ux = (x1 - cx1) / rx;
            double uy = (y1 - cy1) / ry;
            double vx = (-x1 - cx1) / rx;
            double vy = (-y1 - cy1) / ry;
            // theta is the start angle; delta is the signed angle from u to v, taken from atan2 of
            // their cross and dot products. The semicircle gives theta = delta = pi.
            double theta = Math.atan2(uy, ux);
            double delta = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
            // Adjusts delta by one full turn where needed so that its sign matches the sweep flag.
            if (!sweep && delta > 0) {
                delta -= 2 * Math.PI;
            } else if (sweep && delta < 0) {
                delta += 2 * Math.PI;
            }
            // Each segment covers at most a quarter turn, and the epsilon keeps an exact multiple
            // from gaining an extra segment: delta pi gives 2 segments.
            int segments = Math.max(1, (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-9));
            double step = delta / segments;
            // For a quarter turn k is about 0.5523, which produces the 5.52 offsets on a radius-10
            // arc.
            double k = 4.0 / 3 * Math.tan(step / 4);
            for (int i = 0; i < segments; i++) {
                double a = theta + i * step;
                double b = a + step;
                // cubicTo has moved x and y to the previous segment's end, so the segments chain.
                double ex = x;
                double ey = y;
                // The last segment ends exactly at the requested endpoint rather than at a
                // recomputed one.
                double bx = i == segments - 1 ? toX : centerX + rx * Math.cos(b) * cos - ry * Math.sin(b) * sin;
                double by = i == segments - 1 ? toY : centerY + rx * Math.cos(b) * sin + ry * Math.sin(b) * cos;
                // 端点处的切向（椭圆对角度求导），按 k 伸出两枚控制点
                double dax = -rx * Math.sin(a) * cos - ry * Math.cos(a) * sin;
                double day = -rx * Math.sin(a) * sin + ry * Math.cos(a) * cos;
                double dbx = -rx * Math.sin(b) * cos - ry * Math.cos(b) * sin;
                double dby = -rx * Math.sin(b) * sin + ry * Math.cos(b) * cos;
                // The first control point is the start plus k times the tangent at a; the second
                // is the end minus k times the tangent at b. Because step is signed, k carries the
                // direction.
                cubicTo(ex + k * dax, ey + k * day, bx - k * dbx, by - k * dby, bx, by);
            }
        }

        private void emit(int op, double... operands) {
            // When the opcode and its operands would not fit, capacity grows to twice the length
            // plus the operand count, which is always enough.
            if (size + 1 + operands.length > out.length) {
                out = Arrays.copyOf(out, out.length * 2 + operands.length);
            }
            out[size++] = op;
            for (double v : operands) {
                // Operands are narrowed to float; the opcode shares the same array.
                out[size++] = (float) v;
            }
        }

        private void skipSeparators() {
            // Commas and whitespace are interchangeable, and any run of them is skipped.
            while (pos < d.length() && (Character.isWhitespace(d.charAt(pos)) || d.charAt(pos) == ',')) {
                pos++;
            }
        }

        /** 读一个数：可带符号、小数点与指数；下一个符号或第二个小数点就是下一个数的开头。 */
        private double number() {
            skipSeparators();
            // Remembered so a missing number reports where it should begin: "M10" fails at index
            // 3.
            int begin = pos;
            if (pos < d.length() && (d.charAt(pos) == '+' || d.charAt(pos) == '-')) {
                pos++;
            }
            int digits = skipDigits();
            // Only one dot is consumed, so ".5.5" reads as .5 followed by .5.
            if (pos < d.length() && d.charAt(pos) == '.') {
                pos++;
                digits += skipDigits();
            }
            // At least one digit is needed in the integer or fraction part; a lone sign or dot
            // fails.
            if (digits == 0) {
                pos = begin;
                throw error("这里缺一个数");
            }
            // In "M1e" the e has no digits, so pos returns to index 2 and the next number fails
            // there.
            if (pos < d.length() && (d.charAt(pos) == 'e' || d.charAt(pos) == 'E')) {
                int mark = pos++;
                if (pos < d.length() && (d.charAt(pos) == '+' || d.charAt(pos) == '-')) {
                    pos++;
                }
                if (skipDigits() == 0) {
                    pos = mark; // 不是指数：e 留给下一步去报错
                }
            }
            // Parses exactly the scanned slice: "1e1" gives 10 and "2E-1" gives 0.2.
            return Double.parseDouble(d.substring(begin, pos));
        }

        private int skipDigits() {
            int begin = pos;
            // Only ASCII digits count.
            while (pos < d.length() && d.charAt(pos) >= '0' && d.charAt(pos) <= '9') {
                pos++;
            }
            return pos - begin;
        }

        /** 弧的标志位：单个 0 或 1，后面可以紧跟下一个数。 */
        private boolean flag() {
            skipSeparators();
            if (pos >= d.length() || (d.charAt(pos) != '0' && d.charAt(pos) != '1')) {
                throw error("弧的标志位只能是 0 或 1");
            }
            return d.charAt(pos++) == '1';
        }

        private IllegalArgumentException error(String what) {
            // The message includes the index and the whole data string.
            return new IllegalArgumentException("路径数据第 " + pos + " 位：" + what + "（" + d + "）");
        }
    }
}
