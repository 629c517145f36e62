/*
 * Carries one um.rp_course_live_task row, which CourseLiveTaskDao finds by live room number;
 * Lombok supplies accessors and field-by-field equality.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class CourseLiveTaskPo {
    Long id;
    Integer accountId;
    String topic;
    Date beginTime;
    Integer source;
    Integer status;
    String createUserUnionId;
    String createUserUserName;
    String createUserNickName;
    Date createTime;
    String timerImg;
    Integer exportFlag;
    String exportLink;
    Integer taskType;
}
