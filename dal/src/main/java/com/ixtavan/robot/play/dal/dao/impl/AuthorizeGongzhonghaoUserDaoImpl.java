/*
 * Reads and writes rows of um.am_authorize_gongzhonghao_user through the JdbcTemplate inherited
 * from AdDaoSupport, so every call first logs pool statistics. The insert uses a
 * PreparedStatementCreator to capture the generated id, the upsert relies on MySQL's ON DUPLICATE
 * KEY UPDATE, and the update matches on id. Both read paths share buildAuthorizeGongzhonghaoUserPo
 * to turn a result row into a new po, and the single-row lookup turns an empty result into null.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.AuthorizeGongzhonghaoUserDao;
import com.ixtavan.robot.play.dal.po.AuthorizeGongzhonghaoUserPo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class AuthorizeGongzhonghaoUserDaoImpl extends AdDaoSupport implements AuthorizeGongzhonghaoUserDao {

    private static final Logger log = LoggerFactory.getLogger(AuthorizeGongzhonghaoUserDaoImpl.class);

    @Override
    public int save(final AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo) {
        // Inserts one row with the nine columns in placeholder order and returns the id the
        // database generated for it; the id column is left for the database to assign.
        String sql = "INSERT INTO um.am_authorize_gongzhonghao_user(app_id, union_id, open_id, nickname, sex, province, city, country, headimgurl) "
                + " VALUES(?, ?, ?, ?, ?, ?, ?, ?,? ) ";

        KeyHolder keyHolder = new GeneratedKeyHolder();

        log.info("updateStatus - sql:{}, authorizeGongzhonghaoUserPo:{}", sql, authorizeGongzhonghaoUserPo);
        getJdbcTemplate().update(new PreparedStatementCreator() {

            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                // RETURN_GENERATED_KEYS makes the driver hand back the auto-increment id, which
                // JdbcTemplate places in keyHolder after the statement runs.
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, authorizeGongzhonghaoUserPo.getAppId());
                ps.setString(2, authorizeGongzhonghaoUserPo.getUnionId());
                ps.setString(3, authorizeGongzhonghaoUserPo.getOpenId());
                ps.setString(4, authorizeGongzhonghaoUserPo.getNickname());
                // setInt takes a primitive int, so sex is always bound as a number here and never
                // as SQL NULL.
                ps.setInt(5, authorizeGongzhonghaoUserPo.getSex());
                ps.setString(6, authorizeGongzhonghaoUserPo.getProvince());
                ps.setString(7, authorizeGongzhonghaoUserPo.getCity());
                ps.setString(8, authorizeGongzhonghaoUserPo.getCountry());
                ps.setString(9, authorizeGongzhonghaoUserPo.getHeadImgUrl());
                return ps;
            }

        }, keyHolder);
        log.info("keyHolder.getKey().intValue(): " + keyHolder.getKey().intValue());
        // intValue narrows the generated key, so the returned id is exact only while it fits in an
        // int.
        return keyHolder.getKey().intValue();
    }

    @Override
    public int saveOrUpdate(final AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo) {
        // The insert is tried first; if it collides with an existing primary or unique key, that
        // row's listed columns are overwritten with the incoming values instead.
        String sql = " INSERT INTO um.am_authorize_gongzhonghao_user(app_id, union_id, open_id, nickname, sex, province, city, country, headimgurl) "
                + " VALUES(?, ?, ?, ?, ?, ?, ?, ?,? ) "
                + "ON DUPLICATE KEY UPDATE  app_id = VALUES(app_id), union_id = VALUES(union_id), open_id = VALUES(open_id), nickname = VALUES(nickname),  sex = VALUES(sex), province = VALUES(province), city = VALUES(city), country = VALUES(country), headimgurl = VALUES(headimgurl) ";

        // Values are added in the same order as the nine placeholders; reordering either side
        // would write fields into the wrong columns.
        List<Object> params = new ArrayList<>();
        params.add(authorizeGongzhonghaoUserPo.getAppId());
        params.add(authorizeGongzhonghaoUserPo.getUnionId());
        params.add(authorizeGongzhonghaoUserPo.getOpenId());
        params.add(authorizeGongzhonghaoUserPo.getNickname());
        params.add(authorizeGongzhonghaoUserPo.getSex());
        params.add(authorizeGongzhonghaoUserPo.getProvince());
        params.add(authorizeGongzhonghaoUserPo.getCity());
        params.add(authorizeGongzhonghaoUserPo.getCountry());
        params.add(authorizeGongzhonghaoUserPo.getHeadImgUrl());
        log.info("sql: {}, params: {}", sql, params);
        // MySQL reports 1 for a newly inserted row and 2 for an existing row that was changed, so
        // the count is not a plain row total.
        int count = getJdbcTemplate().update(sql, params.toArray());
        log.info("count: {}", count);
        return count;
    }

    @Override
    public int update(final AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo) {
        // Overwrites all nine columns of the row whose id matches and returns the affected-row
        // count, 0 when no row has that id.
        String sql = " UPDATE um.am_authorize_gongzhonghao_user SET app_id = ?, union_id = ?, open_id = ?, nickname = ?, "
                + "sex = ?, province = ?, city = ?, country = ?, headimgurl = ?  WHERE id = ? ";

        KeyHolder keyHolder = new GeneratedKeyHolder();

        log.info("updateStatus - sql:{}, authorizeGongzhonghaoUserPo:{}", sql, authorizeGongzhonghaoUserPo);
        int ret = getJdbcTemplate().update(new PreparedStatementCreator() {

            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, authorizeGongzhonghaoUserPo.getAppId());
                ps.setString(2, authorizeGongzhonghaoUserPo.getUnionId());
                ps.setString(3, authorizeGongzhonghaoUserPo.getOpenId());
                ps.setString(4, authorizeGongzhonghaoUserPo.getNickname());
                ps.setInt(5, authorizeGongzhonghaoUserPo.getSex());
                ps.setString(6, authorizeGongzhonghaoUserPo.getProvince());
                ps.setString(7, authorizeGongzhonghaoUserPo.getCity());
                ps.setString(8, authorizeGongzhonghaoUserPo.getCountry());
                ps.setString(9, authorizeGongzhonghaoUserPo.getHeadImgUrl());
                // The id is bound last because the WHERE clause follows the nine SET placeholders.
                ps.setInt(10, authorizeGongzhonghaoUserPo.getId());
                return ps;
            }

        }, keyHolder);
        log.info("ret: " + ret);
        return ret;
    }

    @Override
    public AuthorizeGongzhonghaoUserPo getAuthorizeGongzhonghaoUserPoByUnionId(String unionId) {
        // If a union id has several rows, ordering by create_time descending with limit 1 returns
        // only the newest one.
        String sql = " SELECT * FROM um.am_authorize_gongzhonghao_user WHERE union_id = ? order by create_time desc limit 1";
        List<Object> params = new ArrayList<>();
        params.add(unionId);
        try {
            AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo = getJdbcTemplate()
                    .queryForObject(sql, params.toArray(), new RowMapper<AuthorizeGongzhonghaoUserPo>() {

                        @Override
                        public AuthorizeGongzhonghaoUserPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                            return buildAuthorizeGongzhonghaoUserPo(rs);
                        }

                    });
            return authorizeGongzhonghaoUserPo;
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    /**
     * Fetches all rows whose union_id is in the list. When nothing matches, or the list is empty,
     * the result is an empty list.
     */
    @Override
    public List<AuthorizeGongzhonghaoUserPo> getByUnionIds(List<String> unionIds) {
        // The early return keeps the loop below from producing the invalid clause in(); the list
        // itself must not be null, since isEmpty is called on it.
        if (unionIds.isEmpty()) {
            return new ArrayList<>();
        }
        String sql = " SELECT * FROM um.am_authorize_gongzhonghao_user WHERE union_id in(";
        List<Object> params = new ArrayList<>();
        // one bound placeholder per union id
        for (String unionId : unionIds) {
            sql += "?,";
            params.add(unionId);
        }
        sql += ")";
        // Closing the clause leaves a trailing comma that this replace removes: for two ids the
        // text goes from in(?,?,) to in(?,?).
        sql = sql.replaceAll(",\\)", "\\)");
        try {
            // Rows come back in no guaranteed order since the SQL has no ORDER BY; a union id
            // repeated in the input only repeats a placeholder and does not duplicate rows.
            List<AuthorizeGongzhonghaoUserPo> authorizeGongzhonghaoUserPos = getJdbcTemplate()
                    .query(sql, params.toArray(), new RowMapper<AuthorizeGongzhonghaoUserPo>() {
                        @Override
                        public AuthorizeGongzhonghaoUserPo mapRow(ResultSet rs, int rowNum) throws SQLException {
                            return buildAuthorizeGongzhonghaoUserPo(rs);
                        }
                    });
            return authorizeGongzhonghaoUserPos;
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    /**
     * Copies one result row into a new po for both read methods; getInt returns 0 for a SQL NULL,
     * so a missing id or sex looks the same as a stored zero.
     */
    private AuthorizeGongzhonghaoUserPo buildAuthorizeGongzhonghaoUserPo(ResultSet rs) throws SQLException {
        AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo = new AuthorizeGongzhonghaoUserPo();
        authorizeGongzhonghaoUserPo.setId(rs.getInt("id"));
        authorizeGongzhonghaoUserPo.setAppId(rs.getString("app_id"));
        authorizeGongzhonghaoUserPo.setUnionId(rs.getString("union_id"));
        authorizeGongzhonghaoUserPo.setOpenId(rs.getString("open_id"));
        authorizeGongzhonghaoUserPo.setNickname(rs.getString("nickname"));
        authorizeGongzhonghaoUserPo.setSex(rs.getInt("sex"));
        authorizeGongzhonghaoUserPo.setProvince(rs.getString("province"));
        authorizeGongzhonghaoUserPo.setCity(rs.getString("city"));
        authorizeGongzhonghaoUserPo.setCountry(rs.getString("country"));
        authorizeGongzhonghaoUserPo.setHeadImgUrl(rs.getString("headimgurl"));
        return authorizeGongzhonghaoUserPo;
    }
}
