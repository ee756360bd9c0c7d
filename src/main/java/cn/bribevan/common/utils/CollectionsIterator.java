package cn.bribevan.common.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 集合分段遍历器
 *
 * <p>将指定集合数据，按照指定长度进行分段输出。</p>
 */
public class CollectionsIterator<T> implements Iterator<Collection<T>> {

    static public <T> CollectionsIterator<T> of(Collection<T> collection, int sectionSize) {
        return new CollectionsIterator<>(collection, sectionSize);
    }

    /* 集合 */
    private final Collection<T> collection;
    /* 分段长度 */
    private final int sectionSize;
    /* 分段数量 */
    private final int sections;
    /* 迭代索引 */
    private int index = 0;

    /**
     * 构造器
     *
     * @param collection  集合
     * @param sectionSize 分段长度
     */
    public CollectionsIterator(Collection<T> collection, int sectionSize) {
        if (collection == null) {
            throw new NullPointerException("无法为一个 NULL 数据进行分段。");
        }

        // At least 1, so the section count below never divides by zero.
        if (sectionSize < 1) {
            throw new IllegalArgumentException("分段大小不能小于1。");
        }

        this.collection = collection;
        this.sectionSize = sectionSize;
        // Ceiling division without size + sectionSize - 1, which could overflow. For example, 10
        // elements with size 3 give (10 - 1) / 3 + 1 = 4 sections.
        this.sections = this.collection.isEmpty() ? 0 : (this.collection.size() - 1) / sectionSize + 1;
    }

    /**
     * 获取当前分段索引
     *
     * @return 索引
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * 获取分段大小
     *
     * @return 分段大小
     */
    public int getSectionSize() {
        return this.sectionSize;
    }

    /**
     * 获取分段数量
     *
     * @return 分段数量
     */
    public int getSections() {
        return this.sections;
    }

    /**
     * 重置索引
     *
     * @return this
     */
    public CollectionsIterator<T> reset() {
        this.index = 0;
        return this;
    }

    /**
     * 游标跳转
     *
     * <p>在指定方向上跳转指定数量的索引，可正向可反向。</p>
     *
     * @param number 跳转索引数
     * @return 是否命中索引
     */
    public boolean jump(int number) {
        return jumpTo(this.index + number);
    }

    /**
     * 跳转到指定索引
     *
     * @param index 索引
     * @return 是否命中索引
     */
    public boolean jumpTo(int index) {
        // Index ends as unchanged on failure. The position equal to sections is rejected, so a
        // jump cannot move the cursor to the exhausted state.
        if (index < 0 || index >= this.sections) {
            return false;
        }

        this.index = index;
        return true;
    }

    /**
     * 集合是否还可以继续分段输出
     *
     * @return boolean
     */
    @Override
    public boolean hasNext() {
        return this.index < this.sections;
    }

    /**
     * 集合分段输出
     *
     * @return 分段集合
     */
    @Override
    public List<T> next() {
        return next(Collectors.toList());
    }

    /**
     * 集合分段输出
     *
     * @param collector 集合收集器
     * @return R
     */
    public <R, A> R next(Collector<? super T, A, R> collector) {
        return nextSteam().collect(collector);
    }

    /**
     * 集合分段输出
     *
     * @param collectionFactory 工厂函数
     * @return R
     */
    public <R extends Collection<T>> R next(Supplier<R> collectionFactory) {
        return nextSteam().collect(Collectors.toCollection(collectionFactory));
    }

    /**
     * 集合分段迭代
     *
     * @return 当前段的流数据
     */
    public Stream<T> nextSteam() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        // The cursor advances as soon as the stream is built, even if it is never consumed. The
        // long cast keeps index * sectionSize from overflowing int. Each call re-streams from the
        // start, so the collection must keep a stable order between calls.
        return this.collection.stream()
                .skip((long) this.index++ * this.sectionSize)
                .limit(sectionSize);
    }

    /**
     * 数据批量操作
     *
     * <p>针对每个数据段进行统一处理，方便后续进行批量操作（如批量插入）。<br>
     * 此方法不进行游标重置，如果程序中存在多次遍历，请根据情况进行重置处理。</p>
     *
     * @param mapper 映射函数
     * @param <A>    转换成员类型
     * @param <C>    返回类型
     * @return 批量处理后结果
     */
    public <A, C extends Collection<A>> C map(Function<List<T>, C> mapper) {
        // Returns null when no sections remain. The first mapper result becomes the accumulator
        // and later results are added into it, so it must be modifiable.
        C collection = null;

        while (hasNext()) {
            C it = mapper.apply(next());

            if (collection == null) {
                collection = it;
            } else {
                collection.addAll(it);
            }
        }

        return collection;
    }

    /**
     * 数据批量操作
     *
     * <p>针对每个数据段进行统一处理，方便后续进行批量操作（如批量插入）。<br>
     * 此方法不进行游标重置，如果程序中存在多次遍历，请根据情况进行重置处理。</p>
     *
     * @param mapper            处理方法
     * @param collectionFactory 集合工厂
     * @param <C>               返回类型
     * @return 批量处理后结果
     */
    public <A, C extends Collection<A>> C map(Function<List<T>, C> mapper, Supplier<C> collectionFactory) {
        // Unlike the overload above, this returns an empty factory collection when no sections
        // remain.
        C collection = collectionFactory.get();

        while (hasNext()) {
            collection.addAll(mapper.apply(next()));
        }

        return collection;
    }

    /**
     * 逐行处理
     *
     * @param mapper            映射函数
     * @param collectionFactory 集合工厂
     * @param <A>               成员类型
     * @param <C>               返回类型
     * @return C
     */
    public <A, C extends Collection<A>> C singleMap(Function<T, A> mapper, Supplier<C> collectionFactory) {
        C collection = collectionFactory.get();

        while (hasNext()) {
            next().stream().map(mapper).forEach(collection::add);
        }

        return collection;
    }
}
