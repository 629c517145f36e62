/*
 * Reads rows of the um.am_web_live_order table, filtered by course id alone or by course id and
 * status, through the JdbcTemplate inherited from AdDaoSupport. Both query overloads bind their
 * filters as positional parameters and log the SQL with its parameters. Each result row is then
 * mapped into a WebLiveOrderPo by the shared parseRow.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.WebLiveOrderDao;
import com.ixtavan.robot.play.dal.po.WebLiveOrderPo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository("webLiveOrderDao")
public class WebLiveOrderDaoImpl extends AdDaoSupport implements WebLiveOrderDao {

    private static final Logger log = LoggerFactory.getLogger(WebLiveOrderDaoImpl.class);

    /**
     * 通过直播间的id查询订单
     * @param courseId
     * @return
     */
    @Override
    public List<WebLiveOrderPo> getOrdersByCourseId(Long courseId) {
        String sql = " SELECT * FROM um.am_web_live_order WHERE course_id = ? ";
        List<Object> params = new ArrayList<Object>();
        params.add(courseId);
        log.info("sql: {}, params:{}", sql, params);
        // query returns an empty list, not null, when no order matches the course id.
        List<WebLiveOrderPo> list = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<WebLiveOrderPo>() {
            @Override
            public WebLiveOrderPo mapRow(ResultSet rs, int i) throws SQLException {
                return parseRow(rs);
            }
        });
        return list;
    }

    /**
     * Builds one WebLiveOrderPo per row by column name, copying only these eight columns. Per
     * JDBC, numeric columns read as 0 when they hold SQL NULL.
     */
    private WebLiveOrderPo parseRow(ResultSet rs) throws SQLException{
        WebLiveOrderPo order = new WebLiveOrderPo();
        order.setId(rs.getInt("id"));
        order.setUnionId(rs.getString("union_id"));
        order.setAccountId(rs.getInt("account_id"));
        order.setPrice(rs.getInt("price"));
        order.setCourseId(rs.getLong("course_id"));
        order.setOrderNum(rs.getString("order_num"));
        order.setStatus(rs.getInt("status"));
        order.setIntegral(rs.getLong("integral"));
        return order;
    }

    /**
     * Same query as the one-argument overload with an added status match, so a row is returned
     * only when both course_id and status equal the arguments.
     */
    @Override
    public List<WebLiveOrderPo> getOrdersByCourseId(Long courseId, Integer status) {
        String sql = " SELECT * FROM um.am_web_live_order WHERE course_id = ? and status=? ";
        List<Object> params = new ArrayList<Object>();
        params.add(courseId);
        // Parameter order must follow the placeholders: course_id first, then status.
        params.add(status);
        log.info("sql: {}, params:{}", sql, params);
        List<WebLiveOrderPo> list = getJdbcTemplate().query(sql, params.toArray(), new RowMapper<WebLiveOrderPo>() {
            @Override
            public WebLiveOrderPo mapRow(ResultSet rs, int i) throws SQLException {
                return parseRow(rs);
            }
        });
        return list;
    }

}
