// Stand-in for the maker's base library (ch.e2e.builder.base.message), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.message;

import java.util.Map;

/**
 * Asks the message executers to show a warning.
 */
public class SendWarningEvent extends MessageEvent {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the event without parameters, module or message view.
   *
   * @param source the object the message comes from
   * @param message the message text or message key
   */
  public SendWarningEvent(Object source, String message) {
    super(source, message, null, null, null);
  }

  /**
   * Creates the event.
   *
   * @param source the object the message comes from
   * @param message the message text or message key
   * @param parameters the values to fill into the message, may be null
   * @param module the module the message belongs to, may be null
   * @param messageView the message view to show the message in, may be null
   */
  public SendWarningEvent(Object source, String message, Map<String, String> parameters, String module,
      String messageView) {
    super(source, message, parameters, module, messageView);
  }
}
