/*
 * Codes a WeChat live task's status from 0 to 4, matching WebLiveTaskStatus value for value.
 */
package com.ixtavan.robot.play.facade.enums;

public enum WechatLiveTaskStatus {
  READY(0),
  RUNNING(1),
  CLOSED(2),
  EXCEPTION(3),
  AUDITION(4);

  private final Integer code;

  WechatLiveTaskStatus(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
