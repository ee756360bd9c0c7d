/*
 * Dictionary entry whose serializable value Jackson writes alone as JSON, paired with a display
 * label.
 */
package cn.bribevan.common.dto;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public interface IDictionary<T extends Serializable> {

    @JsonValue
    T getValue();

    String getLabel();

    default boolean is(T value) {
        // Throws NullPointerException if getValue returns null; a null argument just yields false.
        return getValue().equals(value);
    }
}
