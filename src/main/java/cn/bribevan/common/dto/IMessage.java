/*
 * Pairs an integer code with its message text.
 */
package cn.bribevan.common.dto;

public interface IMessage {

    int getCode();

    String getMessage();
}
