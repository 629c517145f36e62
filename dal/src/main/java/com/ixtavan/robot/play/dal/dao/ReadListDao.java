/*
 * Declares save, update and id or union id lookups for read list rows, plus a like-win ratio
 * query.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.ReadListPo;

public interface ReadListDao {
	long save(ReadListPo readListPo);
	int update(ReadListPo readListPo);
	ReadListPo getById(Long id);
	ReadListPo getByUnionId(String unionId);
	Float getLikeWinRatio(Integer like);
}
