/*
 * Carries one um.rp_course_question row, which CourseQuestionDao reads back by id.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class CourseQuestionPo {
    Long id;
    Long courseId;
    String content;
    String openId;
    Integer status;
    Date createTime;
    Date updateTime;
    Integer anonymous;
}
