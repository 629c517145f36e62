package com.ixtavan.robot.play.dal.dao;

import java.util.List;

/**
 * Looks up the chat group ids of a live task, either by status flags or by the task's id.
 */
public interface LiveChatroomDao {

    List<String> getFeeGroupIdsByStatus(Long tid, Boolean isSelectedByUMaster, Boolean isSelectedByChatroomOwner, Boolean isTransfered);

    List<String> getOutGroupIdsById(Long tid);

    List<String> getTempGroupIdsById(Long tid);

    List<String> getSelfGroupIdsById(Long tid);

    int updateOutGroupIdsById(Long tid, List<String> outGroupIds);

}
