/*
 * Lombok-generated data holder for a live task's charge chatroom and count.
 */
package com.ixtavan.robot.play.dal.po;

import lombok.Data;

@Data
public class LiveTaskChargeInfoPo {
    Long id;
    Long tid; // 任务id
    String chargeChatroom;
    Integer chargeChatroomCount;
    Long liveRoomNum;
}
