/*
 * Reads the chat-group id lists tied to a live task. One query filters um.am_live_chatroom rows by
 * task and optional status flags. Three others read a comma-separated column of a um.live_task row
 * and split it into a list. updateOutGroupIdsById writes the out_chatroom list back in the same
 * comma-separated form that getOutGroupIdsById parses. Each method logs its SQL and parameters
 * before running it through the inherited JdbcTemplate.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.LiveChatroomDao;
import com.ixtavan.robot.play.dal.dao.WechatLiveTaskDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LiveChatroomDaoImpl extends AdDaoSupport implements LiveChatroomDao {
    private static final Logger log = LoggerFactory.getLogger(LiveChatroomDaoImpl.class);
    
    @Resource
    private WechatLiveTaskDao liveTaskDao;

    @Override
    public List<String> getFeeGroupIdsByStatus(Long tid, Boolean isSelectedByUMaster, Boolean isSelectedByChatroomOwner, Boolean isTransfered) {
        StringBuilder sql = new StringBuilder("SELECT group_id FROM um.am_live_chatroom WHERE live_task_id = ? ");
        List<Object> params = new ArrayList<Object>();
        params.add(tid);
        
        // Each non-null flag adds one AND clause and one bound parameter in the same order, so a
        // null flag means no filter on that column; with all three null, only live_task_id is
        // matched.
        if (isSelectedByUMaster != null) {
            sql.append(" AND is_selected_by_u_master = ? ");
            params.add(isSelectedByUMaster);
        }
        
        if (isSelectedByChatroomOwner != null) {
            sql.append(" AND is_selected_by_chatroom_owner =? ");
            params.add(isSelectedByChatroomOwner);
        }
        
        if (isTransfered != null) {
            sql.append(" AND is_transfered = ?");
            params.add(isTransfered);
        }
        
        log.info("sql:{}, params:{}", sql, params);
        
        // Returns the group_id of each matching row; query yields an empty list, not null, when
        // nothing matches.
        List<String> list = getJdbcTemplate().query(sql.toString(), params.toArray(), new RowMapper<String>(){
        			@Override
        			public String mapRow(ResultSet rs, int i) throws SQLException {
        				return rs.getString("group_id");
        			}
        });
        
        return list;
	}

    @Override
    public List<String> getOutGroupIdsById(Long tid) {
        String sql = "select out_chatroom from um.live_task where id=?";
        List<Object> params = new ArrayList<Object>();
        params.add(tid);
        
        log.info("sql:{}, params:{}", sql, params);
        
        // queryForObject throws EmptyResultDataAccessException when no task has this id, and it is
        // not caught here; a NULL column value comes back as null.
        String outChatroomStr = getJdbcTemplate().queryForObject(sql,String.class,params.toArray());
        if (outChatroomStr == null) {
            return null;
        }
        
        // Trims the whole string and removes one trailing comma before splitting. For ' a,b, '
        // this gives 'a,b' and the list [a, b]; single items are not trimmed, so 'a, b' yields 'a'
        // and ' b'.
        outChatroomStr = outChatroomStr.trim().replaceAll(",$", "");
        // A blank value or a single comma gives null rather than an empty list.
        if (outChatroomStr.equals("")) {
            return null;
        }
        
        String[] outArr = outChatroomStr.split(",");
        // Copied into an ArrayList because Arrays.asList is fixed-size; the copy lets callers add
        // or remove ids.
        List<String> list = new ArrayList<String>(Arrays.asList(outArr));
        return list;
    }

    @Override
    public List<String> getSelfGroupIdsById(Long tid) {
        String sql = "select slave_chatroom from um.live_task where id=?";
        List<Object> params = new ArrayList<Object>();
        params.add(tid);
        
        log.info("sql:{}, params:{}", sql, params);
        
        // Same parsing as getOutGroupIdsById, applied to the slave_chatroom column.
        String slaveChatroomStr = getJdbcTemplate().queryForObject(sql,String.class,params.toArray());
        if (slaveChatroomStr == null) {
            return null;
        }
        
        slaveChatroomStr = slaveChatroomStr.trim().replaceAll(",$", "");
        if (slaveChatroomStr.equals("")) {
            return null;
        }
        
        String[] slaveArr = slaveChatroomStr.split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(slaveArr));
        return list;
    }

    @Override
    public List<String> getTempGroupIdsById(Long tid) {
        String sql = "select temp_group from um.live_task where id=?";
        List<Object> params = new ArrayList<Object>();
        params.add(tid);
        
        log.info("sql:{}, params:{}", sql, params);
        
        // Same parsing as getOutGroupIdsById, applied to the temp_group column.
        String tempChatroomStr = getJdbcTemplate().queryForObject(sql,String.class,params.toArray());
        if (tempChatroomStr == null) {
            return null;
        }
        
        tempChatroomStr = tempChatroomStr.trim().replaceAll(",$", "");
        if (tempChatroomStr.equals("")) {
            return null;
        }
        
        String[] tempArr = tempChatroomStr.split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(tempArr));
        return list;
    }

    @Override
    public int updateOutGroupIdsById(Long tid, List<String> outGroupIds) {
        // Written back comma-separated, as getOutGroupIdsById reads it.
        String sql = "update um.live_task set out_chatroom=? where id=?";
        List<Object> params = new ArrayList<Object>();
        // String.join throws NullPointerException for a null list; an empty list stores an empty
        // string, which getOutGroupIdsById then reads back as null.
        params.add(String.join(",", outGroupIds));
        params.add(tid);

        log.info("sql:{}, params:{}", sql, params);

        // Returns the number of rows updated, which is 0 when no task has this id.
        return getJdbcTemplate().update(sql, params.toArray());
    }

}
