/*
 * Declares read record persistence: save and update, lookups by id, id list, union id or union id
 * within a time range, and updates of status or one named column.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.ReadRecordPo;

import java.util.Date;
import java.util.List;

public interface ReadRecordDao {
	long save(ReadRecordPo readRecordPo);
	int update(ReadRecordPo readRecordPo);
	ReadRecordPo getById(Long id);
	List<ReadRecordPo> getByUnionId(String unionId);
	List<ReadRecordPo> getByIds(List<Long> ids);
	List<ReadRecordPo> getByUnionIdAndTime(String unionId, Date startTime, Date endTime);
	boolean updateStatus (Long id,Integer status);
	boolean updateColumn(Long id,String columnName,Object columnValue);
}
