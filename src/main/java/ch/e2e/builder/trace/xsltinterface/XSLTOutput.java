package ch.e2e.builder.trace.xsltinterface;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendMessageEvent;
import ch.e2e.event.EventController;

/**
 * Provides interface for XSL output data.
 * Static methods integrating with {@link "XSLExtensionFunction"} for integration
 * into XSLT. The reference from the Dot Syntax e.g.
 * {@link "{ch.e2e.builder.base.xsltinterface.XSLTOutput}.showMessage()}
 * to the extension must match the StructuredTransformer Extension Templatename
 *
 * @see ch.e2e.builder.base.xsltinterface.XSLTOutput
 *
 */
public class XSLTOutput extends ch.e2e.builder.base.xsltinterface.XSLTOutput
{
    /**
     * holds information when a xslt provides a error exceptions.
     */
    private static boolean xsltErrors;

    /**
     * this method provides information, which process (module) is using the message view.
     * @param module
     * @param messageView
     */
    public static void setModule(String module, String messageView)
    {
        // module and messageView are inherited static fields, shared by every caller.
        XSLTOutput.module = module;
        XSLTOutput.messageView = messageView;
    }

    /**
     * this method provides information, if a xslt provides a error exceptions.
     * @param xsltErrors
     */
    public static void setXsltErrors(boolean xsltErrors)
    {
        // Static and shared. Once set it stays set until someone passes false; nothing in this
        // class clears it.
        XSLTOutput.xsltErrors = xsltErrors;
    }

    /**
     * evaluates if errors occured during xslt transformation
     * @return error state
     */
    public static boolean hasXsltErrors()
    {
        return xsltErrors;
    }

    /**
     * fire up an event and notifies all its listeners. sends a message for a specific code/key
     * @param code
     * @param msg
     */
    public static void showMessage(String code, String msg)
    {
        // The event text is "WSDLImporter: " + code + " - " + msg, e.g. code E1, msg x gives
        // "WSDLImporter: E1 - x".
        EventController.fire(new SendMessageEvent(code, "WSDLImporter: " + code + " - " + msg, null));
    }

    /**
     * fire up an event and notifies all its listeners. initializes the XSLT Errors flag.
     * sends a message for a specific code/key
     * @param code
     * @param msg
     */
    public static void showError(String code, String msg)
    {
        // The flag is set before the event fires, so listeners that check hasXsltErrors already
        // see true.
        setXsltErrors(true);
        EventController.fire(new SendErrorEvent(code,"WSDLImporter: " + code + " - " + msg));
    }

}
