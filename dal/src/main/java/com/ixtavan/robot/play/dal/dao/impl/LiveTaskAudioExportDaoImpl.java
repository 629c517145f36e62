/*
 * Stores and reads rows of the audio export table through the JdbcTemplate that AdDaoSupport
 * provides. A lookup by live room number maps the single matching row through parseRow and turns
 * "no row" into null. save inserts a row and returns the id the database generated for it. update
 * rewrites every data column of the row named by the object's id, and updateFields writes only the
 * columns given in a map. The methods share only the static table name and logger, so they can be
 * called in any order.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.LiveTaskAudioExportDao;
import com.ixtavan.robot.play.dal.po.LiveTaskAudioExportPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * DAO for um.rp_live_task_audio_export. Every value is bound through a placeholder, and the table
 * name always comes from TABLE.
 */
@Repository
public class LiveTaskAudioExportDaoImpl extends AdDaoSupport implements LiveTaskAudioExportDao {
	private static final Logger log = LoggerFactory.getLogger(LiveTaskAudioExportDaoImpl.class);
	private static final String TABLE = "um.rp_live_task_audio_export";

	@Override
	public LiveTaskAudioExportPo getByLiveRoomNum(Long liveRoomNum) {
		String sql = String.format("select * from %s where live_room_num=?", TABLE);
		List<Object> params = new ArrayList<Object>();
		params.add(liveRoomNum);
		log.info(sql);
		log.info(params.toString());
		LiveTaskAudioExportPo result = null;
		try {
			// queryForObject expects exactly one row. Two or more rows for the same room number
			// raise IncorrectResultSizeDataAccessException, which the catch below does not handle,
			// so it reaches the caller.
			result = this.getJdbcTemplate().queryForObject(sql, params.toArray(),
					new RowMapper<LiveTaskAudioExportPo>() {
						@Override
						public LiveTaskAudioExportPo mapRow(ResultSet rs, int rowNum) throws SQLException {
							return parseRow(rs);
						}
					});
		} catch (EmptyResultDataAccessException e) {
			// Only the no-row case becomes null. Other data access errors propagate to the caller.
			return null;
		}
		return result;
	}

	@Override
	public int save(LiveTaskAudioExportPo task) {
		// id is not in the column list: the database generates it, and keyHolder receives it after
		// the update.
		String sql = String.format("insert into %s(tid, opp_flag, mp3_address, live_room_num) values(?,?,?,?)", TABLE);
		KeyHolder keyHolder = new GeneratedKeyHolder();
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				ps.setObject(1, task.getTid());
				ps.setObject(2, task.getOppFlag());
				ps.setObject(3, task.getMp3Address());
				ps.setObject(4, task.getLiveRoomNum());
				return ps;
			}
		}, keyHolder);
		log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
		// getKey reads the single generated key, which is the new row's id, and it is returned as
		// an int to match the method's return type.
		return keyHolder.getKey().intValue();
	}

	@Override
	public long updateFields(Long id, Map<String, Object> paramsMap) {
		// Returning -1 without touching the database lets callers tell "nothing to do" apart from
		// 0, which means the update ran but matched no row.
		if (null == paramsMap || paramsMap.size() == 0 || null == id)
			return -1;
		String sql = String.format("update %s set ", TABLE);
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Each entry appends "key=?," and adds its value in the same step, so placeholders and
			// params stay aligned in map iteration order. For example, {opp_flag=2,
			// mp3_address=a.mp3} builds "update um.rp_live_task_audio_export set  opp_flag=?,
			// mp3_address=?,".
			sql = String.format("%s %s=?,", sql, key);
			params.add(value);
		}
		// drop the trailing comma after the last placeholder
		sql = sql.replaceAll("\\?,$", "\\?");
		// Continuing the example, the final statement is "... set  opp_flag=?, mp3_address=? where
		// id=?" with params [2, a.mp3, id].
		sql = String.format("%s where id=?", sql);
		// id goes last to match the placeholder in the where clause.
		params.add(id);
		log.info("sql:{}, params:{}, id:{}", sql, params, id);
		// update returns the number of affected rows, widened here to long. It is 0 when no row
		// has this id.
		int ret = this.getJdbcTemplate().update(sql, params.toArray());
		return ret;
	}

	@Override
	public int update(LiveTaskAudioExportPo task) {
		// All four columns are written from task, so every one of them takes the object's current
		// value. Use updateFields to change only a subset.
		String sql = String.format(
				"update %s set tid = ?, opp_flag = ?, mp3_address = ?, live_room_num = ? where id = ? ", TABLE);
		KeyHolder keyHolder = new GeneratedKeyHolder();
		log.info("updateStatus - sql:{}, LiveTaskAudioExportPo:{}", sql, task);
		int ret = this.getJdbcTemplate().update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				ps.setObject(1, task.getTid());
				ps.setObject(2, task.getOppFlag());
				ps.setObject(3, task.getMp3Address());
				ps.setObject(4, task.getLiveRoomNum());
				ps.setObject(5, task.getId());
				return ps;
			}
		}, keyHolder);
		// ret is the affected row count. It is 0 when no row matches task.getId().
		return ret;
	}

	/**
	 * SQL NULL in the numeric columns comes back as 0, because getLong and getInt return 0 for
	 * NULL.
	 */
	private LiveTaskAudioExportPo parseRow(ResultSet rs) throws SQLException {
		LiveTaskAudioExportPo po = new LiveTaskAudioExportPo();
		po.setId(rs.getLong("id"));
		po.setTid(rs.getLong("tid"));
		po.setOppFlag(rs.getInt("opp_flag"));
		po.setMp3Address(rs.getString("mp3_address"));
		// update_time is read here, but no write in this class sets it.
		po.setUpdateTime(rs.getTimestamp("update_time"));
		po.setLiveRoomNum(rs.getLong("live_room_num"));
		return po;
	}
}
