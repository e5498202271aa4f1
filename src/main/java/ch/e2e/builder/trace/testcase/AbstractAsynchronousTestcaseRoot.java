package ch.e2e.builder.trace.testcase;

import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * An abstract folder containing one or more testcases.
 * 
 */
public abstract class AbstractAsynchronousTestcaseRoot extends TestcaseRoot {
    /**
     * See {@link TestcaseRoot}.
     * 
     * @param name The root node name
     */
    protected AbstractAsynchronousTestcaseRoot(String name) {
        // Only the name is stored here. Each concrete root decides how importTestcases turns the
        // document into testcases and applies the same description to every testcase in the batch.
        super(name);
    }


    /**
     * Imports a batch of testcases. The underlying concrete import method will parse the given DOM
     * document and interpret it accordingly.
     * 
     * @param document The document for one or more testcases
     * @param description The description to use for each testcase in this batch
     * @param filePath The path to the input file
     * @return A container with all the testcases of the batch created during this operation
     * @throws TransformerException
     * @throws IOException
     */
    public abstract TestcaseContainer importTestcases(Document document, String description,
            String filePath) throws TransformerException, IOException;
}
