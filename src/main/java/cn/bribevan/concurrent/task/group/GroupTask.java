package cn.bribevan.concurrent.task.group;

/**
 * 分组任务接口
 *
 * <p>用于在异步分组任务结构中标记任务分组标识。
 */
public interface GroupTask<K> {

    /**
     * 分组标识
     *
     * @return K 泛型标识
     */
    K getGroupId();
}
