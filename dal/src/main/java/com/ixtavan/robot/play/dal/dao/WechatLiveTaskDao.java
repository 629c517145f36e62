/*
 * Declares wechat live task access: lookups by id or live room number, lists by type, status and
 * begin time, audition tasks for a date, tasks for a begin and end time or by type and status, and
 * field-map updates.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.WechatLiveTaskPo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface WechatLiveTaskDao {

    WechatLiveTaskPo getById(Long id);

    WechatLiveTaskPo getByNum(Long liveRoomNum);

    List<WechatLiveTaskPo> getByTypeAndStatusAndBeginTime(Integer type, Integer status, Date beginTime);

    List<WechatLiveTaskPo> getAuditionTasks(Date date);

    long updateFields(Long id, Map<String, Object> updateFields);

    List<WechatLiveTaskPo> getByBeginTimeDuration(Date beginTime, Date endTime);

    List<WechatLiveTaskPo> getTaskByTypeAndStatus(Integer type, Integer status);
}
