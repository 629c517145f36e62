/*
 * Declares reading an audio export row by live room number, inserting one, and updating it by
 * field map or as a whole.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.LiveTaskAudioExportPo;

import java.util.Map;

public interface LiveTaskAudioExportDao {

    LiveTaskAudioExportPo getByLiveRoomNum(Long liveRoomNum);

    int save(LiveTaskAudioExportPo liveTaskAudioExportPo);

    long updateFields(Long id, Map<String, Object> fields);

    int update(LiveTaskAudioExportPo liveTaskAudioExportPo);
}
