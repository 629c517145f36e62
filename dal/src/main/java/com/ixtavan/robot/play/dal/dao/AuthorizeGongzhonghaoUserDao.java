/*
 * Declares persistence for authorized gongzhonghao user rows: insert, upsert, update, a lookup by
 * one union id and a batch lookup by a list of union ids.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.AuthorizeGongzhonghaoUserPo;

import java.util.List;

public interface AuthorizeGongzhonghaoUserDao {

    int save(AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo);

    int saveOrUpdate(AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo);

    int update(AuthorizeGongzhonghaoUserPo authorizeGongzhonghaoUserPo);

    AuthorizeGongzhonghaoUserPo getAuthorizeGongzhonghaoUserPoByUnionId(String unionId);

    List<AuthorizeGongzhonghaoUserPo> getByUnionIds(List<String> unionIds);
}
