/*
 * Carries one um.rp_course_chatroom_live_task row; its chatroom fields can hold comma-separated
 * lists, which LiveTaskInfoServiceImpl splits when it gathers a task's chatrooms.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class WechatLiveTaskPo {
    Long id;
    String teacher;
    String masterChatroom;
    String slaveChatroom;
    String tempChatroom;
    Integer taskType;
    Integer auditionMinutes;
    Long replayBaseLiveRoomNum;
    Integer notifyFlag;
    Integer status;
    Integer dest;
    Date beginTime;
    Date endTime;
    Long liveRoomNum;
}
