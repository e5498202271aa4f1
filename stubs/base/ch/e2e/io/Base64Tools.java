// Stand-in for the maker's base library (ch.e2e.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.io;

import java.util.Base64;

/**
 * Base64 (MIME) encoding and decoding.
 */
public final class Base64Tools {

  private Base64Tools() {
  }

  /**
   * Decodes base64 text; line breaks (as in chunked text) are ignored.
   *
   * @param text the base64 text
   * @return the decoded bytes
   */
  public static byte[] decodeToBytes(String text) {
    return Base64.getMimeDecoder().decode(text);
  }

  /**
   * Encodes bytes as base64 text in lines of 76 characters separated by CRLF (MIME).
   *
   * @param data the bytes
   * @return the base64 text
   */
  public static String encodeToStringChunked(byte[] data) {
    return Base64.getMimeEncoder().encodeToString(data);
  }
}
