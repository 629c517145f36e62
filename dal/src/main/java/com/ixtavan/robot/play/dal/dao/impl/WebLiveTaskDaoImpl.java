/*
 * Reads and updates rows of um.rp_course_web_live_task. The read methods fetch one task by id, or
 * a list filtered by status and begin_time, and map every row through parseRow. updateFields
 * writes any set of columns for one id. scheduleRunningTasks and autoCloseTask change status in
 * bulk by comparing begin_time or end_time with a given moment or with the current one. Besides
 * the empty single-row case in getById, exceptions are not caught here and reach the caller.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.WebLiveTaskDao;
import com.ixtavan.robot.play.dal.po.WebLiveTaskPo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * DAO for um.rp_course_web_live_task. Status moves from 0 to 1 in scheduleRunningTasks and from 1
 * to 2 in autoCloseTask.
 */
@Repository
public class WebLiveTaskDaoImpl extends AdDaoSupport implements WebLiveTaskDao {


    private static final Logger log = LoggerFactory.getLogger(WebLiveTaskDaoImpl.class);

    private static final String TABLE = "um.rp_course_web_live_task";

    @Override
    public WebLiveTaskPo getById(Long id) {
        String sql = String.format("select * from %s where id=?", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(id);
        WebLiveTaskPo result = null;
        try{
            // queryForObject throws EmptyResultDataAccessException when no row has this id, and
            // the catch below turns that into null. More than one row, or an SQLException during
            // mapping, propagates.
            result = getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper<WebLiveTaskPo>() {
                @Override
                public WebLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                    return parseRow(rs);
                }
            });
            return result;
        }catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public List<WebLiveTaskPo> getByTypeAndStatusAndBeginTime(Integer status, Date beginTime) {
        // Rows are filtered only on status and on begin_time strictly before the given time.
        String sql = String.format("select * from %s where status=? and begin_time < ?", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(status);
        params.add(beginTime);
        log.info("sql:{}, params:{}", sql, params);
        List<WebLiveTaskPo> result = null;
        try{
            // query returns an empty list, not null, when nothing matches.
            result = getJdbcTemplate().query(sql,params.toArray(), new RowMapper<WebLiveTaskPo>() {
                @Override
                public WebLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                    return parseRow(rs);
                }
            });
            return result;
        }catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public List<WebLiveTaskPo> getAdvancedNotifyTask(Date beginTime) {
        // remind_push!=1 also leaves out rows whose remind_push is NULL, because a comparison with
        // NULL is never true in SQL.
        String sql = String.format("select * from %s where status=? and begin_time < ? and open_remind=1 and remind_push!=1", TABLE);
        List<Object> params = new ArrayList<Object>();
        // Status is fixed at 0, so only tasks that scheduleRunningTasks has not yet moved to 1 are
        // returned.
        params.add(0);
        params.add(beginTime);
        log.info("sql:{}, params:{}", sql, params);
        List<WebLiveTaskPo> result = null;
        try{
            result = getJdbcTemplate().query(sql,params.toArray(), new RowMapper<WebLiveTaskPo>() {
                @Override
                public WebLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                    return parseRow(rs);
                }
            });
            return result;
        }catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public long updateFields(Long id, Map<String, Object> paramsMap) {
        // Returns -1 without touching the database when id is null or the map is null or empty;
        // otherwise it returns the number of rows changed.
        if (null != paramsMap && paramsMap.size() != 0 && null != id) {
            String sql = String.format("update %s set ", TABLE);
            List<Object> params = new ArrayList<Object>();
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                // Keys are written into the statement text unbound, so each must name a column of
                // this table; only the values are bound.
                String key = entry.getKey();
                Object value = entry.getValue();
                // Placeholders are added in map iteration order, so each value is pushed to params
                // within the same step to stay matched.
                sql = String.format("%s %s=?,", sql, key);
                params.add(value);
            }
            // This drops the last comma. {status=1, teacher=x} gives "set  status=?, teacher=?"
            // before the where clause is added.
            sql = sql.replaceAll("\\?,$", "\\?");
            sql = String.format("%s where id=?", sql);
            params.add(id);
            log.info("sql:{}, params:{}, id:{}", sql, params, id);
            // params holds the map values in iteration order, followed by id, which matches the
            // placeholders from left to right.
            int ret = getJdbcTemplate().update(sql, params.toArray());
            return ret;
        }
        return -1L;
    }

    @Override
    public boolean scheduleRunningTasks(Date dt) {
        // One statement moves every task with status 0 and begin_time strictly before dt to status
        // 1. It returns true if at least one row changed.
        String sql = String.format("update %s set status=1 where begin_time<? and status=0", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(dt);
        log.info("sql:{}, params:{}", sql, params);
        int ret = getJdbcTemplate().update(sql, params.toArray());
        return ret > 0;
    }

    @Override
    public boolean autoCloseTask() {
        // Moves every task with status 1 and end_time before the current moment to status 2.
        String sql = String.format("update %s set status=2 where end_time<? and status=1", TABLE);
        List<Object> params = new ArrayList<Object>();
        // The cut-off is the application's current time, not the database clock.
        params.add(new Date());
        log.info("sql:{}, params:{}", sql, params);
        int ret = getJdbcTemplate().update(sql, params.toArray());
        return ret > 0;
    }

    /**
     * Package-private and without a catch around the column reads, so an SQLException from them
     * reaches the query that called the mapper.
     */
    WebLiveTaskPo parseRow(ResultSet rs) throws SQLException {
        // A new formatter for each row, since SimpleDateFormat keeps state while parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        WebLiveTaskPo webLiveTaskPo = new WebLiveTaskPo();
        webLiveTaskPo.setId(rs.getLong("id"));
        webLiveTaskPo.setTeacher(rs.getString("teacher"));
        webLiveTaskPo.setStatus(rs.getInt("status"));
        try {
            // The time is parsed from text in the pattern above. A null or differently formatted
            // value leaves beginTime null instead of failing the row.
            webLiveTaskPo.setBeginTime(sdf.parse(rs.getString("begin_time")));
        } catch (Exception e) {
            webLiveTaskPo.setBeginTime(null);
        }
        try {
            // end_time follows the same rule as begin_time: NULL or text in another format gives a
            // null endTime.
            webLiveTaskPo.setEndTime(sdf.parse(rs.getString("end_time")));
        } catch (Exception e) {
            webLiveTaskPo.setEndTime(null);
        }

        // getLong returns 0 for a NULL live_room_num.
        webLiveTaskPo.setLiveRoomNum(rs.getLong("live_room_num"));
        // create_time is read directly as a Timestamp, not through the text formatter used for
        // begin_time and end_time.
        webLiveTaskPo.setCreateTime(rs.getTimestamp("create_time"));
        return webLiveTaskPo;

    }
}
