package com.ixtavan.robot.play.facade.enums;

/**
 * Type codes run 0 to 11 with no gaps. Each is a boxed Integer, so compare codes with equals
 * rather than ==.
 */
public class CourseLiveDataInfoType {

    //课程分片信息
    public static Integer COURSE_DATA = 0;
    //回复信息 连麦
    public static Integer REPLY_DATA = 1;
    //SMALL_IO
    public static Integer INTERACTION = 2;
    //SMALL_IO
    public static Integer NOTIFY = 3;
    //app 信息流 红包 非红包
    public static Integer RED_BAG = 4;
    //点赞信息
    public static Integer MESSAGE_LIKE = 5;
    //任务状态
    public static Integer TASK_STATUS = 6;
    //互动状态
    public static Integer INTERACTION_STATUS = 7;
    //黑名单
    public static Integer BLACK_MESSAGE = 8;
    //提问数量
    public static Integer QUESTION_COUNT = 9;
    //回顾数量
    public static Integer REVIEW_COUNT = 10;
    //账号数量
    public static Integer PEOPLE_COUNT = 11;
    
}
