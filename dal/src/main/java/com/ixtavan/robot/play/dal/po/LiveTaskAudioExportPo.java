/*
 * Carries one um.rp_live_task_audio_export row, which is saved, updated and found by live room.
 */
package com.ixtavan.robot.play.dal.po;

import java.util.Date;

import lombok.Data;

@Data
public class LiveTaskAudioExportPo {
    Long id;
    Long tid;
    Integer oppFlag;
    String mp3Address;
    Date updateTime;
    Long liveRoomNum;
}
