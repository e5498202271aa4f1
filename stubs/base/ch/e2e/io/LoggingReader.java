// Stand-in for the maker's base library (ch.e2e.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A reader that writes every character it reads to a log writer; closing it closes the log too.
 */
public class LoggingReader extends FilterReader {

  /** the log receiving the characters read */
  private final Writer log;

  /**
   * Creates a reader logging what is read from the source.
   *
   * @param in the source
   * @param log the log
   */
  public LoggingReader(Reader in, Writer log) {
    super(in);
    this.log = log;
  }

  @Override
  public int read() throws IOException {
    int c = super.read();
    if (c != -1) {
      log.write(c);
    }
    return c;
  }

  @Override
  public int read(char[] buffer, int offset, int length) throws IOException {
    int count = super.read(buffer, offset, length);
    if (count > 0) {
      log.write(buffer, offset, count);
    }
    return count;
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public void close() throws IOException {
    try {
      super.close();
    } finally {
      log.close();
    }
  }
}
