/*
 * Shows three helpers in turn: cutting a list into sections with CollectionsIterator, writing an
 * IDictionary enum as JSON, and grouping tasks with GroupTaskExecutor. The latch keeps main
 * waiting until every task's callback has run, and only then does it shut the pool down.
 */
package cn.bribevan;

import cn.bribevan.common.dto.IDictionary;
import cn.bribevan.common.utils.CollectionsIterator;
import cn.bribevan.concurrent.task.group.GroupTask;
import cn.bribevan.concurrent.task.group.GroupTaskExecutor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * README 示例
 */
public class Example {

    /**
     * 字典示例
     */
    enum Gender implements IDictionary<Integer> {
        /**
         * Each constant carries a numeric value and a label; as IDictionaryTest shows, the value
         * is what JSON output uses.
         */
        MALE(1, "男"), FEMALE(2, "女");

        /* 字典值 */
        private final Integer value;
        /* 字典名称 */
        private final String label;

        Gender(Integer value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public Integer getValue() {
            return this.value;
        }

        @Override
        public String getLabel() {
            return this.label;
        }
    }

    /**
     * 分组任务示例：按用户分组，计算单词长度
     */
    static class Word implements GroupTask<String> {

        /* 用户 */
        private final String user;
        /* 单词 */
        private final String word;

        Word(String user, String word) {
            this.user = user;
            this.word = word;
        }

        /**
         * All words of one user share a group, so they run in submit order.
         */
        @Override
        public String getGroupId() {
            return this.user;
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> items = Arrays.asList("a", "b", "c", "d", "e");
        // As in the test, where seven items in threes give 3, 3 and 1, five items in twos give
        // sections of sizes 2, 2 and 1.
        CollectionsIterator<String> iterator = CollectionsIterator.of(items, 2);

        while (iterator.hasNext()) {
            System.out.println("section " + iterator.getIndex() + ": " + iterator.next());
        }

        // The loop has already walked every section, so reset rewinds before map, which flattens
        // the one-element list it builds for each section into one list of sizes.
        List<Integer> sizes = iterator.reset().map(section -> new ArrayList<>(Collections.singleton(section.size())));
        System.out.println("section sizes: " + sizes);
        System.out.println("FEMALE as JSON: " + new ObjectMapper().writeValueAsString(Gender.FEMALE));

        ExecutorService pool = Executors.newFixedThreadPool(2);
        // The handler returns the word length: apple 5, kiwi 4, banana 6.
        GroupTaskExecutor<String, Word, Integer> executor = new GroupTaskExecutor<>(pool, task -> task.word.length());
        // The two tom words run one after the other, apple before banana, while amy's word may run
        // alongside them on the second thread.
        List<Word> words = Arrays.asList(new Word("tom", "apple"), new Word("amy", "kiwi"), new Word("tom", "banana"));
        CountDownLatch done = new CountDownLatch(words.size());

        for (Word word : words) {
            executor.submit(word, length -> {
                System.out.println(word.user + " " + word.word + ": " + length);
                done.countDown();
            });
        }

        // Waiting for all three callbacks before shutdown keeps queued units from being cut off.
        done.await();
        pool.shutdown();
    }
}
