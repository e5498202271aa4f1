/*
 * Checks that TraceSettings writes the last-run trace mode into the testcase properties only after
 * setLastRunInfos has recorded a run, while a plain write leaves that key absent.
 */
package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.resource.Properties;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceSettingsTest {

  @TempDir
  File home;

  @Test
  void theLastRunLevelIsWrittenOnlyOnceTheTestcaseRan() {
    Properties properties = new Properties(new File(home, "t.testcase"));
    TraceSettings settings = new TraceSettings(properties);
    settings.write();
    assertNull(properties.getProperty("last.run.trace.mode"));

    settings.setTraceLevel(TraceLevel.Full);
    // Recording the run is what makes the following write store the mode.
    settings.setLastRunInfos();
    settings.write();
    assertEquals("1", properties.getProperty("last.run.trace.mode"));
  }
}
