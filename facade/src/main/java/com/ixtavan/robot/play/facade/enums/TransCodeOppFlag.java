/*
 * Records whether a transcode succeeded, storing failure as 0 and success as 1.
 */
package com.ixtavan.robot.play.facade.enums;

public enum TransCodeOppFlag {
  //转码失败
  TRANS_FAIL(0),
  //转码成功
  TRANS_SUCC(1);

  private final Integer code;

  TransCodeOppFlag(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
