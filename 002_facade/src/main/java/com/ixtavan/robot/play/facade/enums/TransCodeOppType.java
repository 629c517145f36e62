package com.ixtavan.robot.play.facade.enums;

public enum TransCodeOppType {
  /**
   * Codes match ordinal() today; read the value through getCode(), not ordinal().
   */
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
