package ch.e2e.builder.trace.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.Fixture;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.RootObject;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestcaseWatchTest {

  @TempDir
  File home;

  @Test
  void watchesFromTraceUrlsReadTheirValuesFromTheIoFile() throws Exception {
    AbstractSynchronousTestcase testcase = Fixture.calculatorTestcase(home, null);
    Fixture.runAgainstStandIn(testcase);
    RootObject root = (RootObject) testcase.getUmlTree().getChild(0);
    // The id query parameter is the value of the count data under the root object's output.
    URL count = new URL("http://trace/watch?id=" + ((Data) root.getOutput().findChild("count")).getValue());

    AddWatchResult result = testcase.addWatch(count, root.getFilename());
    assertTrue(result.isNew());
    assertEquals("2", result.getWatch().getValue());
    assertEquals("Base Types.Integer", result.getWatch().getTypeName());
    // A repeat add of the same URL and file is reported as not new, and the watch count stays at
    // one.
    assertFalse(testcase.addWatch(count, root.getFilename()).isNew());
    assertEquals(1, testcase.getWatchesCount());

    List<?> values = ((List<?>) testcase.getResponseWatches()).stream()
        .map(watch -> ((TestcaseWatch) watch).getName() + "=" + ((TestcaseWatch) watch).getValue())
        .collect(Collectors.toList());
    assertEquals(List.of("a=20", "b=22", "count=2"), values);
  }
}
