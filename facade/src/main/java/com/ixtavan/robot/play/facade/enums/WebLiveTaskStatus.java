/*
 * Codes a web live task's status from 0 to 4: ready, running, closed, exception or audition.
 */
package com.ixtavan.robot.play.facade.enums;

public enum WebLiveTaskStatus {
  READY(0),
  RUNNING(1),
  CLOSED(2),
  EXCEPTION(3),
  AUDITION(4);

  private final Integer code;

  WebLiveTaskStatus(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
