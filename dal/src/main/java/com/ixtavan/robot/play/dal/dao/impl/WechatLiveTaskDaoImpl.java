/*
 * Reads and updates rows of the live-task table through the Spring JdbcTemplate supplied by
 * AdDaoSupport, turning each row into a WechatLiveTaskPo. Every query method builds its SQL with
 * String.format, collects the bound values in a list, logs both, and sends each row to the shared
 * parseRow mapper. Single-row lookups turn "no row" into null, and list queries return whatever
 * rows match. updateFields builds an UPDATE statement from the given map of column names to
 * values.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.WechatLiveTaskDao;
import com.ixtavan.robot.play.dal.po.WechatLiveTaskPo;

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

@Repository
public class WechatLiveTaskDaoImpl extends AdDaoSupport implements WechatLiveTaskDao {
    private static final Logger log = LoggerFactory.getLogger(WechatLiveTaskDaoImpl.class);

    /**
     * Only the table name is put into the SQL text. Caller values are always passed as ?
     * parameters.
     */
    private static final String TABLE = "um.rp_course_chatroom_live_task";

    /**
     * Looks up one task by primary key. queryForObject needs exactly one row, so more than one
     * matching row throws an exception to the caller.
     */
    @Override
    public WechatLiveTaskPo getById(Long id) {
        String sql = String.format("select * from %s where id=?", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(id);
        log.info("sql:{}, params:{}", sql, params);
        WechatLiveTaskPo result = null;
        try {
            result = getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper<WechatLiveTaskPo>() {
                @Override
                public WechatLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                    return parseRow(rs);
                }
            });
        } catch (EmptyResultDataAccessException e) {
            // A missing row gives null instead of an exception, so callers must check for null.
            return null;
        }
        return result;
    }

    /**
     * Same single-row lookup as getById, but keyed on live_room_num. Duplicate room numbers would
     * make queryForObject throw.
     */
    @Override
    public WechatLiveTaskPo getByNum(Long liveRoomNum) {
        String sql = String.format("select * from %s where live_room_num=?", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(liveRoomNum);
        log.info("sql:{}, params:{}", sql, params);
        WechatLiveTaskPo result = null;
        try {
            result = getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper<WechatLiveTaskPo>() {
                @Override
                public WechatLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                    return parseRow(rs);
                }
            });
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
        return result;
    }

    @Override
    public List<WechatLiveTaskPo> getAuditionTasks(Date nowTime) {
        // Selects pending (status 0) tasks of type 0 whose start is less than audition_minutes
        // away from nowTime. For example, with audition_minutes 30 and begin_time 20 minutes
        // ahead, 20 < 30 matches. Tasks that have already started give a negative difference and
        // also match. Rows with audition_minutes 0 are left out.
        String sql = String.format("select * from %s where status=0 and TIMESTAMPDIFF(MINUTE, ?, begin_time) < audition_minutes and task_type=0 and audition_minutes!=0", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(nowTime);
        log.info("sql:{}, params:{}", sql, params);
        List<WechatLiveTaskPo> result = null;
        try {
        	result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<WechatLiveTaskPo>() {
        	    @Override
        	    public WechatLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
        	        return parseRow(rs);
        	    }
            });
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
        return result;
    }

    @Override
    public List<WechatLiveTaskPo> getByTypeAndStatusAndBeginTime(Integer type, Integer status, Date beginTime) {
        // The begin_time bound is strict, so a task starting exactly at beginTime is not returned.
        String sql = String.format("select * from %s where task_type=? and status=? and begin_time < ?", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(type);
        params.add(status);
        params.add(beginTime);
        log.info("sql:{}, params:{}", sql, params);
        List<WechatLiveTaskPo> result = null;
        try {
        	result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<WechatLiveTaskPo>() {
        	    @Override
        	    public WechatLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
        	        return parseRow(rs);
        	    }
            });
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
        return result;
    }

    /**
     * Returns -1 without touching the database when id is null or the map is null or empty.
     * Otherwise it returns the number of rows the UPDATE changed.
     */
    @Override
    public long updateFields(Long id, Map<String, Object> paramsMap) {
        if (null == paramsMap || paramsMap.size() == 0 || null == id) {
            return -1;
        }
        String sql = String.format("update %s set ", TABLE);
        List<Object> params = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Map keys are written straight into the SQL as column names, and only the values are
            // bound. With {status:1, notify_flag:2} the text becomes "update ... set  status=?,
            // notify_flag=?,".
            sql = String.format("%s %s=?,", sql, key);
            params.add(value);
        }
        // drop the trailing comma after the last placeholder
        sql = sql.replaceAll("\\?,$", "\\?");
        // The id is added to params last, so it matches the final placeholder after all the SET
        // values.
        sql = String.format("%s where id=?", sql);
        params.add(id);

        log.info("sql:{}, params:{}, id:{}", sql, params, id);

        int ret = getJdbcTemplate().update(sql, params.toArray());
        return ret;
    }

    @Override
    public List<WechatLiveTaskPo> getByBeginTimeDuration(Date beginTime, Date endTime) {
        // Both ends of the range are inclusive, so tasks starting exactly at beginTime or endTime
        // are returned.
        String sql = String.format("select * from %s where begin_time >= ? and begin_time <= ?", TABLE);
        List<Object> params = new ArrayList<Object>();
        params.add(beginTime);
        params.add(endTime);
        log.info("sql:{}, params:{}", sql, params);
        List<WechatLiveTaskPo> result = null;
        try {
        	result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<WechatLiveTaskPo>() {
        	    @Override
        	    public WechatLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
        	        return parseRow(rs);
        	    }
            });
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
        return result;
    }
    
    @Override
	public List<WechatLiveTaskPo> getTaskByTypeAndStatus(Integer type, Integer status) {
    	// Same as getByTypeAndStatusAndBeginTime but with no time filter.
    	String sql = String.format("select * from %s where task_type = ? and status = ?", TABLE);
    	List<Object> params = new ArrayList<Object>();
        params.add(type);
        params.add(status);
        log.info("sql:{}, params:{}", sql, params);
        List<WechatLiveTaskPo> result = null;
        try {
        	result = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<WechatLiveTaskPo>() {
        	    @Override
        	    public WechatLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
        	        return parseRow(rs);
        	    }
            });
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
        return result;
	}

	/**
	 * Maps the current row of the ResultSet, which the caller has already positioned, and does not
	 * move the cursor. getInt and getLong give 0 for SQL NULL, so null numeric columns show up as
	 * 0 rather than null.
	 */
	WechatLiveTaskPo parseRow(ResultSet rs) throws SQLException {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and
        // must not be shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        WechatLiveTaskPo wechatChatroomLiveTaskPo = new WechatLiveTaskPo();
        wechatChatroomLiveTaskPo.setId(rs.getLong("id"));
        wechatChatroomLiveTaskPo.setTeacher(rs.getString("teacher"));
        wechatChatroomLiveTaskPo.setMasterChatroom(rs.getString("master_chatroom"));
        wechatChatroomLiveTaskPo.setSlaveChatroom(rs.getString("slave_chatroom"));
        wechatChatroomLiveTaskPo.setTempChatroom(rs.getString("temp_chatroom"));
        wechatChatroomLiveTaskPo.setTaskType(rs.getInt("task_type"));
        wechatChatroomLiveTaskPo.setAuditionMinutes(rs.getInt("audition_minutes"));
        wechatChatroomLiveTaskPo.setReplayBaseLiveRoomNum(rs.getLong("replay_base_live_room_num"));
        wechatChatroomLiveTaskPo.setNotifyFlag(rs.getInt("notify_flag"));
        wechatChatroomLiveTaskPo.setStatus(rs.getInt("status"));
        wechatChatroomLiveTaskPo.setDest(rs.getInt("dest"));
        try {
            // begin_time is read as text in the yyyy-MM-dd HH:mm:ss pattern. A NULL column or
            // unparsable text leaves the field null instead of failing the whole row.
            wechatChatroomLiveTaskPo.setBeginTime(sdf.parse(rs.getString("begin_time")));
        } catch (Exception e) {
            wechatChatroomLiveTaskPo.setBeginTime(null);
        }
        try {
            // end_time follows the same rule: a NULL or malformed value gives null.
            wechatChatroomLiveTaskPo.setEndTime(sdf.parse(rs.getString("end_time")));
        } catch (Exception e) {
            wechatChatroomLiveTaskPo.setEndTime(null);
        }
        wechatChatroomLiveTaskPo.setLiveRoomNum(rs.getLong("live_room_num"));
        return wechatChatroomLiveTaskPo;
    }

}
