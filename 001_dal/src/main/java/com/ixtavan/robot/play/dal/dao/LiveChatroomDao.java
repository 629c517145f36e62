package com.ixtavan.robot.play.dal.dao;

import java.util.List;

/**
 * Looks up chat group ids, either by status flags or by service line.
 */
public interface LiveChatroomDao {

    List<String> getFeeGroupIdsByStatus(Long serviceId, Boolean hasClass, Boolean hasLive, Boolean hasGivingLive);

    List<String> getOutGroupIdsById(Long serviceLineId);

    List<String> getTempGroupIdsById(Long serviceLineId);

    List<String> getSelfGroupIdsById(Long serviceLineId);

    int updateOutGroupIdsById(Long serviceLineId, List<String> outGroupIds);

}
