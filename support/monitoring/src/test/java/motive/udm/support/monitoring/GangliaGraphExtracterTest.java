/*
 * Checks that GangliaGraphExtracter turns the JSON item array from the classpath resource into
 * graphs with a title, a type and graph_items, each series linked to its nested item. The two
 * tests share input(), which GenerateZabbixTemplateTest also reuses as its expected item list.
 */
package motive.udm.support.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import jdk.nashorn.api.scripting.URLReader;

import org.junit.Test;

public class GangliaGraphExtracterTest {
  /**
   * Each call reads and parses the resource again through a UTF-8 reader, so a test can remove
   * elements from the result without affecting other tests.
   */
  static JsonArray input() throws Exception {
    return JsonParser.parseReader(new URLReader(MetaExtracter.loadFromClassPath("zabbix_template_input.json"))).getAsJsonArray();
  }

  @Test
  public void convertsSeriesOfBothGraphs() throws Exception {
    // Graphs come out in the order asserted below: the rate graph at index 0 and the state graph
    // at index 1.
    JsonArray graphs = new GangliaGraphExtracter(input()).extract();
    // Only the graph whose series are all stacked is a stacked graph (1).
    assertEquals(Arrays.asList("Bulk operation rates|0", "Bulk operations by state|1"), MetaExtracterTest.rows(graphs, "title", "type"));
    JsonArray rate = graphs.get(0).getAsJsonObject().getAsJsonArray("graph_items");
    JsonArray state = graphs.get(1).getAsJsonObject().getAsJsonArray("graph_items");
    // A line wider than 1 is bold (2), another line normal (0), a stack filled (1); colours lose
    // their alpha suffix.
    assertEquals(Arrays.asList("FF0000|2", "00AA00|0"), MetaExtracterTest.rows(rate, "color", "drawtype"));
    assertEquals(Arrays.asList("3366FF|1", "FFAA00|1"), MetaExtracterTest.rows(state, "color", "drawtype"));
    // The first rate series carries the input's item object, so its attribute links the series
    // back to a Zabbix item.
    JsonObject item = rate.get(0).getAsJsonObject().getAsJsonObject("item");
    assertEquals("SubmitRate", item.get("attribute").getAsString());
  }

  @Test
  public void seriesWithoutZabbixItemFails() throws Exception {
    JsonArray items = input();
    // With the first input item gone, some series has no matching item, and extraction must fail
    // rather than emit a graph without it.
    items.remove(0);
    assertThrows(IllegalStateException.class, () -> new GangliaGraphExtracter(items).extract());
  }
}
