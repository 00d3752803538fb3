package dev.e33.trellis.asset;

import dev.e33.trellis.geom.Path;
import dev.e33.trellis.geom.PathData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 图形缓存：把矢量路径<strong>只解析一次</strong>，之后复用同一份解析结果。
 *
 * <p>缓存的键是原始的 d 字符串：同一个 d 只解析出一条 {@link Path}。
 * 值在解析后不再修改，因此一份共享即可；并发读写由 {@link ConcurrentHashMap} 负责，
 * 同一个键在竞争时可能被解析不止一次，但表里只留一份。</p>
 *
 * <p>它<strong>只缓存几何</strong>，不缓存颜色或缩放。缓存没有容量上限，只能由 {@link #clear()} 清空。</p>
 */
public final class IconCache {

    /** d 字符串 → 解析出的路径。 */
    private final Map<String, Path> paths = new ConcurrentHashMap<>();
    /** 真实解析次数：命中缓存不计。 */
    private final AtomicLong parses = new AtomicLong();

    public IconCache() {
    }

    /**
     * 取 {@code d} 给出的路径；命中直接复用，未命中解析一次并收进缓存。
     * 两个线程同时对同一个从没见过的 d 取，可能各解析一次，落进表里的是其中一份，两者都返回表里那一份。
     *
     * @param d SVG 路径数据
     * @return 解析结果；在缓存清空之前，同一份 d 恒得同一个实例
     * @throws NullPointerException d 为 null
     */
    public Path path(String d) {
        if (d == null) {
            throw new NullPointerException(
                    "d 为 null：这里没有「空图标」这种默许语义，调用方要么给一段真的 d，要么别调");
        }
        // A hit returns the shared instance without parsing and without touching the counter.
        Path cached = paths.get(d);
        if (cached != null) {
            return cached;
        }
        Path parsed = PathData.parse(d);
        // Every parse is counted, including one that later loses the putIfAbsent race, so parses()
        // can exceed size().
        parses.incrementAndGet();
        // putIfAbsent keeps whichever Path landed first, and returning that one keeps a single
        // instance per d.
        Path raced = paths.putIfAbsent(d, parsed);
        return raced != null ? raced : parsed;
    }

    /** 缓存里存着几份路径（每个不同的 d 一份）。 */
    public int size() {
        return paths.size();
    }

    /** 累计实际解析次数（命中不计）：缓存稳定后它不该再涨。 */
    public long parses() {
        return parses.get();
    }

    /** 清空缓存。 */
    public void clear() {
        // Only the map is emptied. The parse counter keeps its total, and later lookups parse
        // again.
        paths.clear();
    }
}
