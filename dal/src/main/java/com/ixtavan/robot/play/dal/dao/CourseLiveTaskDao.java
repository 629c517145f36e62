/*
 * Declares a lookup of a course live task by live room number and a field-map update by id.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.CourseLiveTaskPo;

import java.util.Map;

public interface CourseLiveTaskDao {

    CourseLiveTaskPo getByLiveRoomNum(Long liveRoomNum);

    long updateFields(Long id, Map<String, Object> fields);

}
