/*
 * Root of a UML object tree, built either from a trace folder or from an element with a trace
 * container. The folder constructor adds the preprocessor, main diagram and postprocessor objects
 * in that order, then the trace errors. addChild routes each child: Error objects go into one
 * lazily created ErrorContainer, a TraceError sets the trace-error flag, and a Processor first
 * receives the children of its real flow. The element-based addChild overrides filter out state
 * transitions that carry a parent state, and on the trace container path they hand do-actions and
 * branches to that parent state; nested iterators then walk the finished tree.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UmlTree extends UmlObject {
  /**
   * Maps a target state's original name to the parent state of its transition. The map is created
   * on the first transition that has a parent state and is null until then.
   */
  Map<String, ParentState> parentStates;

  /**
   * Created and added as a child on the first Error.
   */
  ErrorContainer errorContainer = null;

  private boolean traceError;
  private Testcase owner;

  public UmlTree(File traceFolder) throws IOException, ParserConfigurationException, SAXException {
    super("ROOT");

    // Each diagram file is optional, and a missing one adds no child. If all three and the error
    // file are missing, the tree stays empty and UmlObjectFactory.createUmlTree returns null.
    File preProcessor = new File(traceFolder, UmlObjectTypes.ACTIVITY_DIAGRAM_PREPROCESSOR + ".xml");

    if (preProcessor.exists()) {
      Document document = DomUtilities.parse(preProcessor, false, false);

      addChild(new Preprocessor(document.getDocumentElement(), traceFolder));
    }

    File mainDiagram = new File(traceFolder, UmlObjectTypes.ACTIVITY_DIAGRAM_MAIN + ".xml");

    if (mainDiagram.exists()) {
      Document document = DomUtilities.parse(mainDiagram, false, false);

      addChild(new RootObject(document.getDocumentElement(), traceFolder));
    }

    File postProcessor = new File(traceFolder, UmlObjectTypes.ACTIVITY_DIAGRAM_POSTPROCESSOR + ".xml");

    if (postProcessor.exists()) {
      Document document = DomUtilities.parse(postProcessor, false, false);

      addChild(new Postprocessor(document.getDocumentElement(), traceFolder));
    }

    // Unlike the diagram files, this file name gets no ".xml" suffix.
    File traceErrors = new File(traceFolder, UmlObjectTypes.TRACE_ERRORS);

    if (traceErrors.exists()) {
      addTraceErrors(DomUtilities.parse(traceErrors, false, false), traceFolder);
    }
  }

  public UmlTree(Element element, TraceContainer traceContainer) {
    super(element, traceContainer);
  }

  public UmlTree(Element element, File traceFolder) {
    super(element, traceFolder);
  }

  public Testcase getOwner() {
    return owner;
  }

  public void setOwner(Testcase owner) {
    this.owner = owner;
  }

  public boolean hasTraceError() {
    return traceError;
  }

  public TraceError getTraceError() {
    TraceError result = null;
    int        length = getChildCount();

    // The loop does not stop at a match, so with several TraceError children the last one is
    // returned; it returns null when there is none.
    for (int i = 0; i < length; i++) {
      if (getChild(i) instanceof TraceError) {
        result = (TraceError) getChild(i);
      }
    }

    return result;
  }

  @Override
  public void addChild(UmlObject child) {
    // Errors are never added directly; they go into the ErrorContainer, which is itself a child of
    // this tree.
    if (child instanceof Error) {
      addChild((Error) child);
    } else {
      if (child instanceof TraceError) {
        traceError = true;
      } else if (child instanceof Processor) {
        // Each child of the processor's real flow is added to the processor before the processor
        // joins this tree.
        Flow flow = ((Processor) child).getRealFlow();

        for (int i = 0; i < flow.getChildCount(); i++) {
          child.addChild((UmlObject) flow.getChild(i));
        }
      }

      super.addChild(child);
    }
  }

  private void addChild(Error error) {
    getErrorContainer().addChild(error);
  }

  private ErrorContainer getErrorContainer() {
    if (errorContainer == null) {
      errorContainer = new ErrorContainer();

      // Because the container is added only when first needed, it sits among the children at the
      // position of the first error.
      addChild(errorContainer);
    }

    return errorContainer;
  }

  @Override
  protected void addChild(Element child, File documentFolder) {
    String name = child.getNodeName();

    // getElementsByTagName searches all descendants, so a parentState nested at any depth triggers
    // the skip.
    if (name.equals(StringConstants.XML_stateTransition)
        && child.getElementsByTagName(StringConstants.XML_parentState).getLength() != 0) {
      // transitions with a parent state are skipped
    } else {
      super.addChild(child, documentFolder);
    }
  }

  @Override
  protected void addChild(Element child, TraceContainer traceContainer) {
    String name = child.getNodeName();

    if (name.equals(StringConstants.XML_genericFlow)) {
      // Generic flows are built by the trace container rather than by the factory.
      super.addChild(traceContainer.createRootObject(child));
    } else if (name.equals(StringConstants.XML_stateTransition)) {
      if (child.getElementsByTagName(StringConstants.XML_parentState).getLength() == 0) {
        super.addChild(child, traceContainer);
      } else {
        if (parentStates == null) {
          parentStates = new HashMap<>();
        }

        // The transition is created only to read its target and parent state, and it is not added
        // to the tree. The lookups below read this map, so a transition must be processed before
        // the do-action or branches of its target state for those to be nested under its parent
        // state.
        StateTransition transition = (StateTransition)
            UmlObjectFactory.createUmlObject(child, traceContainer);

        parentStates.put(transition.getTargetState().getOriginalName(), transition.getParentState());
      }
    } else if (name.equals(StringConstants.XML_doAction)) {
      DoAction doAction = (DoAction)
          UmlObjectFactory.createUmlObject(child, traceContainer);
      ParentState parentState = parentStates == null
          ? null
          : parentStates.get(doAction.getState().getOriginalName());

      // Called even when parentState is null; the do-action joins this tree directly only when no
      // parent state was recorded for its state.
      traceContainer.addElement(parentState, child);

      if (parentState == null) {
        super.addChild(doAction);
      }
    } else if (name.equals(StringConstants.XML_branches)) {
      Branches branches = (Branches)
          UmlObjectFactory.createUmlObject(child, traceContainer);
      State state = branches.getState();

      // Branches whose state is null are neither registered with the trace container nor added.
      if (state != null) {
        ParentState parentState = parentStates == null
            ? null
            : parentStates.get(state.getOriginalName());

        traceContainer.addElement(parentState, child);

        if (parentState == null) {
          super.addChild(branches);
        }
      }
    } else {
      super.addChild(child, traceContainer);
    }
  }

  private void addTraceErrors(Document document, File documentFolder) {
    NodeList traceErrors = document.getDocumentElement().getChildNodes();
    Node     child;
    int      length = traceErrors.getLength();

    for (int i = 0; i < length; i++) {
      child = traceErrors.item(i);

      if (child instanceof Element) {
        // Only element children are passed on, and they go through the File overload of addChild,
        // so the parent-state transition filter applies to trace errors too.
        addChild((Element) child, documentFolder);
      }
    }
  }

  @Override
  public TreeObject getTreeParent() {
    // Null until setOwner is called.
    return getOwner();
  }

  public Iterator<UmlObject> getDepthFirstIterator() {
    return new PreorderIterator(this);
  }

  public Iterator<UmlObject> children(UmlObject root) {
    return new ChildIterator(root);
  }

  /**
   * Preorder walk using a stack of child iterators. next pops an iterator as soon as it is
   * exhausted and pushes only non-empty child iterators, so the top of a non-empty stack always
   * has a next element, which hasNext relies on. Example: a root with children A (child B) and C
   * yields root, A, B, C.
   */
  final class PreorderIterator implements Iterator<UmlObject> {
    protected Stack<Iterator<UmlObject>> stack;

    public PreorderIterator(UmlObject root) {
      List<UmlObject> list = new ArrayList<>(1);

      list.add(root);

      stack = new Stack<>();
      stack.push(list.iterator());
    }

    @Override
    public boolean hasNext() {
      return !stack.empty() && stack.peek().hasNext();
    }

    @Override
    public UmlObject next() {
      Iterator<UmlObject> iterator = stack.peek();
      UmlObject           node     = iterator.next();
      Iterator<UmlObject> children = children(node);

      if (!iterator.hasNext()) {
        stack.pop();
      }

      if (children.hasNext()) {
        stack.push(children);
      }

      return node;
    }

    @Override
    public void remove() {
    }
  }

  /**
   * Postorder walk in which each child's subtree is drained by a nested PostorderIterator before
   * the next child starts. The root comes last; after that root is null and hasNext is false.
   * Example: a root with A (child B) and C yields B, A, C, root.
   */
  final class PostorderIterator implements Iterator<UmlObject> {
    protected UmlObject                  root;
    protected Iterator<UmlObject>        children;
    protected Iterator<UmlObject>        subtree;

    public PostorderIterator(UmlObject root) {
      this.root = root;
      this.children = children(root);
      // Starting empty makes the first next move straight to the first child, or to the root for a
      // leaf.
      this.subtree = new EmptyIterator();
    }

    @Override
    public boolean hasNext() {
      return root != null;
    }

    @Override
    public UmlObject next() {
      UmlObject retval;

      if (subtree.hasNext()) {
        retval = subtree.next();
      } else if (children.hasNext()) {
        subtree = new PostorderIterator(children.next());
        retval = subtree.next();
      } else {
        retval = root;
        root = null;
      }

      return retval;
    }

    @Override
    public void remove() {
    }
  }

  /**
   * Iterates over a root's direct children by index. The count is taken at construction, so
   * children added later are not visited.
   */
  final class ChildIterator implements Iterator<UmlObject> {
    private UmlObject root;
    private int childCount;
    private int index;

    public ChildIterator(UmlObject root) {
      this.root = root;
      this.childCount = root.getChildCount();
      this.index = 0;
    }

    @Override
    public boolean hasNext() {
      return index < childCount;
    }

    @Override
    public UmlObject next() {
      return (UmlObject) root.getChild(index++);
    }

    @Override
    public void remove() {
    }
  }

  /**
   * Serves as the initial subtree of PostorderIterator.
   */
  private static class EmptyIterator implements Iterator<UmlObject> {
    @Override
    public boolean hasNext() {
      return false;
    }

    @Override
    public UmlObject next() {
      throw new NoSuchElementException("No more elements");
    }

    @Override
    public void remove() {
    }
  }
}
