/*
 * Abstract base for the DAO implementations, holding a Spring-injected JdbcTemplate, a c3p0 pooled
 * data source and a transaction manager. Subclasses get the template through getJdbcTemplate,
 * which first logs the pool's size limits and its busy, idle and total connection counts at info
 * level on every call.
 */
package com.ixtavan.robot.play.dal.dao;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

public abstract class AdDaoSupport {
    private static final Logger log = LoggerFactory.getLogger(AdDaoSupport.class);

    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Injected by bean name, so this is the masterDataSource bean; in this class it is read only
     * for the pool statistics logged in getJdbcTemplate.
     */
    @Resource(name = "masterDataSource")
    private ComboPooledDataSource comboPooledDataSource;

    @Resource
    private DataSourceTransactionManager transactionManager;

    public JdbcTemplate getJdbcTemplate() {
        // Any exception while reading pool statistics is caught here, so logging cannot keep the
        // template from being returned.
        try {
            log.info("comboPooledDataSource: {}", comboPooledDataSource);
            log.info("comboPooledDataSource.getNumBusyConnections: {}", comboPooledDataSource.getNumBusyConnections());
            log.info(comboPooledDataSource.toString());
            log.info("comboPooledDataSource.getMaxPoolSize: {}", comboPooledDataSource.getMaxPoolSize());
            log.info("comboPooledDataSource.getMinPoolSize: {}", comboPooledDataSource.getMinPoolSize());
            log.info("comboPooledDataSource.getNumIdleConnections: {}", comboPooledDataSource.getNumIdleConnections());
            log.info("comboPooledDataSource.getNumConnections: {}", comboPooledDataSource.getNumConnections());
        } catch (Exception e) {

        }

        return jdbcTemplate;
    }

    public DataSourceTransactionManager getTransactionManager() {
        return transactionManager;
    }

}
