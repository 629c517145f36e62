/*
 * Lists the roles a chatroom can take, one master and six kinds of slave room, each with a fixed
 * integer code from 0 to 6.
 */
package com.ixtavan.robot.play.facade.enums;

/**
 * 附属教室类型(扮演不同角色)
 */
public enum ChatroomType {
  // 主教室
  MASTER(0),
  // 所有训练营主教室子教室集合
  SLAVE_ALL(1),
  // 教室所属子教室，但不包括当前教室
  SLAVE_SELF(2),
  // 除当前主教室外其他机构传入的子教室
  SLAVE_OUT(3),
  // 机构之间共享教室
  SLAVE_UNION(4),
  // 收费回放房间
  SLAVE_FEE(5),
  // 临时新增子教室(规格同在线直播子教室)
  SLAVE_TEMP(6);
  private final Integer code;

  ChatroomType(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
