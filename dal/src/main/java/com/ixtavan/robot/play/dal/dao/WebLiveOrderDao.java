/*
 * Declares fetching the web live orders of a course, optionally filtered by status.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.WebLiveOrderPo;

import java.util.List;

public interface WebLiveOrderDao {

    List<WebLiveOrderPo> getOrdersByCourseId(Long courseId);

    List<WebLiveOrderPo> getOrdersByCourseId(Long courseId, Integer status);
}
