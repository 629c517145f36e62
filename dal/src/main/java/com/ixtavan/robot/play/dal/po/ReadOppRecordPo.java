/*
 * Carries one um.rp_read_opp_record row, which ReadOppRecordDao saves, updates and reads.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class ReadOppRecordPo {
    Long id;
    String unionId;
    Long recordId;
    Integer type;
    Integer status;
    Date createTime;
}
