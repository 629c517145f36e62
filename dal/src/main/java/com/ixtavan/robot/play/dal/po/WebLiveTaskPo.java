/*
 * Carries one um.rp_course_web_live_task row, which WebLiveTaskDao reads by id, status and begin
 * time.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class WebLiveTaskPo {
    Long id;
    String teacher;
    Integer status;
    Date beginTime;
    Date endTime;
    Long liveRoomNum;
    Date createTime;
}
