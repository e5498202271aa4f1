package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.response.MockInfo;
import ch.e2e.builder.trace.testcase.uml.Adapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdapterOutputContainerListTest {

  private static final String QUERY = "urn:Data.Query";

  @TempDir
  File home;

  @Test
  void savedAdapterOutputsGoOutWithTheNextRunAndTheMockInfoIsRead() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, adapterTemplates());
    AdapterOutputContainerList outputs = new AdapterOutputContainerList(testcase);
    // Index 0 is the single adapter of the templates archive, the SQL query.
    AdapterOutputContainer query = outputs.get(0);
    ((Parameter) query.addAdapterOutput().getChild(0)).importValue("3");
    // The second output stays without a value; with the first it makes the two mockups counted
    // below.
    query.addAdapterOutput();
    query.setUse(true);
    // Saving writes the outputs file; the run below is given only the testcase, so it must read
    // that file.
    outputs.save();
    assertTrue(testcase.getAdapterOutputsFile().exists());

    SOAPResponse response = Fixture.runAgainstStandIn(testcase);
    String request = Files.readString(testcase.getRequestLog().getLogFile().toPath());
    assertTrue(request.contains("<bridge:Mock>") && request.contains("<SQLAdapter name=\"" + QUERY));
    MockInfo mock = response.getMockInfo();
    assertEquals(2, mock.getNumberOfMockups());
    assertEquals(1, mock.getNumberOfMockupsUsed());
    assertEquals(2, mock.getErrors()[0].getCode());
    assertEquals(42, testcase.getStatus());
    // After the run the traced adapter is flagged as mocked in the UML tree.
    assertTrue(((Adapter) testcase.getUmlTree().findChild(QUERY)).isMockup());
  }

  @Test
  void anUnreadableOutputsFileIsReportedAndNoListIsBuiltThatWouldOverwriteIt() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, adapterTemplates());
    // The element is left unclosed, so the file cannot be parsed.
    Files.writeString(testcase.getAdapterOutputsFile().toPath(), "<AdapterOutputs><Adapter id='query' use='true'>");

    // The constructor throws instead of building an empty list, since saving that list would
    // replace the file.
    assertThrows(IllegalStateException.class, () -> new AdapterOutputContainerList(testcase));
  }

  @Test
  void anAdapterTemplateMissingFromTheArchiveIsReportedWhenAnOutputIsAdded() throws Exception {
    // The template goes under an entry name other than the id the ids file gives.
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, adapterTemplates("other"));
    AdapterOutputContainer query = new AdapterOutputContainerList(testcase).get(0);

    // Building the list still works; the missing template shows only when an output is added.
    assertThrows(IllegalStateException.class, query::addAdapterOutput);
  }

  /** The adapter templates of a WSDL: the ids file and the template of one SQL adapter with an integer output. */
  private static InputStream adapterTemplates() throws Exception {
    return adapterTemplates("query");
  }

  /** The adapter templates of {@link #adapterTemplates()}, with the template stored under the given entry. */
  private static InputStream adapterTemplates(String templateEntry) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      // The ids file maps the adapter's original name to the id 'query', which is the default
      // entry name of its template.
      zip.putNextEntry(new ZipEntry("adapter.template.ids"));
      zip.write(("<AdapterTemplateIds><UniqueId original='" + QUERY + "' id='query' type='SQLAdapter' name='Query'"
          + " package='Data'/></AdapterTemplateIds>").getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry(templateEntry));
      zip.write(("<AdapterTemplate id='" + QUERY + "' name='Query' package='Data'><SQLAdapter name='" + QUERY
          + "'><rows type='Base Types.Integer'/></SQLAdapter></AdapterTemplate>").getBytes(StandardCharsets.UTF_8));
    }
    // The archive is closed before its bytes are taken, so the zip central directory is written.
    return new ByteArrayInputStream(bytes.toByteArray());
  }
}
