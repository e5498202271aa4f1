/*
 * Represents a log file in a testcase folder as a leaf tree object. It knows the file's path,
 * opens a UTF-8 writer that creates missing folders, and reads the whole content back as a string.
 * The file is deleted when the testcase object is deleted.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Base class for log files embedded in traces.
 *
 */
public class LogFile extends TestcaseObject implements Logging {

  private File logFile;

  private String internalName;
  private String filename;

  public LogFile(TestcaseContainer parent, File logFolder, String filename, String internalName) {
    setParent(parent);
    logFile = new File(logFolder, filename);
    this.filename = filename;
    this.internalName = internalName;
  }


  public LogFile(Testcase parent, String filename, String internalName) {
    this(parent, parent.getTraceFolder(), filename, internalName);
  }

  public File getLogFile() {
    return logFile;
  }

  public void renameTo(File newTraceFolder) {
    // Only the path is replaced; nothing is moved on disk.
    logFile = new File(newTraceFolder, filename);
  }

  public PrintWriter getWriter() throws IOException {
    if (!logFile.getParentFile().exists()) {
      logFile.getParentFile().mkdirs();
    }
    // Opening the writer truncates any existing content of the file.
    return new PrintWriter(logFile, "utf-8");
  }

  @Override
  public String getName() {
    // Returns the file name on disk, while toString returns the internal name.
    return logFile.getName();
  }

  public boolean exists() {
    return logFile.exists();
  }

  @Override
  protected void clear() {
  }

  @Override
  protected void delete() {
    logFile.delete();
  }

  @Override
  public int getType() {
    return TestcaseConstants.TESTCASE_TYPE_LOGFILE;
  }


  @Override
  public Object getChild(int index) {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public int getIndexOfChild(Object child) {
    return 0;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public String toString() {
    return internalName;
  }
  
  @Override
  public int hashCode() {
    return logFile.hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    boolean result;
    
    // A File argument is compared with the log file's path, another LogFile is compared by its
    // path, and anything else falls back to the superclass; hashCode uses the same path.
    if (obj == null || !(obj instanceof File)) {
      if (obj instanceof LogFile) {
        result = logFile.equals(((LogFile)obj).logFile);
      }
      else {
        result = super.equals(obj);
      }
    }
    else {
      result = logFile.equals(obj);        
    }
    
    return result;
  }

  public String getData() {
    StringWriter out = new StringWriter();
    // A missing file yields an empty string; on a read error the failure is logged and whatever
    // was copied so far is returned.
    if (logFile.exists()) {
      try {
        FileUtilities.copy(new FileReader(logFile, StandardCharsets.UTF_8), out);
      } catch (IOException e) {
        logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
        logger.throwing(getClass().getName(), "getData", e);
      }
    }

    return out.toString();
  }

}
