/*
 * Stores and reads read-list rows, each holding union_id, name and the counters uv, like and play.
 * save inserts a row and returns its generated id. update rewrites every column of the row that
 * matches the object's id. The lookups by id and by union_id both map through the shared parseRow.
 * They, like the ratio query, catch every exception and log it, then return null or 0 in its
 * place, so no data access exception reaches callers of these three methods.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.ReadListDao;
import com.ixtavan.robot.play.dal.po.ReadListPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
 * DAO for um.rp_read_list. The column `like` is backquoted in SQL because LIKE is a reserved word
 * in MySQL.
 */
@Repository
public class ReadListDaoImpl extends AdDaoSupport implements ReadListDao {
	private static final Logger log = LoggerFactory.getLogger(ReadListDaoImpl.class);
	private static final String TABLE =  "um.rp_read_list";

	@Override
	public long save(final ReadListPo listPo) {
		final String sql = String.format("insert into %s(union_id, name, uv, `like`, play) values(?, ?, ?, ?, ?)", TABLE);
		log.info("sql:{}, listPo:{}", sql,listPo);
		KeyHolder keyHolder = new GeneratedKeyHolder();
		this.getJdbcTemplate().update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				ps.setObject(1, listPo.getUnionId());
				ps.setObject(2, listPo.getName());
				ps.setObject(3, listPo.getUv());
				ps.setObject(4, listPo.getLike());
				ps.setObject(5, listPo.getPlay());
				return ps;
			}
		}, keyHolder);
		log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
		// The generated id is returned as a long. Only the log line narrows it with intValue.
		return keyHolder.getKey().longValue();
	}

	@Override
	public int update(final ReadListPo listPo) {
		// union_id is rewritten along with the counters, so the object must carry the row's
		// current union_id or the row is re-keyed.
		final String sql = String.format("update %s set  union_id = ?, name = ?, uv = ?, `like` = ?,  play = ? where id = ?", TABLE);
		KeyHolder keyHolder = new GeneratedKeyHolder();
		log.info("sql:{}, listPo:{}", sql,listPo);
		int ret = this.getJdbcTemplate().update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				ps.setObject(1, listPo.getUnionId());
				ps.setObject(2, listPo.getName());
				ps.setObject(3, listPo.getUv());
				ps.setObject(4, listPo.getLike());
				ps.setObject(5, listPo.getPlay());
				ps.setObject(6, listPo.getId());
				return ps;
			}
		}, keyHolder);
		return ret;
	}

	@Override
	public ReadListPo getById(Long id) {
		try {
			String sql = String.format("select * from %s where id=?", TABLE);
			List<Object> params = new ArrayList<Object>();
			params.add(id);
			log.info("sql:{}, params:{}", sql,params);
			// With no row, queryForObject throws EmptyResultDataAccessException. The outer catch
			// logs it as an error and returns null, so a null result may mean no row, a failed
			// query, or a row that failed mapping.
			ReadListPo result = this.getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper< ReadListPo>() {
				@Override
				public ReadListPo mapRow(ResultSet rs, int rowNum) throws SQLException {
					// If mapping the row fails, the row becomes null instead of aborting the
					// query. The stack trace goes to stderr only.
					try {
						return parseRow(rs);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});
			return result;
		} catch (Exception e) {
			log.error("",e);
			return null;
		}
	}


	@Override
	public ReadListPo getByUnionId(String unionId) {
		try {
			// If several rows share a union_id, queryForObject raises
			// IncorrectResultSizeDataAccessException, and the catch below turns it into null as
			// well.
			String sql = String.format("select * from %s where union_id=?", TABLE);
			List<Object> params = new ArrayList<Object>();
			params.add(unionId);
			log.info("sql:{}, params:{}", sql,params);
			ReadListPo result = this.getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper< ReadListPo>() {
				@Override
				public ReadListPo mapRow(ResultSet rs, int rowNum) throws SQLException {
					try {
						return parseRow(rs);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});
			return result;
		} catch (Exception e) {
			log.error("",e);
			return null;
		}

	}

	@Override
	public Float getLikeWinRatio(Integer like) {
		try {
			// The IF yields NULL for rows above the threshold, and COUNT skips NULLs, so the
			// numerator counts rows with `like` <= the argument. For example, 10 rows of which 7
			// have `like` <= 50 give 7/10 = 0.7. A null argument makes every comparison NULL, so
			// the ratio is 0 when the table has rows.
			String sql =  String.format("SELECT count(if(`like`<=?,true,null))/count(1) as ratio from %s", TABLE);
			List<Object> params = new ArrayList<Object>();
			params.add(like);
			return getJdbcTemplate().queryForObject(sql, params.toArray(), Float.class);
		} catch (Exception e) {
			log.warn("",e);
		}
		// Reached only when the query threw, so a failure reads as a ratio of 0.
		return 0f;
	}

	/**
	 * The method declares Exception, so both mappers must catch it. They turn a failure into a
	 * null row.
	 */
	private ReadListPo parseRow(ResultSet rs) throws Exception  {
		ReadListPo result = new ReadListPo();
		result.setId(rs.getLong("id"));
		result.setUnionId(rs.getString("union_id"));
		result.setName(rs.getString("name"));
		// NULL in uv, like or play reads as 0, because getInt returns 0 for SQL NULL.
		result.setUv(rs.getInt("uv"));
		// Column labels in ResultSet getters are not SQL, so "like" needs no backquotes here.
		result.setLike(rs.getInt("like"));
		result.setPlay(rs.getInt("play"));
		return result;
	}

}
