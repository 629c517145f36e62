/*
 * Gives each processor outcome a fixed integer code, read through getCode.
 */
package com.ixtavan.robot.play.facade.enums;

public enum ProcessorResponse {
    NO_RESOLVE(0),
    SUCC(1),
    FAIL(2),
    /**
     * Declared last but coded -1, so ordinal() never matches getCode here.
     */
    EXCEPTION(-1);

    private final Integer code;

    private ProcessorResponse(Integer code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
