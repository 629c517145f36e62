/*
 * Declares save, update and id lookup for read opp record rows.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.ReadOppRecordPo;

public interface ReadOppRecordDao {
	long save(ReadOppRecordPo readOppRecordPo);
	int update(ReadOppRecordPo readOppRecordPo);
	ReadOppRecordPo getById(Long id);
}
