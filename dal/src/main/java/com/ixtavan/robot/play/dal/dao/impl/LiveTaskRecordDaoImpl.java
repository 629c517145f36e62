/*
 * Records the entries of a live task, each tied to its task by tid. insert writes one record and
 * returns its generated id. The readers select a task's records ordered by create_time: all of
 * them, only those with an id above a given one, or only rows whose wechat_msg_type is 34. Another
 * reader fetches a single record by id. Every reader maps rows through the shared parseRow. info
 * and opp_flag are not set by insert. Within this class, only updateTransCodeInfoAndFlag writes
 * them.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.LiveTaskRecordDao;
import com.ixtavan.robot.play.dal.po.LiveTaskRecordPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * DAO for um.rp_live_task_record. Readers return records in create_time order.
 */
@Repository("liveTaskRecordDao")
public class LiveTaskRecordDaoImpl extends AdDaoSupport implements LiveTaskRecordDao {
	private static final Logger log = LoggerFactory.getLogger(LiveTaskRecordDaoImpl.class);
	@Override
	public Long insert(final LiveTaskRecordPo liveTaskRecordPo) {
		// The statement lists eight columns, and the creator below binds exactly eight
		// placeholders in the same order. Adding a column means changing both.
		final String sql = "insert into um.rp_live_task_record(tid, type, create_time, wechat_msg_type, from_username,raw_content, uuid, update_time) values(?,?,?,?,?,?,?,?)";
		KeyHolder keyHolder = new GeneratedKeyHolder();
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(sql,
					Statement.RETURN_GENERATED_KEYS);
				ps.setObject(1, liveTaskRecordPo.getTid());
				ps.setObject(2, liveTaskRecordPo.getType());
				// new Timestamp(getTime()) cannot be built from a null date, so a missing create
				// time is bound as SQL NULL instead. The Timestamp keeps the time of day.
				if (liveTaskRecordPo.getCreateTime() != null) {
					ps.setTimestamp(3, new Timestamp(liveTaskRecordPo.getCreateTime().getTime()));
				} else {
					ps.setTimestamp(3, null);
				}
				ps.setObject(4, liveTaskRecordPo.getWechatMsgType());
				ps.setObject(5, liveTaskRecordPo.getFromUserName());
				ps.setObject(6, liveTaskRecordPo.getRawContent());
				ps.setObject(7, liveTaskRecordPo.getUuid());
				ps.setObject(8, liveTaskRecordPo.getUpdateTime());
				return ps;
			}
		}, keyHolder);
		log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
		// The id is returned as a long. The log line above prints it through intValue.
		return keyHolder.getKey().longValue();
	}

	@Override
	public List<LiveTaskRecordPo> getRowsByTaskId(Long taskId) {
		// Only create_time orders the result, so records that share a create_time come back in no
		// defined order relative to each other.
		String sql = "select * from um.rp_live_task_record where tid=? order by create_time";
		List<Object> params = new ArrayList<Object>();
		params.add(taskId);
		List<LiveTaskRecordPo> result = this.getJdbcTemplate().query(sql, params.toArray(), new RowMapper<LiveTaskRecordPo>() {
			@Override
			public LiveTaskRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
				return parseRow(rs);
			}
		});
		return result;
	}

	@Override
	public List<LiveTaskRecordPo> getRowsByTaskId(Long taskId, Long beginId) {
		// The filter uses id while the order uses create_time. With beginId 100, for example, only
		// records with id 101 and above are returned, sorted by their create times.
		String sql = "select * from um.rp_live_task_record where tid=? and id > ? order by create_time";
		List<Object> params = new ArrayList<Object>();
		params.add(taskId);
		params.add(beginId);
		List<LiveTaskRecordPo> result = this.getJdbcTemplate().query(sql, params.toArray(), new RowMapper<LiveTaskRecordPo>() {
			@Override
			public LiveTaskRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
				return parseRow(rs);
			}
		});
		return result;
	}

	@Override
	public List<LiveTaskRecordPo> getAudioRowsByTaskId(Long taskId) {
		String sql = "select * from um.rp_live_task_record where tid=? and wechat_msg_type=34 order by create_time";
		List<Object> params = new ArrayList<Object>();
		params.add(taskId);
		List<LiveTaskRecordPo> result = this.getJdbcTemplate().query(sql, params.toArray(), new RowMapper<LiveTaskRecordPo>() {
			@Override
			public LiveTaskRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
				return parseRow(rs);
			}
		});
		return result;
	}

	@Override
	public LiveTaskRecordPo getRowById(Long id) {
		String sql = "select * from um.rp_live_task_record where id=?";
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		// No matching row makes queryForObject throw EmptyResultDataAccessException. Nothing here
		// catches it, so the caller receives the exception instead of null.
		LiveTaskRecordPo result = this.getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper<LiveTaskRecordPo>() {
			@Override
			public LiveTaskRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
				return parseRow(rs);
			}
		});
		return result;
	}


	@Override
	public int updateTransCodeInfoAndFlag(Long id, String info, Integer oppFlag) {
		// The return value is the affected row count. It is 0 when no record has this id.
		String sql = "update um.rp_live_task_record set info=?, opp_flag=? where id=?";
		List<Object> params = new ArrayList<Object>();
		params.add(info);
		params.add(oppFlag);
		params.add(id);
		return this.getJdbcTemplate().update(sql, params.toArray());
	}

	/**
	 * A new SimpleDateFormat is made per call because it is not thread-safe and this bean is
	 * shared. parse reads from the start of the string, so trailing text such as fractional
	 * seconds is ignored.
	 */
	LiveTaskRecordPo parseRow(ResultSet rs) throws SQLException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LiveTaskRecordPo po = new LiveTaskRecordPo();
		po.setId(rs.getLong("id"));
		po.setTid(rs.getLong("tid"));
		po.setType(rs.getInt("type"));
		try {
			// A NULL or unparsable create_time leaves the field null instead of failing the whole
			// row.
			po.setCreateTime(sdf.parse(rs.getString("create_time")));
		} catch (Exception e) {
			po.setCreateTime(null);
		}
		try {
			// update_time gets the same treatment: NULL or text that does not parse leaves the
			// field null.
			po.setUpdateTime(sdf.parse(rs.getString("update_time")));
		} catch (Exception e) {
			po.setUpdateTime(null);
		}
		// NULL integer columns map to 0.
		po.setWechatMsgType(rs.getInt("wechat_msg_type"));
		po.setFromUserName(rs.getString("from_username"));
		po.setRawContent(rs.getString("raw_content"));
		po.setUuid(rs.getString("uuid"));
		// opp_flag reads as 0 and info as null on a record that updateTransCodeInfoAndFlag has not
		// written, if those columns hold NULL.
		po.setOppFlag(rs.getInt("opp_flag"));
		po.setInfo(rs.getString("info"));
		return po;
	}
}
