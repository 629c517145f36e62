/*
 * Converts a media input, such as an HLS playlist URL, into an MP3 file by running ffmpeg as a
 * child process and blocking until it exits. The process's merged output is read to the end, and
 * only the last line is kept. The exit code is then mapped to a result code: zero gives success,
 * and any other value gives failure with that last line as the message. A failure to start the
 * process, or an interrupted wait, gives the exception code with the exception's message.
 */
package com.ixtavan.robot.play.facade.service.impl;

import com.ixtavan.robot.play.facade.bo.RobotPlayResultBo;
import com.ixtavan.robot.play.facade.enums.ProcessorResponse;
import com.ixtavan.robot.play.facade.service.TranscodeService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Runs ffmpeg (Debian's package, on the PATH) and waits for it.
 */
@Service("transcodeService")
public class TranscodeServiceImpl implements TranscodeService {
    private static final Logger log = LoggerFactory.getLogger(TranscodeServiceImpl.class);

    @Override
    public RobotPlayResultBo media2Mp3(String m3u8Url, String mp3Path) {
        RobotPlayResultBo result = new RobotPlayResultBo();
        try {
            // The -y flag makes ffmpeg overwrite an existing output file instead of prompting for
            // a reply on stdin. Merging stderr into stdout lets one reader see ffmpeg's
            // diagnostics, which it writes on stderr.
            Process process = new ProcessBuilder("ffmpeg", "-y", "-i", m3u8Url, mp3Path).redirectErrorStream(true).start();
            String lastLine = null;
            // The output is drained to its end before waitFor is called; otherwise the child can
            // block on a full pipe and waitFor would never return.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lastLine = line;
                }
            }
            int exitCode = process.waitFor();
            log.info("ffmpeg exit code:{}, m3u8Url:{}, mp3Path:{}", exitCode, m3u8Url, mp3Path);
            if (exitCode == 0) {
                result.setCode(ProcessorResponse.SUCC.getCode());
            } else {
                result.setCode(ProcessorResponse.FAIL.getCode());
                // On failure this is the final output line, or null if ffmpeg printed nothing; for
                // a missing input the tests expect it to name that input.
                result.setMsg(lastLine);
            }
        } catch (Exception e) {
            log.error("media2Mp3 exception, m3u8Url:{}, mp3Path:{}", m3u8Url, mp3Path, e);
            result.setCode(ProcessorResponse.EXCEPTION.getCode());
            result.setMsg(e.getMessage());
        }
        return result;
    }
}
