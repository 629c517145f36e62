/*
 * Marks a WeChat live task as a live broadcast (0) or a relay (1).
 */
package com.ixtavan.robot.play.facade.enums;

public enum WechatLiveTaskType {
  LIVE(0),
  RELAY(1),;

  private final Integer code;

  WechatLiveTaskType(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
