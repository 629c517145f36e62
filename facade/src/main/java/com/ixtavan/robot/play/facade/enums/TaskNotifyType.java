/*
 * Names each task notification kind with a fixed Integer code, 0 to 8 in declaration order.
 */
package com.ixtavan.robot.play.facade.enums;

public enum TaskNotifyType {

  TASK_CREATE(0), // 任务创建
  AUDITION_BEGIN(1), // 任务审核信息
  TASK_BEGIN_IN_2HOUR(2), // 任务即将开始(2h内)
  TASK_BEGIN(3), // 任务正式开始
  TASK_CLOSED(4), // 任务结课
  LIVE_CHATROOM_ERROR(5), // 在线直播课异常
  RELAY_H5_ADDRESS(6), // 教室地址(录播)
  COURSE_INTERACTION(7), //课程询问信息
  WEB_LIVE_BEGIN(8),
  ;
  private final Integer code;

  TaskNotifyType(Integer code) {
    this.code = code;
  }

  /**
   * The code is a boxed Integer, so compare codes with equals(), not ==.
   */
  public Integer getCode() {
    return code;
  }
}
