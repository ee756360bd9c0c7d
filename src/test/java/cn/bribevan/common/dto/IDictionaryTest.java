/*
 * Checks that an IDictionary enum is written to JSON as its getValue result rather than its
 * constant name, and that is() compares against that value.
 */
package cn.bribevan.common.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IDictionaryTest {

    enum Status implements IDictionary<String> {
        ON;

        @Override
        public String getValue() {
            return "on";
        }

        @Override
        public String getLabel() {
            return "开启";
        }
    }

    @Test
    void writtenAsValueAndMatchedByValue() throws Exception {
        assertEquals("\"on\"", new ObjectMapper().writeValueAsString(Status.ON));
        assertTrue(Status.ON.is("on"));
        // The constant name ON does not match, because is() compares with the value "on", case
        // included.
        assertFalse(Status.ON.is("ON"));
    }
}
