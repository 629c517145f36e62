/*
 * Reads and writes rows of the um.rp_read_opp_record table through the JdbcTemplate inherited from
 * AdDaoSupport. save inserts a record and returns the id the database generated for it. update
 * rewrites every data column of the row matching the record's id. getById loads one row back, and
 * parseRow turns that result row into a ReadOppRecordPo. Each method builds its SQL from the
 * shared TABLE constant and logs the statement before running it.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.ReadOppRecordDao;
import com.ixtavan.robot.play.dal.po.ReadOppRecordPo;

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

@Repository
public class ReadOppRecordDaoImpl extends AdDaoSupport implements ReadOppRecordDao {

    private static final Logger log = LoggerFactory.getLogger(ReadOppRecordDaoImpl.class);

    /**
     * Schema-qualified table name that each statement splices in through String.format.
     */
    private static final String TABLE = "um.rp_read_opp_record";

    @Override
    public long save(ReadOppRecordPo record) {
        // id and create_time are not in the column list, so id comes from the database and is read
        // back below through the key holder.
        final String sql = String.format("insert into %s( union_id, record_id, type, status) values(?, ?, ?, ?)", TABLE);
        log.info("sql:{}, record:{}", sql, record);
        KeyHolder keyHolder = new GeneratedKeyHolder();
        getJdbcTemplate().update(new PreparedStatementCreator() {
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                // RETURN_GENERATED_KEYS makes the driver report the new row's id, which Spring
                // then places in keyHolder after the insert.
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setObject(1, record.getUnionId());
                ps.setObject(2, record.getRecordId());
                ps.setObject(3, record.getType());
                ps.setObject(4, record.getStatus());
                return ps;
            }
        }, keyHolder);
        log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
        // getKey() reads the single generated key column, and longValue avoids truncating ids
        // beyond the int range.
        return keyHolder.getKey().longValue();
    }

    /**
     * Overwrites union_id, record_id, type and status of the row whose id equals record.getId().
     * Returns the number of affected rows, which is 0 when no row has that id.
     */
    @Override
    public int update(ReadOppRecordPo record) {
        final String sql = String.format("update %s set " +
                " union_id = ?, record_id = ?, type = ?, status = ?" +
                " where id = ?",TABLE);
        KeyHolder keyHolder = new GeneratedKeyHolder();
        log.info("sql:{}, record:{}", sql, record);
        int ret = getJdbcTemplate().update(new PreparedStatementCreator() {
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setObject(1, record.getUnionId());
                ps.setObject(2, record.getRecordId());
                ps.setObject(3, record.getType());
                ps.setObject(4, record.getStatus());
                ps.setObject(5, record.getId());
                return ps;
            }
        }, keyHolder);
        return ret;
    }

    /**
     * Returns the row with the given id, or null when the lookup fails for any reason, including
     * when no row matches. queryForObject throws on an empty result, and the outer catch logs and
     * swallows that exception.
     */
    @Override
    public ReadOppRecordPo getById(Long id) {
        try {
            String sql = String.format("select * from %s where id=?", TABLE);
            List<Object> params = new ArrayList<Object>();
            params.add(id);
            log.info("sql:{}, params:{}", sql, params);
            ReadOppRecordPo result = getJdbcTemplate().queryForObject(sql,
                    params.toArray(), new RowMapper<ReadOppRecordPo>() {

                        @Override
                        public ReadOppRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                            // A parse failure is printed and turned into a null row instead of
                            // being thrown to the caller.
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
     * Copies columns by name into a new ReadOppRecordPo. Per JDBC, getLong and getInt give 0 for
     * SQL NULL, while getTimestamp gives null.
     */
    private ReadOppRecordPo parseRow(ResultSet rs) throws Exception {
        ReadOppRecordPo result = new ReadOppRecordPo();
        result.setId(rs.getLong("id"));
        result.setUnionId(rs.getString("union_id"));
        result.setRecordId(rs.getLong("record_id"));
        result.setType(rs.getInt("type"));
        result.setStatus(rs.getInt("status"));
        result.setCreateTime(rs.getTimestamp("create_time"));
        return result;
    }
}
