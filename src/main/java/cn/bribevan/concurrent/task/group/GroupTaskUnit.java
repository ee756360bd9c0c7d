package cn.bribevan.concurrent.task.group;

import java.util.function.Consumer;

/**
 * 分组任务单元
 *
 * <p>表示一个逻辑上的最小化任务单元，用于未来他方主动获取任务执行结果。
 *
 * @param <T> 任务类泛型
 * @param <R> 任务返回结果泛型
 */
class GroupTaskUnit<K, T extends GroupTask<K>, R> {

    /* 分组标识 */
    private final K groupId;
    /* 待执行任务 */
    private final T task;
    /* 执行结果回调*/
    private final Consumer<R> callback;

    /* 执行结果 */
    private R result;
    /* 异常对象 */
    private Exception exception;

    /**
     * 构造器
     *
     * @param task     待执行异步任务
     * @param callback 回调方法
     */
    public GroupTaskUnit(T task, Consumer<R> callback) {
        this.task = task;
        // The group id is read once here, so later changes on the task are not seen. A null task
        // throws NullPointerException.
        this.groupId = task.getGroupId();
        this.callback = callback;
    }

    /**
     * 获取分组标记
     *
     * @return {@link K} 分组标记
     */
    public K getGroupId() {
        return this.groupId;
    }

    /**
     * 获取执行任务
     *
     * @return T 任务类泛型
     */
    public T getTask() {
        return this.task;
    }

    /**
     * 执行回调
     *
     * <p>仅限内部调用。
     *
     * @param result {@link R} 执行结果
     */
    void callback(R result) {
        // The result is stored before the callback runs, so getResult() already returns it inside
        // the callback.
        this.result = result;
        this.callback.accept(this.result);
    }

    /**
     * 获取执行结果
     *
     * @return R 执行回调后结果
     */
    public R getResult() {
        return this.result;
    }

    /**
     * 发生异常错误
     *
     * @param e 异常对象
     */
    public void callbackError(Exception e) {
        this.exception = e;
        // Failure also hands null to the callback. Callers must check hasError(), since a
        // successful result may be null too.
        this.callback.accept(null);
    }

    /**
     * 获取异常对象
     *
     * @return {@link Exception} 异常对象
     */
    public Exception getException() {
        return this.exception;
    }

    /**
     * 是否存在错误
     *
     * @return boolean
     */
    public boolean hasError() {
        return this.exception != null;
    }
}
