/*
 * Integration tests for the transcoding service that run the real ffmpeg binary inside a temporary
 * folder. One test first uses ffmpeg to create an HLS playlist and then converts it to MP3,
 * expecting success and a non-empty file. The other points the service at a playlist that does not
 * exist and expects a failure whose message names that file.
 */
package com.ixtavan.robot.play.facade.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavan.robot.play.facade.bo.RobotPlayResultBo;
import com.ixtavan.robot.play.facade.enums.ProcessorResponse;
import com.ixtavan.robot.play.facade.service.TranscodeService;

import java.io.File;

import javax.annotation.Resource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-facade.xml")
public class TranscodeServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Resource
    private TranscodeService transcodeService;

    @Test
    public void anHlsPlaylistBecomesAnMp3() throws Exception {
        File playlist = new File(folder.getRoot(), "tone.m3u8");
        // Generates a 3-second 440 Hz sine as AAC, split into 1-second HLS segments. A list size
        // of 0 keeps every segment in the playlist. Output goes to a log file, so the pipe never
        // fills and waitFor can return.
        Process tone = new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-c:a", "aac",
                "-f", "hls", "-hls_time", "1", "-hls_list_size", "0", playlist.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(folder.getRoot(), "tone.log")).start();
        // The playlist must be built successfully before the service is tested on it.
        assertEquals(0, tone.waitFor());

        File mp3 = new File(folder.getRoot(), "tone.mp3");
        RobotPlayResultBo result = transcodeService.media2Mp3(playlist.getPath(), mp3.getPath());
        assertEquals(ProcessorResponse.SUCC.getCode(), result.getCode());
        // A success code alone is not trusted; the MP3 must also exist with some content.
        assertTrue(mp3.length() > 0);
    }

    @Test
    public void aMissingPlaylistFails() {
        // The file is never created, so ffmpeg cannot open the input and exits with a nonzero
        // code.
        File missing = new File(folder.getRoot(), "missing.m3u8");
        RobotPlayResultBo result = transcodeService.media2Mp3(missing.getPath(), new File(folder.getRoot(), "out.mp3").getPath());
        assertEquals(ProcessorResponse.FAIL.getCode(), result.getCode());
        // The message is ffmpeg's last output line, which is expected to mention the missing input
        // path.
        assertTrue(result.getMsg().contains("missing.m3u8"));
    }
}
