/*
 * Loads one course question by id from the question table and maps it into a CourseQuestionPo. The
 * row mapper delegates to parseRow. Every failure on the way, whether from the query or from date
 * parsing, ends as a null result, so callers cannot tell a missing row from an error.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.CourseQuestionDao;
import com.ixtavan.robot.play.dal.po.CourseQuestionPo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository("courseQuestionDao")
public class CourseQuestionDaoImpl extends AdDaoSupport implements CourseQuestionDao  {
    private static final Logger log = LoggerFactory.getLogger(CourseQuestionDaoImpl.class);

    @Override
    public CourseQuestionPo getCourseQuestionById(Long id) {
        // The catch below takes any exception, including the EmptyResultDataAccessException for an
        // unknown id and the failure on more than one row. It logs the exception and falls through
        // to return null.
        try {
            String sql = "select * from um.rp_course_question where id=?";
            List<Object> params = new ArrayList<Object>();
            params.add(id);
            log.info("sql:{}, params:{}", sql, params);
            CourseQuestionPo result = getJdbcTemplate().queryForObject(sql, params.toArray(),
                    new RowMapper<CourseQuestionPo>() {
                        @Override
                        public CourseQuestionPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                            try {
                                return parseRow(rs);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                    });
            return result;
        } catch (Exception e) {
            log.error("",e);
        }
        return null;
    }

    private CourseQuestionPo parseRow(ResultSet rs) throws SQLException, ParseException {
        CourseQuestionPo row = new CourseQuestionPo();
        row.setId(rs.getLong("id"));
        row.setCourseId(rs.getLong("course_id"));
        row.setContent(rs.getString("content"));
        row.setOpenId(rs.getString("open_id"));
        row.setStatus(rs.getInt("status"));
        // create_time and update_time are read as text in "yyyy-MM-dd HH:mm:ss"; a NULL column
        // leaves its time null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTime = rs.getString("create_time");
        String updateTime = rs.getString("update_time");
        // Text that does not match the pattern throws ParseException out of parseRow, to the catch
        // in mapRow.
        row.setCreateTime(createTime == null ? null : sdf.parse(createTime));
        row.setUpdateTime(updateTime == null ? null : sdf.parse(updateTime));
        // getInt returns 0 for a NULL anonymous column, so NULL reads the same as 0.
        row.setAnonymous(rs.getInt("anonymous"));
        return row;
    }
}
