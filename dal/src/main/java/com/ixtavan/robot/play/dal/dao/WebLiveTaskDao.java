/*
 * Declares web live task access: lookup by id, lists by status and begin time or for advanced
 * notify at a given time, field-map updates, and bulk scheduling and auto-closing.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.WebLiveTaskPo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface WebLiveTaskDao {

    WebLiveTaskPo getById(Long id);

    List<WebLiveTaskPo> getByTypeAndStatusAndBeginTime(Integer status, Date beginTime);

    List<WebLiveTaskPo> getAdvancedNotifyTask(Date now);

    long updateFields(Long id, Map<String, Object> fields);

    boolean scheduleRunningTasks(Date beginTime);

    boolean autoCloseTask();
}
