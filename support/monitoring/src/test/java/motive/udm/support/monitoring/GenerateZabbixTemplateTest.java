/*
 * Runs GenerateZabbixTemplate.main with no arguments and checks the XML it writes to target: its
 * items read back equal the input items, and both graphs and their four graph items appear in it.
 */
package motive.udm.support.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class GenerateZabbixTemplateTest {
  @Test
  public void mainWritesTemplateThatReadsBackTheInputItems() throws Exception {
    File output = new File("target/zabbix_template_mdm.xml");
    // Deleting first makes the assertions read a file from this run, not one left by an earlier
    // run.
    output.delete();
    GenerateZabbixTemplate.main(new String[0]);

    String[] members = {"name", "mbean", "attribute", "key", "units"};
    // Round trip: the five members, in order, must be the same for every item read back from the
    // written file as for input().
    assertEquals(MetaExtracterTest.rows(GangliaGraphExtracterTest.input(), members),
      MetaExtracterTest.rows(new ZabbixTemplateItemExtracter(output.toURI().toURL()).extract(), members));
    String xml = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    assertTrue(xml.contains("<name>Bulk operation rates</name>"));
    assertTrue(xml.contains("<name>Bulk operations by state</name>"));
    // Splitting on the tag gives one more piece than there are tags, so five pieces mean four
    // graph items.
    assertEquals(4, xml.split("<graph_item>").length - 1);
  }
}
