/*
 * Checks that error and event logs written with the location flag name the calling thread, even
 * though files are written in the background. For each kind, the test polls that kind's folder
 * under LOG_ROOT_DIR until some file contains the logged text, then asserts that the same text
 * holds the caller's thread name.
 */
package com.ralneza.library.log;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralneza.guradparent.home.ReportedChild;
import com.ralneza.library.runtime.RuntimeFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilTest {

    /** An error or event log with the location names the caller's thread, not the background writer's. */
    @Test
    public void aLogWithTheLocationNamesTheCallersThread() {
        LogUtil.writeErrorLogDetail("t", "error text", true);
        LogUtil.writeEventLogDetail("t", "event text", true);
        String caller = "Thread:" + Thread.currentThread().getName();
        for (String kind : new String[]{"error", "event"}) {
            // Files go under LOG_ROOT_DIR/error_log or event_log, followed by the folder name that
            // RuntimeFlags gives.
            File dir = new File(LogFileWriter.LOG_ROOT_DIR, kind + "_log" + File.separator + RuntimeFlags.getLogFolderName());
            String[] text = {""};
            ReportedChild.waitFor(() -> {
                // listFiles returns null until the folder exists, so an empty array keeps the poll
                // going.
                for (File file : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
                    try {
                        // When the poll succeeds, text[0] holds the matching file's content, which
                        // the assertion then searches.
                        text[0] = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    if (text[0].contains(kind + " text")) {
                        return true;
                    }
                }
                return false;
            });
            // The file text is the failure message, so a mismatch shows what was written.
            assertTrue(text[0], text[0].contains(caller));
        }
    }
}
