/*
 * Pairs NOT_SEND with code 0 and SEND with code 1, exposed by getCode.
 */
package com.ixtavan.robot.play.facade.enums;

public enum TaskNotifyFlag {
    NOT_SEND(0),
    SEND(1);

    private final Integer code;

    private TaskNotifyFlag(Integer code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
