/*
 * Inserts one live-task charge record into um.rp_live_task_charge_info through the inherited
 * JdbcTemplate and returns the id the database generated for the new row. The four bound values
 * come from the given object's getters.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.LiveTaskChargeInfoDao;
import com.ixtavan.robot.play.dal.po.LiveTaskChargeInfoPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository("liveTaskChargeInfoDao")
public class LiveTaskChargeInfoDaoImpl extends AdDaoSupport implements LiveTaskChargeInfoDao {
	private static final Logger log = LoggerFactory.getLogger(LiveTaskChargeInfoDaoImpl.class);
	@Override
	public int insert(LiveTaskChargeInfoPo task) {
		final String sql = "insert into um.rp_live_task_charge_info(tid, charge_chatroom, charge_chatroom_cnt, live_room_num)  values(?,?,?,?)";
		log.info("创建收费任务,sql:{}, task:{}",sql, task);
		KeyHolder keyHolder = new GeneratedKeyHolder();
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				// RETURN_GENERATED_KEYS lets the driver hand the new id back into keyHolder;
				// without it getKey() would have nothing to read.
				PreparedStatement ps = connection.prepareStatement(sql,
						Statement.RETURN_GENERATED_KEYS);
				ps.setObject(1, task.getTid());
				ps.setObject(2, task.getChargeChatroom());
				ps.setObject(3, task.getChargeChatroomCount());
				ps.setObject(4, task.getLiveRoomNum());
				return ps;
			}
		}, keyHolder);
		log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
		// getKey() expects a single generated column. If none comes back it is null and intValue()
		// throws, and a key above Integer.MAX_VALUE is narrowed.
		return keyHolder.getKey().intValue();
	}

}
