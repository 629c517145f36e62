/*
 * Carries one um.rp_course_live_data row between CourseLiveDataDao and its callers; Lombok @Data
 * generates the accessors, and its equals compares every field.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class CourseLiveDataPo {
    Long id;
    String content;
    Integer source;
    String userName;
    String headImgUrl;
    String wechatId;
    String unionId;
    Integer dataType;
    Long liveRoomNum;
    Integer amrFileFlag;
    Integer mp3FileFlag;
    Integer type;
    Integer infoType;
    String info;
    Integer likeCount;
    Integer identity;
    Date createTime;
}
