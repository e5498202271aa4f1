/*
 * Activity node that gets its timing from startTime and stopTime child elements and exposes it as
 * a runtime. It also carries an inspection flag that notifies registered listeners. The node's
 * name decides whether it is an ordinary activity or the diagram's initial state. When built from
 * a trace container, the runtime is also written back onto the element as an attribute.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;

public class Activity extends UmlObject implements InspectionObject {

	private boolean inspected = false;
	private int type;
	/**
	 * These fields have no initializer, which matters because field initializers run after the
	 * super constructor returns; an initializer here would overwrite any value addChild stores
	 * while the superclass is still being built.
	 */
	private long startTime, stopTime;
	private EventListenerList listeners = new EventListenerList();

	public Activity(Element element, File documentFolder) {
		super(element, documentFolder);
		initialize();
	}

	public Activity(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
		// Reads the times already held when super returns, so the attribute shows, for example,
		// "250ms" for start 1000 and stop 1250, and "0ms" if neither time element was seen.
		element.setAttribute("runtime", String.valueOf((stopTime - startTime) + "ms")); //$NON-NLS-1$
		initialize();
	}

	@Override
	public int internalGetType() {
		return type;
	}

	/**
	 * A node named "-" becomes the INITIAL_STATE and is shown as "< >"; any other name is an
	 * ordinary ACTIVITY.
	 */
	private void initialize() {
		if (name.equals("-")) { //$NON-NLS-1$
			type = UmlObjectTypes.INITIAL_STATE;
			name = "< >"; //$NON-NLS-1$
		} else {
			type = UmlObjectTypes.ACTIVITY;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see ch.e2e.builder.trace.testcase.uml.InspectionObject#getId()
	 */
	@Override
	public String getId() {
		return getOriginalName();
	}

	/*
	 * (non-Javadoc)
	 * @see ch.e2e.builder.trace.testcase.uml.InspectionObject#isInspected()
	 */
	@Override
	public boolean isInspected() {
		return inspected;
	}

	/*
	 * (non-Javadoc)
	 * @see ch.e2e.builder.trace.testcase.uml.InspectionObject#setInspected(boolean)
	 */
	@Override
	public void setInspected(boolean inspected) {
		// XOR is true only when the new value differs from the current one, so listeners hear
		// about real changes and never about repeated sets.
		if (this.inspected ^ inspected) {
			this.inspected = inspected;
			fireInspectionStateChanged();
		}
	}

	@Override
	public void addInspectionListener(InspectionListener inspectionListener) {
		listeners.add(InspectionListener.class, inspectionListener);
	}

	public void removeInspectionListener(InspectionListener inspectionListener) {
		listeners.remove(InspectionListener.class, inspectionListener);
	}

	@Override
	public void clearInspectionListener() {
		// getListeners returns an array copy, so removing listeners inside this loop does not
		// disturb the iteration.
		for (InspectionListener inspectionListener : listeners.getListeners(InspectionListener.class)) {
			removeInspectionListener(inspectionListener);
		}
	}

	private void fireInspectionStateChanged() {
		// The event is created lazily, only if there is at least one listener, and the same
		// instance is passed to every listener.
		InspectionEvent event = null;
		for (InspectionListener inspectionListener : listeners.getListeners(InspectionListener.class)) {
			if (event == null) {
				event = new InspectionEvent(this, inspected);
			}
			inspectionListener.inspectionStateChanged(event);
		}
	}

	public long getRuntime() {
		return stopTime - startTime;
	}

	@Override
	protected void addChild(Element child, File documentFolder) {
		// Time elements are consumed here and never become child nodes; Long.parseLong throws
		// NumberFormatException on a missing or non-numeric value attribute.
		if (child.getNodeName().equals(StringConstants.XML_startTime)) {
			startTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
		} else if (child.getNodeName().equals(StringConstants.XML_stopTime)) {
			stopTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
		} else {
			super.addChild(child, documentFolder);
		}
	}

	@Override
	protected void addChild(Element child, TraceContainer traceContainer) {
		if (child.getNodeName().equals(StringConstants.XML_startTime)) {
			startTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
		} else if (child.getNodeName().equals(StringConstants.XML_stopTime)) {
			stopTime = Long.parseLong(child.getAttribute(StringConstants.XML_value));
		} else {
			super.addChild(child, traceContainer);
		}
	}

	@Override
	public String getStereotype() {
		return null;
	}

}
