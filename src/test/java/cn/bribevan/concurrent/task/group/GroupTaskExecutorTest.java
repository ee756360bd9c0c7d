/*
 * Drives GroupTaskExecutor over a four-thread pool. run submits every task, records each callback
 * result under the task number and waits on a latch. The tests check one-at-a-time order within a
 * group, a null result after a handler failure, and null results when the pool rejects work, with
 * the group going on in each case.
 */
package cn.bribevan.concurrent.task.group;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GroupTaskExecutorTest {

    static class Task implements GroupTask<String> {
        final String group;
        final int number;

        Task(String group, int number) {
            this.group = group;
            this.number = number;
        }

        @Override
        public String getGroupId() {
            return this.group;
        }
    }

    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    /**
     * ConcurrentHashMap refuses null values, so run stores a null result as the string "null".
     */
    private final Map<Integer, Object> results = new ConcurrentHashMap<>();

    @AfterEach
    void shutdown() {
        // JUnit builds a fresh instance, and with it a fresh pool, for each test, so every pool is
        // shut down here.
        this.pool.shutdownNow();
    }

    private void run(Function<Task, Integer> handler, Task... tasks) throws InterruptedException {
        GroupTaskExecutor<String, Task, Integer> executor = new GroupTaskExecutor<>(this.pool, handler);
        CountDownLatch done = new CountDownLatch(tasks.length);

        for (Task task : tasks) {
            executor.submit(task, r -> {
                this.results.put(task.number, r == null ? "null" : r);
                done.countDown();
            });
        }

        // The timed wait makes a stalled group fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    void runsOneGroupInOrderOneAtATime() throws Exception {
        List<Integer> order = new ArrayList<>();
        AtomicInteger running = new AtomicInteger();
        // This counts how often a group "a" task started while another "a" task was still running.
        AtomicInteger overlaps = new AtomicInteger();

        run(task -> {
            if ("a".equals(task.group)) {
                if (running.incrementAndGet() > 1) {
                    overlaps.incrementAndGet();
                }
                order.add(task.number);
                // The sleep widens the window in which an overlapping "a" task would be caught.
                sleep();
                running.decrementAndGet();
            }
            return task.number * 10;
        }, new Task("a", 1), new Task("b", 2), new Task("a", 3), new Task("b", 4), new Task("a", 5));

        assertEquals(Arrays.asList(1, 3, 5), order);
        assertEquals(0, overlaps.get());
        for (int i = 1; i <= 5; i++) {
            // Group b tasks bypass the bookkeeping but still return number times 10, so all five
            // results are 10, 20, 30, 40 and 50.
            assertEquals(i * 10, this.results.get(i));
        }
    }

    @Test
    void failedTaskCallsBackNullAndGroupGoesOn() throws Exception {
        run(task -> {
            if (task.number == 1) {
                // Task 1 throws, so its callback gets null; task 2 is queued behind it and still
                // runs afterwards.
                throw new IllegalStateException("失败");
            }
            return task.number;
        }, new Task("a", 1), new Task("a", 2));

        assertEquals("null", this.results.get(1));
        assertEquals(2, this.results.get(2));
    }

    @Test
    void rejectedTaskCallsBackNullAndGroupGoesOn() throws Exception {
        // A shut-down pool rejects every execute call, so both units run on the test thread, skip
        // the handler and report null.
        this.pool.shutdown();
        run(task -> task.number, new Task("a", 1), new Task("a", 2));

        assertEquals("null", this.results.get(1));
        assertEquals("null", this.results.get(2));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
