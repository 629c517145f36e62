/*
 * Tags WebSocket messages as system or live-room, with Integer codes 0 and 1.
 */
package com.ixtavan.robot.play.facade.enums;

public enum WebSocketMessageType {
  SYSTEM(0),
  LIVE_ROOM(1),;

  private final Integer code;

  WebSocketMessageType(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
