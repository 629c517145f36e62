/*
 * Reads and updates um.prism_record rows by id through the inherited JdbcTemplate. Both methods
 * catch every exception, log it and return null or -1 instead of throwing, so callers must check
 * for these values. The private mapper turns each result row into the record object.
 */
package com.ixtavan.robot.play.dal.dao.impl;

import com.ixtavan.robot.play.dal.dao.AdDaoSupport;
import com.ixtavan.robot.play.dal.dao.PrismRecordDao;
import com.ixtavan.robot.play.dal.po.PrismRecordPo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository("prismRecordDao")
public class PrismRecordDaoImpl extends AdDaoSupport implements PrismRecordDao {
	private static final Logger log = LoggerFactory.getLogger(PrismRecordDaoImpl.class);

	@Override
	public PrismRecordPo getById(Long id) {
		try {
			String sql = "select * from um.prism_record where id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(id);
			// queryForObject throws when no row or more than one row matches, so a missing id
			// reaches the catch and yields null, the same as a database error.
			PrismRecordPo result = this.getJdbcTemplate().queryForObject(sql, params.toArray(), new RowMapper<PrismRecordPo>() {
				@Override
				public PrismRecordPo mapRow(ResultSet rs, int rowNum) throws SQLException {
					return buildPrismRecordPo(rs);
				}
			});
			return result;
		} catch (Exception e) {
			log.error("get prism_record exception.", e);
			return null;
		}
	}

	@Override
	public int updateCreateTime(Long id, Date createTime) {
		try{
			String sql = "update um.prism_record set create_time=? where id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(createTime);
			params.add(id);
			// The result is the count of changed rows: 0 when no row has this id, 1 for a match,
			// and -1 from the catch on failure.
			int ret = this.getJdbcTemplate().update(sql, params.toArray());
			return ret;
		}catch(Exception e){
			log.error("exception.", e);
			return -1;
		}
	}

	/**
	 * Columns are read by name. getInt and getLong give 0 for SQL NULL, while getTimestamp and
	 * getString give null.
	 */
	private PrismRecordPo buildPrismRecordPo(ResultSet rs) throws SQLException {
		PrismRecordPo prismRecordPo = new PrismRecordPo();
		prismRecordPo.setId(rs.getLong("id"));
		prismRecordPo.setType(rs.getInt("type"));
		prismRecordPo.setCreateTime(rs.getTimestamp("create_time"));
		prismRecordPo.setLogicId(rs.getInt("logic_id"));
		prismRecordPo.setWechatMsgType(rs.getInt("wechat_msg_type"));
		prismRecordPo.setChatroom(rs.getString("chatroom"));
		prismRecordPo.setFromUsername(rs.getString("from_username"));
		prismRecordPo.setReporter(rs.getInt("reporter"));
		prismRecordPo.setRawContent(rs.getString("raw_content"));
		return prismRecordPo;
	}

}
