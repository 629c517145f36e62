package com.ixtavan.robot.play.dal.dao;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.runner.RunWith;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Runs the DAO tests against the beans of the shipped spring-dal.xml, on the local MariaDB. Rows
 * that no DAO writes are made through plain SQL.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-dal.xml")
public abstract class DaoTestBase {

    /** The current second; MariaDB DATETIME keeps no fractions. */
    protected final Date now = new Date(System.currentTimeMillis() / 1000 * 1000);

    @Resource
    protected JdbcTemplate jdbcTemplate;

    protected Date minutesFromNow(int minutes) {
        return new Date(now.getTime() + minutes * 60000L);
    }

    protected void clear(String... tables) {
        for (String table : tables) {
            jdbcTemplate.update("delete from um." + table);
        }
    }

    protected long insert(String sql, Object... args) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            new ArgumentPreparedStatementSetter(args).setValues(ps);
            return ps;
        }, keyHolder);
        return keyHolder.getKey().longValue();
    }
}
