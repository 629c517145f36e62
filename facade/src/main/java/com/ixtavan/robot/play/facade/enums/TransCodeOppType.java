/*
 * Maps the audio formats MP3 and OGG to the integer codes 0 and 1.
 */
package com.ixtavan.robot.play.facade.enums;

public enum TransCodeOppType {
  MP3(0),
  OGG(1);

  private final Integer code;

  TransCodeOppType(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
