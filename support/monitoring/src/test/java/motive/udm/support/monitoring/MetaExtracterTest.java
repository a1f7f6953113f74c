/*
 * Holds the rows helper that the other tests use to compare JSON items as strings. It also checks
 * that MetaExtracter.main prints a header and then one tab-separated row per item, first the
 * Zabbix side and then the Ganglia side. The last test checks that a missing resource fails with a
 * message that names it.
 */
package motive.udm.support.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MetaExtracterTest {
  /**
   * @return  for each item, the given members joined by "|".
   */
  static List<String> rows(JsonArray items, String... members) {
    List<String> rows = new ArrayList<>();
    for (JsonElement item : items) {
      List<String> values = new ArrayList<>();
      for (String member : members) {
        // Each item must be an object holding every member: a missing member yields null from get,
        // and the call on it then throws.
        values.add(item.getAsJsonObject().get(member).getAsString());
      }
      rows.add(String.join("|", values));
    }
    return rows;
  }

  @Test
  public void mainPrintsOneRowPerItemOfBothSides() throws Exception {
    PrintStream stdout = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush and UTF-8 let the buffer be decoded below with the same charset once main returns.
    System.setOut(new PrintStream(buffer, true, "UTF-8"));
    try {
      MetaExtracter.main(new String[0]);
    } finally {
      // Restoring in finally keeps later tests printing to the real stdout even when main throws.
      System.setOut(stdout);
    }
    // Lines are split on the newline alone, so a carriage return left before it would make the
    // rows fail to match.
    List<String> lines = Arrays.asList(buffer.toString("UTF-8").split("\n"));
    int header = lines.indexOf("system\tmbean\tattribute");
    // Above zero means main prints something before the header, so the header cannot be the first
    // line.
    assertTrue(header > 0);
    // Every line after the header must match, in order, so an extra or reordered row fails the
    // test.
    assertEquals(Arrays.asList(
      "zabbix\tjava.lang:type=Memory\tHeapMemoryUsage.used",
      "zabbix\tdemo:type=Bulk,name=\"ops\"\tSubmitRate",
      "zabbix\tjava.lang:type=Threading\tThreadCount",
      "ganglia\tjava.lang:type=Memory\tHeapMemoryUsage.used",
      "ganglia\tjava.lang:type=Memory\tHeapMemoryUsage.committed",
      "ganglia\tjava.lang:type=Threading\tThreadCount",
      "ganglia\tdemo:type=Bulk,name=\"ops\"\tSubmitRate",
      "ganglia\tdemo:type=Bulk,name=\"ops\"\tCompleteRate",
      "ganglia\tdemo:type=Bulk,name=\"ops\"\tQueuedCount",
      "ganglia\tdemo:type=Bulk,name=\"ops\"\tRunningCount"
    ), lines.subList(header + 1, lines.size()));
  }

  @Test
  public void loadFromClassPathNamesMissingResource() {
    // The resource name must appear in the message so that a failure shows which file was missing.
    IllegalStateException e = assertThrows(IllegalStateException.class, () -> MetaExtracter.loadFromClassPath("missing.xml"));
    assertTrue(e.getMessage().contains("missing.xml"));
  }
}
