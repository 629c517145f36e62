/*
 * Gives each transcode outcome an integer code: -1 for exception, 0 for ready and 1 for success.
 */
package com.ixtavan.robot.play.facade.enums;

//直播数据转码结果
public enum CourseLiveDataTranscodeResultEnums {

  EXCEPTION(-1),
  READY(0),
  SUCC(1);
  private final Integer code;

  CourseLiveDataTranscodeResultEnums(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
