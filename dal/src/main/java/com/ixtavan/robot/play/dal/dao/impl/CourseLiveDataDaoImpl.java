/*
 * Reads and writes rows of the um.rp_course_live_data table through the JdbcTemplate inherited
 * from AdDaoSupport. Every query hands each result row to parseRow, which builds a
 * CourseLiveDataPo from the columns by name. save inserts a new row and returns the id the
 * database generated for it. getById turns an empty result into null, and getByIds returns null
 * for null or empty input. likeCountInc and updateFields change existing rows in place, and each
 * method logs its SQL and parameters before running it.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.CourseLiveDataDao;
import com.ixtavan.robot.play.dal.po.CourseLiveDataPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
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

@Repository
public class CourseLiveDataDaoImpl extends AdDaoSupport implements CourseLiveDataDao{
	private static final Logger log = LoggerFactory.getLogger(CourseLiveDataDaoImpl.class);

	/**
	 * Schema-qualified table name, formatted into every statement in this class.
	 */
	private static final String TABLE = "um.rp_course_live_data";

	@Override
	public CourseLiveDataPo getById(Long id) {
		String sql = String.format("select * from %s where id=?", TABLE);
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		log.info("sql:{}, params:{}", sql, params);
		CourseLiveDataPo result = null;
		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, and that
			// is turned into null below; other data-access exceptions, such as more than one
			// match, reach the caller.
			result = getJdbcTemplate().queryForObject(sql, params.toArray(),
					new RowMapper<CourseLiveDataPo>() {
						@Override
						public CourseLiveDataPo mapRow(ResultSet rs, int rowNum) throws SQLException {
							return parseRow(rs);
						}

					});
		} catch (EmptyResultDataAccessException e) {
			return null;
		}

		return result;
	}

	@Override
	public List<CourseLiveDataPo> getByIds(List<Long> ids) {
		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if (null == ids || ids.size() == 0) {
			return null;
		}
		// The ids go into the SQL text itself, each followed by a comma, so the params list stays
		// empty.
		String sql = String.format("select * from %s where id in( ", TABLE);
		for (Long id : ids) {
			sql += id + ",";
		}
		sql += ")";
		// Drops the comma left after the last id: for ids [5, 9] the text 'id in( 5,9,)' becomes
		// 'id in( 5,9)'.
		sql = sql.replaceAll(",\\)", "\\)");
		List<Object> params = new ArrayList<Object>();
		log.info("sql:{}, params:{}", sql, params);
		List<CourseLiveDataPo> result = null;
		try {
			result = getJdbcTemplate().query(sql, params.toArray(),
					new RowMapper<CourseLiveDataPo>() {
						@Override
						public CourseLiveDataPo mapRow(ResultSet rs, int rowNum) throws SQLException {
							return parseRow(rs);
						}

					});
		} catch (EmptyResultDataAccessException e) {
			return null;
		}

		return result;
	}

	@Override
	public List<CourseLiveDataPo> getByLiveRoomNum(Long liveRoomNum,Long offsetId) {
		// Only rows whose id is greater than offsetId and whose info_type is 0, 1, 2 or 4 are
		// returned; there is no ORDER BY, so row order is left to the database.
		String sql = String.format("select * from %s where live_room_num=? and id>? and info_type in(0,1,2,4)", TABLE);
		List<Object> params = new ArrayList<Object>();
		params.add(liveRoomNum);
		params.add(offsetId);
		log.info("sql:{}, params:{}", sql, params);
		List<CourseLiveDataPo> result = null;
		try {
			result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<CourseLiveDataPo>() {
				@Override
				public CourseLiveDataPo mapRow(ResultSet rs, int rowNum) throws SQLException {
					return parseRow(rs);
				}
			});
		} catch (EmptyResultDataAccessException e) {
			return null;
		}

		return result;
	}

	@Override
	public List<CourseLiveDataPo> getAudioMessageByLiveRoomNum(Long liveRoomNum) {
		// Restricted to data_type 34 and sorted by ascending id, unlike getByLiveRoomNum.
		String sql = String.format("select * from %s where live_room_num=? and data_type=34 order by id", TABLE);
		List<Object> params = new ArrayList<Object>();
		params.add(liveRoomNum);
		List<CourseLiveDataPo> result = null;
		log.info("sql:{}, params:{}", sql, params);
		try {
			result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<CourseLiveDataPo>() {
				@Override
				public CourseLiveDataPo mapRow(ResultSet rs, int rowNum) throws SQLException {
					return parseRow(rs);
				}
			});
		} catch (EmptyResultDataAccessException e) {
			return null;
		}

		return result;
	}

	@Override
	public boolean likeCountInc(Long id) {
		// The increment happens inside the UPDATE, so the database reads and writes the count in
		// one statement instead of this code reading it first.
		String sql = String.format("update %s set like_count=like_count+1 where id=?", TABLE);
		List<Object> params = new ArrayList<Object>();
		params.add(id);
		log.info("sql:{}, params:{}", sql, params);

		int ret = getJdbcTemplate().update(sql, params.toArray());

		// True when at least one row matched the id; a missing id gives false rather than an
		// exception.
		return ret > 0;
	}

	@Override
	public long updateFields(Long id, Map<String, Object> paramsMap) {
		// Returns -1 without touching the database when there is nothing to set or no id;
		// otherwise the result is the affected row count.
		if (null == paramsMap || paramsMap.size() == 0 || null == id) {
			return -1;
		}
		String sql = String.format("update %s set ", TABLE);

		List<Object> params = new ArrayList<Object>();
		// Each map key becomes a column name written into the SQL text, and each value is bound as
		// a parameter. Both happen in the same pass, so placeholder order matches params order.
		for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			sql = String.format("%s %s=?,", sql, key);
			params.add(value);
		}
		// Strips the comma after the last placeholder: for keys {content, info} the text 'set
		// content=?, info=?,' becomes 'set  content=?, info=?'. Then ' where id=?' is appended and
		// id is added as the last parameter.
		sql = sql.replaceAll("\\?,$", "\\?");
		sql = String.format("%s where id=?", sql);
		params.add(id);

		log.info("sql:{}, params:{}, id:{}", sql, params, id);

		int ret = getJdbcTemplate().update(sql, params.toArray());

		return ret;
	}

	@Override
	public long save(final CourseLiveDataPo courseLiveDataPo) {
	    // The fourteen columns listed here map one to one, in order, to parameter indexes 1 to 14
	    // set below; id, like_count and create_time are not supplied.
	    final String sql = String.format("insert into %s(" +
	                    " content, source, user_name, head_img_url, " +
	                    " wechat_id, union_id, data_type, live_room_num, " +
	                    " amr_file_flag, mp3_file_flag, type, info_type, " +
	                    "info, identity) " +
	                    "values(" +
	                    " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", TABLE);

	    log.info("sql:{}, courseLiveDataPo:{}", sql, courseLiveDataPo);

	    KeyHolder keyHolder = new GeneratedKeyHolder();
	    getJdbcTemplate().update(new PreparedStatementCreator() {

	        public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
	            // RETURN_GENERATED_KEYS lets the GeneratedKeyHolder receive the key the database
	            // assigns to the new row, which save returns as the new id.
	            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

	            ps.setObject(1, courseLiveDataPo.getContent());
	            ps.setObject(2, courseLiveDataPo.getSource());
	            ps.setObject(3, courseLiveDataPo.getUserName());
	            ps.setObject(4, courseLiveDataPo.getHeadImgUrl());
	            ps.setObject(5, courseLiveDataPo.getWechatId());
	            ps.setObject(6, courseLiveDataPo.getUnionId());
	            ps.setObject(7, courseLiveDataPo.getDataType());
	            ps.setObject(8, courseLiveDataPo.getLiveRoomNum());
	            ps.setObject(9, courseLiveDataPo.getAmrFileFlag());
	            ps.setObject(10, courseLiveDataPo.getMp3FileFlag());
	            ps.setObject(11, courseLiveDataPo.getType());
	            ps.setObject(12, courseLiveDataPo.getInfoType());
	            ps.setObject(13, courseLiveDataPo.getInfo());
	            ps.setObject(14, courseLiveDataPo.getIdentity());

	            return ps;
	        }
	    }, keyHolder);

	    log.info("keyHolder.getKey().longValue(): " + keyHolder.getKey().longValue());
	    return keyHolder.getKey().longValue();
	}

	/**
	 * Builds a CourseLiveDataPo from the current row by column name and is used by every query's
	 * RowMapper. Any failure, including a create_time that is null or not in 'yyyy-MM-dd HH:mm:ss'
	 * form, is logged and turns the row into null, so result lists can contain null entries.
	 */
	CourseLiveDataPo parseRow(ResultSet rs) {
		try {
			// A new SimpleDateFormat is made on each call because instances of that class are not
			// thread-safe and must not be shared across concurrent queries.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final CourseLiveDataPo courseLiveDataPo = new CourseLiveDataPo();
            courseLiveDataPo.setId(rs.getLong("id"));
            courseLiveDataPo.setContent(rs.getString("content"));
            // getInt and getLong return 0 for SQL NULL, so null numeric columns read back as 0.
            courseLiveDataPo.setSource(rs.getInt("source"));
            courseLiveDataPo.setUserName(rs.getString("user_name"));
            courseLiveDataPo.setHeadImgUrl(rs.getString("head_img_url"));
            courseLiveDataPo.setWechatId(rs.getString("wechat_id"));
            courseLiveDataPo.setUnionId(rs.getString("union_id"));
            courseLiveDataPo.setDataType(rs.getInt("data_type"));
            courseLiveDataPo.setLiveRoomNum(rs.getLong("live_room_num"));
            courseLiveDataPo.setAmrFileFlag(rs.getInt("amr_file_flag"));
            courseLiveDataPo.setMp3FileFlag(rs.getInt("mp3_file_flag"));
            courseLiveDataPo.setType(rs.getInt("type"));
            courseLiveDataPo.setInfoType(rs.getInt("info_type"));
            courseLiveDataPo.setInfo(rs.getString("info"));
            courseLiveDataPo.setLikeCount(rs.getInt("like_count"));
            courseLiveDataPo.setIdentity(rs.getInt("identity"));
			courseLiveDataPo.setCreateTime(sdf.parse(rs.getString("create_time")));

			return courseLiveDataPo;
		} catch (Exception e) {
			log.info("", e);
		}

		return null;
	}


}
