/*
 * Carries one um.rp_read_record row, which ReadRecordDao saves, updates and finds by id, union id
 * or time window.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class ReadRecordPo {
    Long id;
    String unionId;
    Long listId;
    String name;
    String cover;
    String audioUrl;
    String audioUrlKey;
    String mediaId;
    Integer uv;
    Integer like;
    Integer play;
    Integer status;
    Date createTime;
}
