/*
 * Carries one um.prism_record row, which PrismRecordDao reads by id and whose create time it
 * rewrites.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class PrismRecordPo {
    Long id;
    Integer type;
    Date createTime;
    Integer logicId;
    Integer wechatMsgType;
    String chatroom;
    String fromUsername;
    Integer reporter;
    String rawContent;
}
