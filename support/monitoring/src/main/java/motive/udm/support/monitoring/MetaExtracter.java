/*
 * Defines extracters that yield a JSON array of item objects, plus a classpath lookup used by
 * them. main is a check that prints the mbean and attribute pairs from a sample Zabbix template
 * and from jmxetric.xml as tab-separated rows, so the two sets can be compared.
 */
package motive.udm.support.monitoring;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;

public interface MetaExtracter {
  /**
   * @return  result of extraction.
   */
  JsonArray extract() throws Exception;

  /**
   * @param  name  resource from class-path to be loaded
   * @return  the URL
   */
  static URL loadFromClassPath(String name) throws Exception {
    // Uses the thread's context class loader, as GenerateZabbixTemplate does, and turns a missing
    // resource into IllegalStateException instead of a null.
    URL resource = Thread.currentThread().getContextClassLoader().getResource(name);
    if (resource == null) {
      throw new IllegalStateException("Not found on classpath: " + name);
    }
    return resource;
  }

  static void main(String[] args) throws Exception {
    JsonArray zabbix = new ZabbixTemplateItemExtracter(loadFromClassPath("zabbix_template_sample.xml")).extract();
    JsonArray ganglia = new GangliaItemExtracter().extract();
    System.out.println("ganglia = " + ganglia);

    System.out.println("zabbix = " + zabbix);

    // Header row for the tab-separated listing that follows, with Zabbix rows first and Ganglia
    // rows after.
    System.out.printf("%s\t%s\t%s\n", "system", "mbean", "attribute");
    printCsv("zabbix", zabbix);
    printCsv("ganglia", ganglia);
  }

  /**
   * Each element must be an object with string mbean and attribute; a missing member gives a null
   * primitive and a NullPointerException.
   */
  static void printCsv(String type, JsonArray items) {
    for (JsonElement jsonElement : items) {
      JsonObject o = (JsonObject) jsonElement;
      System.out.printf("%s\t%s\t%s\n", type,
        o.getAsJsonPrimitive("mbean").getAsString(),
        o.getAsJsonPrimitive("attribute").getAsString()
      );
    }
  }
}
