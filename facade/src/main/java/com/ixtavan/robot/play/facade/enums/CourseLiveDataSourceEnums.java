/*
 * Pairs the WeChat and web sources with the integer codes 0 and 1, which getCode returns.
 */
package com.ixtavan.robot.play.facade.enums;

//转码来源
public enum CourseLiveDataSourceEnums {

  WECHAT(0),
  WEB(1);

  private final Integer code;

  CourseLiveDataSourceEnums(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
