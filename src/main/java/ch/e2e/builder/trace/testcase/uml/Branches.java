/*
 * Branch node that wraps each branch in a Script and keeps them in order. The last branch is the
 * followed one, and the earlier branches are the not-followed ones. On the trace path, each
 * branch's first script element is replaced by a Script element that carries the id the trace
 * container assigns.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class Branches extends UmlObject {

	/**
	 * Filled by add while children are read, and left without an initializer so that a value set
	 * during superclass construction survives; the constructors turn a still-null list into an
	 * empty list.
	 */
	private List<Script> branches;

	public Branches(Element element, File documentFolder) {
		super(element, documentFolder);
		if (branches == null) {
			branches = Collections.emptyList();
		}
	}

	public Branches(Element element, TraceContainer traceContainer) {
		super(element, traceContainer);
		if (branches == null) {
			branches = Collections.emptyList();
		}
		// Must run after the null check, because it iterates getBranches.
		removeContainerElements(element, traceContainer);
	}

	@Override
	public int internalGetType() {
		return UmlObjectTypes.BRANCHES;
	}

	@Override
	public void addChild(UmlObject child) {
		// Each script object gets its own Script wrapper, which inherits the child's error flag
		// through OR.
		if (child instanceof ScriptObject) {
			Script script = new Script();
			script.error |= child.error;
			script.addChild(child);
			add(script);
			super.addChild(script);
		} else {
			super.addChild(child);
		}
	}

	@Override
	protected void addChild(Element child, TraceContainer traceContainer) {
		String name = child.getNodeName();
		// On the trace path only branch and state elements are kept; any other child element is
		// dropped without notice.
		if (StringConstants.XML_branch.equals(name)) {
			Script script = new Script();
			script.addChild(child, traceContainer);
			add(script);
			super.addChild(script);
		} else if (StringConstants.XML_state.equals(name)) {
			super.addChild(child, traceContainer);
		}
	}

	@Override
	protected void addChild(Element child, File documentFolder) {
		String name = child.getNodeName();
		if (StringConstants.XML_Script.equals(name)) {
			Script script = new Script(child, documentFolder);
			add(script);
			super.addChild(script);
		} else {
			super.addChild(child, documentFolder);
		}
	}

	private void add(Script script) {
		if (branches == null) {
			branches = new ArrayList<Script>();
		}
		branches.add(script);
	}

	public List<Script> getBranches() {
		return branches;
	}

	public Script getFollowedBranch() {
		List<Script> scripts = getBranches();
		int nBranches = scripts.size();
		// With three branches this returns the one at index 2; with none it returns null.
		return nBranches == 0 ? null : scripts.get(nBranches - 1);
	}

	public List<Script> getNotFollowedBranches() {
		List<Script> scripts = getBranches();
		int nBranches = scripts.size();
		// Returns a view of the earlier branches, indices 0 to n-2, backed by the list; with zero
		// or one branch it returns an empty list.
		return nBranches > 1 ? scripts.subList(0, nBranches - 1) : Collections.<Script>emptyList();
	}

	protected void removeContainerElements(final Element element, final TraceContainer traceContainer) {
		for (Script script : getBranches()) {
			Element scriptElement = element.getOwnerDocument().createElement(StringConstants.XML_Script);
			String id = traceContainer.addScript(script);
			// A branch that gets no id from the container keeps its element and its script parts.
			if (id == null) {
				continue;
			}
			scriptElement.setAttribute("id", id); //$NON-NLS-1$
			ScriptObject scriptPart = script.getScriptPart(0);
			if (scriptPart != null) {
				// Only the first script part's element is replaced, and only when that part
				// exists; the parts are cleared whether or not a replacement happened.
				element.replaceChild(scriptElement, scriptPart.getXmlElement());
			}
			script.cleanScriptParts();
		}
	}

	@Override
	public String getStereotype() {
		return null;
	}

	public State getState() {
		return getFirstChild(State.class);
	}

}
