package com.ixtavan.robot.play.facade.service;

import com.ixtavan.robot.play.facade.bo.RobotPlayResultBo;

/**
 * Decodes an m3u8 stream into an mp3 at local mp3Path, reporting the outcome as RobotPlayResultBo.
 */
public interface TranscodeService {

    /**
     * 解m3u8 为 mp3文件
     * @param m3u8Url m3u8连接
     * @param mp3Path mp3本地地址
     */
    RobotPlayResultBo  media2Mp3(String m3u8Url, String mp3Path);
}
