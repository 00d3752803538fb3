/*
 * Static helpers for a flat int array of [start, end, value] triples. check enforces the layout,
 * and find binary-searches the triples by code point, relying on that ascending, non-overlapping
 * order.
 */
package dev.e33.trellis.text;

/**
 * 按码点区间查值的表：{@code int[]} 每 3 个一段 {@code start, end, value}，按 start 升序且不重叠。
 */
final class RunTable {

  private RunTable() {
    throw new AssertionError("no instances");
  }

  /**
   * 二分查找包含 {@code codePoint} 的段，返回其值。
   *
   * @param missing 找不到时返回的值
   */
  static int find(int[] runs, int codePoint, int missing) {
    int lo = 0, hi = runs.length / 3 - 1;
    while (lo <= hi) {
      int mid = (lo + hi) >>> 1; // 无符号右移，不会溢出
      int base = mid * 3;
      if (codePoint < runs[base]) {
        hi = mid - 1;
      } else if (codePoint <= runs[base + 1]) {
        return runs[base + 2];
      } else {
        lo = mid + 1;
      }
    }
    return missing;
  }

  /** 校验：长度是 3 的倍数、每段 start ≤ end、段之间升序不重叠。 */
  static void check(int[] runs, String what) {
    if (runs.length % 3 != 0) {
      throw new IllegalArgumentException(what + " 的长度必须是 3 的倍数，实际是 " + runs.length);
    }
    // Starting at -1 lets the first run begin at 0. Each later start must exceed the previous end,
    // so (0, 5, …) followed by (5, 9, …) is rejected as overlapping.
    int previousEnd = -1;
    for (int i = 0; i < runs.length; i += 3) {
      if (runs[i] > runs[i + 1]) {
        throw new IllegalArgumentException(what + " 第 " + (i / 3) + " 段 start > end："
            + runs[i] + " > " + runs[i + 1]);
      }
      if (runs[i] <= previousEnd) {
        throw new IllegalArgumentException(what + " 第 " + (i / 3) + " 段与上一段重叠或未排序："
            + "start=" + runs[i] + "，上一段结束于 " + previousEnd);
      }
      previousEnd = runs[i + 1];
    }
  }
}
