/*
 * Turns Ganglia graph reports (JSON files) into graph objects whose series point at items from the
 * supplied array. The constructor finds the report folder by climbing from the classpath location
 * of jmxetric.xml into a sibling software-device-testing tree. extract first maps each Ganglia
 * item from GangliaItemExtracter by its name, then parses two fixed report files. Each series
 * metric is looked up in that map, and the Ganglia item's mbean and attribute are then matched
 * against the supplied items.
 */
package motive.udm.support.monitoring;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GangliaGraphExtracter implements MetaExtracter {
  /**
   * Folder the Ganglia graph JSON files are in.
   */
  private final File graphDir;

  /**
   * Items that graph series are matched against; each needs string mbean and attribute members,
   * and the first equal pair wins.
   */
  private final JsonArray items;

  public GangliaGraphExtracter(JsonArray items) throws Exception {
    URL jmxetric = MetaExtracter.loadFromClassPath("jmxetric.xml");
    // URL.getFile is used as a file path, so jmxetric.xml must resolve to a file on disk; four
    // parent steps here plus one more below give the tree root.
    File baseDir = new File(jmxetric.getFile()).getParentFile().getParentFile().getParentFile().getParentFile();

    this.items = items;

    this.graphDir = new File(baseDir.getParentFile(), "software-device-testing" + File.separator + "src" + File.separator + "main" + File.separator + "docker" + File.separator + "ganglia" + File.separator + "graph.d");
  }

  @Override
  public JsonArray extract() throws Exception {
    JsonArray gangliaItems = new GangliaItemExtracter().extract();
    Map<String, JsonObject> pnameToItem = new HashMap<>();
    for (JsonElement gangliaElement : gangliaItems) {
      JsonObject o = gangliaElement.getAsJsonObject();
      // A later item with the same name replaces an earlier one in the map.
      pnameToItem.put(o.getAsJsonPrimitive("name").getAsString(), o);
    }

    JsonArray graphs = new JsonArray();
    graphs.add(parseGraph("bulk_rate_report.json", pnameToItem));
    graphs.add(parseGraph("bulk_state_report.json", pnameToItem));
    return graphs;
  }

  /**
   * Scans items in order and compares mbean and attribute exactly, throwing IllegalStateException
   * if none match; a null o fails with NullPointerException before the scan.
   */
  private JsonObject findZabbixItem(JsonObject o) {
    String mbean = o.get("mbean").getAsString();
    String attribute = o.get("attribute").getAsString();

    for (JsonElement item : items) {
      String zabbixMbean = item.getAsJsonObject().get("mbean").getAsString();
      String zabbixAttribute = item.getAsJsonObject().get("attribute").getAsString();
      if (zabbixMbean.equals(mbean) && zabbixAttribute.equals(attribute)) {
        return item.getAsJsonObject();
      }
    }
    throw new IllegalStateException("No zabbix item found for " + o);
  }

  private JsonObject parseGraph(String fileName, Map<String, JsonObject> pnameToItem) throws IOException {
    JsonParser parser = new JsonParser();
    JsonObject gangliaGraph;
    try (FileReader reader = new FileReader(new File(graphDir, fileName))) {
      gangliaGraph = parser.parse(reader).getAsJsonObject();
    }
    JsonObject zabbixGraph = new JsonObject();
    zabbixGraph.addProperty("id", gangliaGraph.get("report_name").getAsString());
    zabbixGraph.addProperty("title", gangliaGraph.get("title").getAsString());

    JsonArray graphItems = new JsonArray();
    zabbixGraph.add("graph_items", graphItems);

    JsonArray gangliaSeries = gangliaGraph.get("series").getAsJsonArray();
    int stackedCount = 0;
    for (JsonElement seriesElement : gangliaSeries) {
      JsonObject gangliaS = seriesElement.getAsJsonObject();
      String metric = gangliaS.get("metric").getAsString();

      // Null when the series metric matches no Ganglia item name, which makes findZabbixItem fail.
      JsonObject item = pnameToItem.get(metric);
      JsonObject s = new JsonObject();
      graphItems.add(s);
      s.add("item", findZabbixItem(item));
      // Keeps the first six characters of the color; a shorter color throws
      // StringIndexOutOfBoundsException.
      s.addProperty("color", gangliaS.getAsJsonPrimitive("color").getAsString().substring(0, 6));

      String gangliaGraphType = gangliaS.getAsJsonPrimitive("type").getAsString();
      JsonPrimitive gangliaLineWidth = gangliaS.getAsJsonPrimitive("line_width");
      if (gangliaGraphType.equals("stack")) {
        stackedCount++;
        //1 - filled region,
        //2 - bold line)
        s.addProperty("drawtype", 1);
      } else {
        // A non-stack series is bold only when line_width is above 1, e.g. 2 gives drawtype 2,
        // while 1 or no line_width gives 0.
        s.addProperty("drawtype", gangliaLineWidth != null && gangliaLineWidth.getAsInt() > 1 ? 2 : 0);
      }
    }

    // Stacked only when every series is a stack; an empty series list also gives 0 == 0 and so
    // becomes stacked.
    if (stackedCount == gangliaSeries.size()) {
      // 0 - (default) normal;
      // 1 - stacked;
      // 2 - pie;
      // 3 - exploded
      zabbixGraph.addProperty("type", 1);
    } else {
      zabbixGraph.addProperty("type", 0);
    }

    return zabbixGraph;
  }
}
