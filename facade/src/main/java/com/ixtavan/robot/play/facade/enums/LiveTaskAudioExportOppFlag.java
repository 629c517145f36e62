/*
 * Codes the audio-export states as integers that are not contiguous: READY is 1, RUNNING is 3 and
 * SUCC is 7.
 */
package com.ixtavan.robot.play.facade.enums;

//直播导出音频完成执行状态
public enum LiveTaskAudioExportOppFlag {

  EXCEPTION(-1),
  NO_RECORD(0),
  READY(1),
  RUNNING(3),
  SUCC(7);

  private final Integer code;

  LiveTaskAudioExportOppFlag(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
