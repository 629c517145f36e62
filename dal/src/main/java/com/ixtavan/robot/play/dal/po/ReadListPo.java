/*
 * Carries one um.rp_read_list row for ReadListDao, counters included.
 */
package com.ixtavan.robot.play.dal.po;

import lombok.Data;

@Data
public class ReadListPo {
    Long id;
    String unionId;
    String name;
    Integer uv;
    Integer like;
    Integer play;
}
