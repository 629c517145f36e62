/*
 * Two-valued flag whose constants carry integer codes 0 and 1 through getCode.
 */
package com.ixtavan.robot.play.facade.enums;

public enum RecordFlag {
    NOT_NEED(0),
    NEED(1);

    private final Integer code;

    private RecordFlag(Integer code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
