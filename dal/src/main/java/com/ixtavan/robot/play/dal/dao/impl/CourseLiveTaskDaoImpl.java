/*
 * Reads and updates rows of the course live task table through the JDBC template inherited from
 * AdDaoSupport. getByLiveRoomNum runs one parameterized select and hands the single row to
 * parseRow, which copies the columns into a CourseLiveTaskPo. updateFields builds an update
 * statement from a column-to-value map and binds the values by position.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.CourseLiveTaskDao;
import com.ixtavan.robot.play.dal.po.CourseLiveTaskPo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CourseLiveTaskDaoImpl extends AdDaoSupport implements CourseLiveTaskDao {
	private static final Logger log = LoggerFactory.getLogger(CourseLiveTaskDaoImpl.class);

	private static final String TABLE = "um.rp_course_live_task";

	@Override
	public CourseLiveTaskPo getByLiveRoomNum(Long liveRoomNum) {
		String sql = String.format("select * from %s where live_room_num=?", TABLE);
		List<Object> params = new ArrayList<Object>();
		params.add(liveRoomNum);
		CourseLiveTaskPo result = null;
		try {
			result = getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper<CourseLiveTaskPo>() {
				@Override
				public CourseLiveTaskPo mapRow(ResultSet rs, int rowNum) throws SQLException {
					return parseRow(rs);
				}
			});
		} catch (EmptyResultDataAccessException e) {
			return null;
		}

		return result;
	}

    @Override
    public long updateFields(Long id, Map<String, Object> paramsMap) {
        if (null == paramsMap || paramsMap.size() == 0 || null == id) {
            // -1 means no statement ran. Otherwise the result is the number of rows updated.
            return -1;
        }
        String sql = String.format("update %s set ", TABLE);

        List<Object> params = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Each key goes into the SQL text as a column name and only its value is bound, so
            // keys must be real column names. Keys status and export_flag give "update
            // um.rp_course_live_task set  status=?, export_flag=? where id=?".
            sql = String.format("%s %s=?,", sql, key);
            params.add(value);
        }
        // Only the final "?," loses its comma. Values are bound in map iteration order, the same
        // order as the placeholders, and the id is added last for "where id=?".
        sql = sql.replaceAll("\\?,$", "\\?");
        sql = String.format("%s where id=?", sql);
        params.add(id);

        log.info("sql:{}, params:{}, id:{}", sql, params, id);

        int ret = getJdbcTemplate().update(sql, params.toArray());

        return ret;
    }

	/**
	 * SQLException is not caught here, so a read failure reaches the JDBC template and the caller
	 * rather than turning into a null entry.
	 */
	private CourseLiveTaskPo parseRow(ResultSet rs) throws SQLException {
		CourseLiveTaskPo courseLiveTaskPo = new CourseLiveTaskPo();
		courseLiveTaskPo.setId(rs.getLong("id"));
		// getInt returns 0 when the column is NULL.
		courseLiveTaskPo.setAccountId(rs.getInt("account_id"));
		courseLiveTaskPo.setTopic(rs.getString("topic"));
		// getTimestamp returns null for a NULL column, so begin_time and create_time stay null
		// rather than taking a default like the numeric columns.
		courseLiveTaskPo.setBeginTime(rs.getTimestamp("begin_time"));
		courseLiveTaskPo.setSource(rs.getInt("source"));
		courseLiveTaskPo.setStatus(rs.getInt("status"));
		courseLiveTaskPo.setCreateUserUnionId(rs.getString("create_user_union_id"));
		courseLiveTaskPo.setCreateUserUserName(rs.getString("create_user_username"));
		courseLiveTaskPo.setCreateUserNickName(rs.getString("create_user_nickname"));
		courseLiveTaskPo.setCreateTime(rs.getTimestamp("create_time"));
		courseLiveTaskPo.setTimerImg(rs.getString("timer_img"));
		courseLiveTaskPo.setExportFlag(rs.getInt("export_flag"));
		courseLiveTaskPo.setExportLink(rs.getString("export_link"));
        courseLiveTaskPo.setTaskType(rs.getInt("task_type"));
		return courseLiveTaskPo;
	}

}
