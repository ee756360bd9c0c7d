package cn.bribevan;

import cn.bribevan.common.dto.IDictionary;
import cn.bribevan.common.utils.CollectionsIterator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * README 示例
 */
public class Example {

    /**
     * 字典示例
     */
    enum Gender implements IDictionary<Integer> {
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

    public static void main(String[] args) throws Exception {
        List<String> items = Arrays.asList("a", "b", "c", "d", "e");
        CollectionsIterator<String> iterator = CollectionsIterator.of(items, 2);

        while (iterator.hasNext()) {
            System.out.println("section " + iterator.getIndex() + ": " + iterator.next());
        }

        List<Integer> sizes = iterator.reset().map(section -> new ArrayList<>(Collections.singleton(section.size())));
        System.out.println("section sizes: " + sizes);
        System.out.println("FEMALE as JSON: " + new ObjectMapper().writeValueAsString(Gender.FEMALE));
    }
}
