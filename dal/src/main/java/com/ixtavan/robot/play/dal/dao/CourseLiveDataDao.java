/*
 * Declares access to course live data rows by id, id list or live room number from a start id,
 * plus saving, field-map updates, audio-message reads and like increments.
 */
package com.ixtavan.robot.play.dal.dao;

import com.ixtavan.robot.play.dal.po.CourseLiveDataPo;

import java.util.List;
import java.util.Map;

public interface CourseLiveDataDao {

    CourseLiveDataPo getById(Long id);

    List<CourseLiveDataPo> getByIds(List<Long> ids);

    List<CourseLiveDataPo> getByLiveRoomNum(Long liveRoomNum, Long startId);

    long updateFields(Long id, Map<String, Object> fields);

    long save(CourseLiveDataPo courseLiveDataPo);

    List<CourseLiveDataPo> getAudioMessageByLiveRoomNum(Long liveRoomNum);

    boolean likeCountInc(Long id);

}
