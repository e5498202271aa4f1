/*
 * Abstract tree node that adds path computation to ch.e2e.swing.TreeObject.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TreeObject implements ch.e2e.swing.TreeObject {

    public abstract TreeObject getTreeParent();

    /**
     * Walks up through getTreeParent until null, skipping UmlTree nodes, then reverses the list.
     * Example: for UmlTree→A→B, B.getPath() returns [A, B].
     */
    public TreeObject[] getPath() {
        List<ch.e2e.builder.trace.testcase.TreeObject> parents = new ArrayList<ch.e2e.builder.trace.testcase.TreeObject>();

        ch.e2e.builder.trace.testcase.TreeObject o = this;
        do {
            if(!(o instanceof UmlTree)) {
                parents.add(o);
            }
        } while((o = o.getTreeParent()) != null);

        Collections.reverse(parents);

        return parents.toArray(new TreeObject[parents.size()]);
    }
}
