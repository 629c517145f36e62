/*
 * Stores and reads rows of um.rp_read_record through the JdbcTemplate that AdDaoSupport provides.
 * save inserts a row and returns its generated id. update rewrites all nine writable columns for
 * one id, while updateStatus and updateColumn each change a single column and report whether any
 * row matched. The four read methods select whole rows by id, by union_id, by a list of ids, or by
 * union_id within a time window, and each one maps rows through parseRow. Read methods catch any
 * exception, log it and return null, so a null result means a failure and an empty list means no
 * match.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.ReadRecordDao;
import com.ixtavan.robot.play.dal.po.ReadRecordPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * DAO for um.rp_read_record. Single-row writes bind fields by position, and every read maps rows
 * through parseRow.
 */
@Repository
public class ReadRecordDaoImpl extends AdDaoSupport implements ReadRecordDao {

    private static final Logger log = LoggerFactory.getLogger(ReadRecordDaoImpl.class);

    private static final String TABLE = "um.rp_read_record";

    /**
     * save has no catch, so a failed insert reaches the caller as the exception JdbcTemplate
     * translates it into, and no id is returned.
     */
    @Override
    public long save(ReadRecordPo record) {
        // There are nine placeholders, bound below in this exact column order; id and create_time
        // are left to the database.
        final String sql = String.format("insert into %s( union_id, list_id, name, cover, " +
                " audio_url, uv, `like`, play, " +
                " status) values(?, ?, ?, ?, ?, ?, ?, ?, ?)", TABLE);
        log.info("sql:{}, record:{}", sql, record);
        KeyHolder keyHolder = new GeneratedKeyHolder();
        // JdbcTemplate passes in a connection it manages, runs the statement this creator builds,
        // and then fills keyHolder from the statement's generated keys.
        getJdbcTemplate().update(new PreparedStatementCreator() {
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                // RETURN_GENERATED_KEYS lets keyHolder capture the new row's id, which save
                // returns.
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setObject(1, record.getUnionId());
                ps.setObject(2, record.getListId());
                ps.setObject(3, record.getName());
                ps.setObject(4, record.getCover());
                ps.setObject(5, record.getAudioUrl());
                ps.setObject(6, record.getUv());
                ps.setObject(7, record.getLike());
                ps.setObject(8, record.getPlay());
                ps.setObject(9, record.getStatus());
                return ps;
            }
        }, keyHolder);
        // The key is read here first for logging, so an insert that yields no generated key makes
        // this line throw before save returns.
        log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
        // longValue is what is returned, so ids beyond the int range come back intact even though
        // the logged int would wrap.
        return keyHolder.getKey().longValue();
    }

    @Override
    public int update(ReadRecordPo record) {
        // The set columns keep the order used in save, and id is bound tenth for the where clause.
        final String sql = String.format("update %s set " +
                " union_id = ?, list_id = ?, name = ?, cover = ?, " +
                " audio_url = ?, uv = ?, `like` = ?, play = ?, " +
                " status = ? where id = ?",TABLE);
        KeyHolder keyHolder = new GeneratedKeyHolder();
        log.info("sql:{}, record:{}", sql, record);
        int ret = getJdbcTemplate().update(new PreparedStatementCreator() {
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setObject(1, record.getUnionId());
                ps.setObject(2, record.getListId());
                ps.setObject(3, record.getName());
                ps.setObject(4, record.getCover());
                ps.setObject(5, record.getAudioUrl());
                ps.setObject(6, record.getUv());
                ps.setObject(7, record.getLike());
                ps.setObject(8, record.getPlay());
                ps.setObject(9, record.getStatus());
                // id is bound last to match the placeholder in the where clause; a null id matches
                // no row, because id = NULL is never true in SQL.
                ps.setObject(10, record.getId());
                return ps;
            }
        }, keyHolder);
        // Number of rows changed; 0 when no row has this id.
        return ret;
    }

    @Override
    public boolean updateStatus(final Long id, final Integer status) {
        // Returns true only when at least one row was changed.
        final String sql = String.format("update %s set status = ? where id = ?", TABLE);
        KeyHolder keyHolder = new GeneratedKeyHolder();
        log.info("sql:{}, id:{}, status:{}", sql, id, status);
        int ret = getJdbcTemplate().update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                // The bind order follows the placeholders from left to right: the set value first,
                // then the where value.
                ps.setObject(1, status);
                ps.setObject(2, id);
                return ps;
            }
        }, keyHolder);
        return ret > 0;
    }

    @Override
    public boolean updateColumn(final Long id, final String columnName, final Object obj) {
        // Only obj is bound as a parameter. columnName becomes part of the statement text as
        // given, so it must name a column of this table.
        final String sql = String.format("update %s set %s = ? where id = ?", TABLE, columnName);
        KeyHolder keyHolder = new GeneratedKeyHolder();
        log.info("sql:{}, id:{}, column:{}, obj:{}", sql, id, columnName, obj);
        int ret = getJdbcTemplate().update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                // obj goes through setObject, so the driver picks the SQL type from obj's Java
                // class.
                ps.setObject(1, obj);
                ps.setObject(2, id);
                return ps;
            }
        }, keyHolder);
        // false when no row has this id.
        return ret > 0;
    }

    @Override
    public ReadRecordPo getById(Long id) {
        // Any failure inside this try, including a row count other than one, is logged by the
        // catch below and turned into a null result.
        try {
            String sql = String.format("select * from %s where id=?", TABLE);
            List<Object> params = new ArrayList<Object>();
            params.add(id);
            log.info("sql:{}, params:{}", sql, params);
            // queryForObject needs exactly one row, and Spring throws on zero or on several. For
            // an id with no row, the caller gets null plus an error log entry.
            ReadRecordPo result = getJdbcTemplate().queryForObject(sql,
                    params.toArray(), new RowMapper<ReadRecordPo>() {

                        @Override
                        public ReadRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                            try {
                                // If parseRow throws, the stack trace goes to standard error and
                                // the row maps to null, so result can be null even when the row
                                // exists.
                                return parseRow(rs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
            return result;
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    @Override
    public List<ReadRecordPo> getByUnionId(String unionId) {
        try {
            // Every row for the union_id is returned, in whatever order the database yields,
            // because there is no order by.
            String sql = String.format("select * from %s where union_id=?", TABLE);
            List<Object> params = new ArrayList<Object>();
            params.add(unionId);
            log.info("sql:{}, params:{}", sql, params);
            // query returns an empty list when no row matches, so null from this method means an
            // exception was caught.
            List<ReadRecordPo> result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<ReadRecordPo>() {

                @Override
                public ReadRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                    try {
                        // A row that fails to parse shows up in the list as a null element; it is
                        // not skipped.
                        return parseRow(rs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            return result;
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    @Override
    public List<ReadRecordPo> getByIds(List<Long> ids) {
        // A null ids list throws at the loop below and is caught, so the method returns null.
        try {
            // The ids are written straight into the statement text, so params stays empty and is
            // only logged.
            String sql = String.format("select * from %s where id in(", TABLE);
            for(Long record_id : ids) {
                sql = sql + record_id + ",";
            }
            sql = sql + ")";
            // The trailing comma is removed before the closing bracket. For ids [3, 7], "in(3,7,)"
            // becomes "in(3,7)".
            sql = sql.replaceAll(",\\)", "\\)");
            List<Object> params = new ArrayList<Object>();
            log.info("sql:{}, params:{}", sql, params);
            // params is empty, so the statement runs with no bound parameters.
            List<ReadRecordPo> result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<ReadRecordPo>() {

                @Override
                public ReadRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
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
            log.error("", e);
        }
        return null;
    }

    /**
     * Both bounds are exclusive, so a row created exactly at beginTime or at endTime is left out.
     * A null bound makes its comparison unknown, so no rows come back.
     */
    @Override
    public List<ReadRecordPo> getByUnionIdAndTime(String unionId, Date beginTime, Date endTime) {
        try {
            String sql = String.format("select * from %s where union_id=? and create_time > ? and create_time < ?", TABLE);
            List<Object> params = new ArrayList<Object>();
            params.add(unionId);
            params.add(beginTime);
            params.add(endTime);
            log.info("sql:{}, params:{}", sql, params);
            List<ReadRecordPo> result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<ReadRecordPo>() {

                @Override
                public ReadRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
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
            log.error("", e);
        }
        return null;
    }

    /**
     * audio_url_key and media_id are read here even though save and update never write them.
     */
    private ReadRecordPo parseRow(ResultSet rs) throws Exception {
        ReadRecordPo result = new ReadRecordPo();
        result.setId(rs.getLong("id"));
        result.setUnionId(rs.getString("union_id"));
        // getLong and getInt return 0 for SQL NULL, so a NULL list_id, uv, like, play or status
        // reads back as 0, not null.
        result.setListId(rs.getLong("list_id"));
        result.setName(rs.getString("name"));
        result.setCover(rs.getString("cover"));
        result.setAudioUrl(rs.getString("audio_url"));
        result.setAudioUrlKey(rs.getString("audio_url_key"));
        result.setMediaId(rs.getString("media_id"));
        result.setUv(rs.getInt("uv"));
        // The column label is given as plain like. Backticks are needed only where like appears as
        // a column name inside statement text, as in save and update.
        result.setLike(rs.getInt("like"));
        result.setPlay(rs.getInt("play"));
        result.setStatus(rs.getInt("status"));
        // getTimestamp returns null for a NULL create_time.
        result.setCreateTime(rs.getTimestamp("create_time"));
        return result;
    }
}
