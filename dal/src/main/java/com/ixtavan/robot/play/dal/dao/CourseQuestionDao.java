/*
 * Declares a single lookup of a course question row by its id.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.CourseQuestionPo;

public interface CourseQuestionDao {

    /**
     * 课件查询课件相关信息
     */
    CourseQuestionPo getCourseQuestionById(Long courseQuestionId);
}
