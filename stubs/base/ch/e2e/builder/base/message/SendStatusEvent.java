// Stand-in for the maker's base library (ch.e2e.builder.base.message), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.message;

import java.util.Map;

/**
 * Asks the message executers to show a status text; the message is a key whose placeholders the parameters replace.
 */
public class SendStatusEvent extends MessageEvent {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the event.
   *
   * @param source the object the message comes from
   * @param message the message text or message key
   * @param parameters the values to fill into the message, may be null
   */
  public SendStatusEvent(Object source, String message, Map<String, String> parameters) {
    super(source, message, parameters, null, null);
  }
}
