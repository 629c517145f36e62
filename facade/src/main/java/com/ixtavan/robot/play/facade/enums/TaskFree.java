/*
 * Pairs NOT_FREE and FREE with integer codes 0 and 1, exposed by getCode.
 */
package com.ixtavan.robot.play.facade.enums;

public enum TaskFree {
    NOT_FREE(0),
    FREE(1);

    private final Integer code;

    private TaskFree(Integer code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
