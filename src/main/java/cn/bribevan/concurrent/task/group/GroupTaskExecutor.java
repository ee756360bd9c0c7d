/*
 * Runs tasks through a given Executor so that units with the same group id run one after another
 * in submit order, while different groups run in parallel. The queues map, guarded by its own
 * lock, holds an entry for each group that has a unit in flight. submit either starts a unit or
 * appends it to that entry. Each finished unit then polls the next one and executes it, and
 * removes the entry once the queue is empty.
 */
package cn.bribevan.concurrent.task.group;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 分组任务执行器
 *
 * <p>同一分组的任务按提交顺序依次执行，不同分组的任务并行执行。
 *
 * @param <K> 分组标识泛型
 * @param <T> 任务类泛型
 * @param <R> 任务返回结果泛型
 */
public class GroupTaskExecutor<K, T extends GroupTask<K>, R> {

    /* 线程池 */
    private final Executor executor;
    /* 任务处理函数 */
    private final Function<T, R> handler;
    /* 执行中分组的待执行任务队列 */
    private final Map<K, Queue<GroupTaskUnit<K, T, R>>> queues = new HashMap<>();

    /**
     * 构造器
     *
     * @param executor 线程池
     * @param handler  任务处理函数
     */
    public GroupTaskExecutor(Executor executor, Function<T, R> handler) {
        this.executor = executor;
        this.handler = handler;
    }

    /**
     * 提交任务
     *
     * <p>分组正在执行时，任务进入该分组队列等待；否则立即交由线程池执行。
     *
     * @param task     待执行任务
     * @param callback 回调方法，执行异常或线程池拒绝执行时回调 null
     */
    public void submit(T task, Consumer<R> callback) {
        GroupTaskUnit<K, T, R> unit = new GroupTaskUnit<>(task, callback);

        synchronized (this.queues) {
            Queue<GroupTaskUnit<K, T, R>> queue = this.queues.get(unit.getGroupId());

            // An existing queue means a unit of this group is in flight, so this one waits until
            // that unit's completion step polls it.
            if (queue != null) {
                queue.add(unit);
                return;
            }

            // The empty queue is registered under the lock so that a concurrent submit for the
            // same group queues behind this unit; execute itself runs outside the lock.
            this.queues.put(unit.getGroupId(), new ArrayDeque<>());
        }

        execute(unit);
    }

    /**
     * 执行任务单元，完成或被线程池拒绝后执行同分组的下一个任务单元
     *
     * @param unit 任务单元
     */
    private void execute(GroupTaskUnit<K, T, R> unit) {
        /* 线程池拒绝执行时的异常，此时任务单元以该异常回调 */
        RejectedExecutionException[] rejected = {null};
        // The one-element array lets the lambda read a rejection that is set after the lambda was
        // built.
        Runnable runnable = () -> {
            R result = null;
            Exception exception = null;

            try {
                if (rejected[0] != null) {
                    throw rejected[0];
                }
                result = this.handler.apply(unit.getTask());
            } catch (Exception e) {
                exception = e;
            }

            // The callback sits in try/finally so that the next queued unit still starts even if
            // the callback throws.
            try {
                if (exception == null) {
                    unit.callback(result);
                } else {
                    unit.callbackError(exception);
                }
            } finally {
                GroupTaskUnit<K, T, R> next;

                // Polling and removing under the same lock as submit means a new submit either
                // sees the queue and is polled here later, or sees no entry and starts itself.
                synchronized (this.queues) {
                    next = this.queues.get(unit.getGroupId()).poll();

                    if (next == null) {
                        this.queues.remove(unit.getGroupId());
                    }
                }

                if (next != null) {
                    execute(next);
                }
            }
        };

        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            rejected[0] = e;
            // On rejection the unit runs here on the calling thread: the handler is skipped, the
            // stored exception goes to callbackError, and the next queued unit is still started.
            runnable.run();
        }
    }
}
