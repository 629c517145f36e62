package com.ixtavan.robot.play.facade.bo;

import lombok.Data;

/**
 * code is a ProcessorResponse code; msg tells why when it is not SUCC.
 */
@Data
public class RobotPlayResultBo {
    Integer code;
    String msg;
}
