/*
 * Declares reading a prism record by id and resetting its creation time.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.PrismRecordPo;

import java.util.Date;

public interface PrismRecordDao {

    PrismRecordPo getById(Long recordId);

    int updateCreateTime(Long id, Date createTime);
}
