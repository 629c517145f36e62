package com.ixtavan.robot.play.facade.enums;

public enum WechatLiveTaskType {
  LIVE(0),
  RELAY(1),;

  /**
   * Returns a boxed Integer, so compare codes with equals(), not ==.
   */
  private final Integer code;

  WechatLiveTaskType(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
