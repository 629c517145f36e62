/*
 * Carries one um.rp_live_task_record row, which LiveTaskRecordDao inserts and reads back by task
 * id.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class LiveTaskRecordPo {
    Long id;
    Long tid;
    Integer type;
    Date createTime;
    Integer wechatMsgType;
    String fromUserName;
    String rawContent;
    String uuid;
    Date updateTime;
    Integer oppFlag;
    String info;
}
