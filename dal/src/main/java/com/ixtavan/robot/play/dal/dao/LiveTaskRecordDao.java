package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.LiveTaskRecordPo;

import java.util.List;

/**
 * Records of a live task, read by task id or by id. The update call stores the transcode
 * info together with its status.
 */
public interface LiveTaskRecordDao {

    Long insert(LiveTaskRecordPo po);

    List<LiveTaskRecordPo> getRowsByTaskId(Long taskId);

    List<LiveTaskRecordPo> getRowsByTaskId(Long taskId, Long beginId);

    List<LiveTaskRecordPo> getAudioRowsByTaskId(Long taskId);

    LiveTaskRecordPo getRowById(Long id);

    int updateTransCodeInfoAndFlag(Long id, String transCodeInfo, Integer audioTransCodeStatus);
}
