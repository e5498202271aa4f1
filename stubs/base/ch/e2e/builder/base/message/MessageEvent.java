// Stand-in for the maker's base library (ch.e2e.builder.base.message), written from the calls of ch.e2e.builder.trace.
package ch.e2e.builder.base.message;

import java.util.EventObject;
import java.util.Map;

/**
 * Common base of the message events: a message (or message key) with optional parameters, module and message view.
 */
public abstract class MessageEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  private final String message;
  private final Map<String, String> parameters;
  private final String module;
  private final String messageView;

  /**
   * Creates a message event.
   *
   * @param source the object the message comes from
   * @param message the message text or message key
   * @param parameters the values to fill into the message, may be null
   * @param module the module the message belongs to, may be null
   * @param messageView the message view to show the message in, may be null
   */
  protected MessageEvent(Object source, String message, Map<String, String> parameters, String module,
      String messageView) {
    super(source);
    this.message = message;
    this.parameters = parameters;
    this.module = module;
    this.messageView = messageView;
  }

  /** Returns the message text or message key. */
  public String getMessage() {
    return message;
  }

  /** Returns the values to fill into the message, or null. */
  public Map<String, String> getParameters() {
    return parameters;
  }

  /** Returns the module the message belongs to, or null. */
  public String getModule() {
    return module;
  }

  /** Returns the message view to show the message in, or null. */
  public String getMessageView() {
    return messageView;
  }
}
