/*
 * Reads a Zabbix template XML from the given URL and, for each template, collects its plain items
 * and then its discovery rule item prototypes. Each item key of the form jmx[mbean,attribute,...]
 * is split into mbean and attribute, and the item's settings are copied into a JSON object. Items
 * whose key does not fit are printed and left out.
 */
package motive.udm.support.monitoring;

import com.alu.mdm.utils.JDOMUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jdk.nashorn.api.scripting.URLReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class ZabbixTemplateItemExtracter implements MetaExtracter {
  /**
   * Source of the template XML, read afresh on each extract call.
   */
  private final URL url;

  public ZabbixTemplateItemExtracter(URL url) {
    this.url = url;
  }

  @Override
  public JsonArray extract() throws Exception {
    Element element = JDOMUtil.jdomFromXml(new URLReader(url));
    List<Element> templates = XPath.selectNodes(element, "templates/template");

    JsonArray res = new JsonArray();
    for (Element template : templates) {
      // Result order follows template order, with plain items before prototypes within each
      // template.
      res.addAll(parseItemsFromZabbixTemplate(template, "items/item"));
      res.addAll(parseItemsFromZabbixTemplate(template, "discovery_rules/discovery_rule/item_prototypes/item_prototype"));
    }
    return res;
  }

  private JsonArray parseItemsFromZabbixTemplate(Element template, String itemXpath) throws IOException, TemplateException, JDOMException {
    String templateName = template.getChild("name").getText();
    List<Element> items = XPath.selectNodes(template, itemXpath);

    // Strips a leading "{#JBOSS7_JVMNAME} " from item names, e.g. "{#JBOSS7_JVMNAME} Heap used"
    // becomes "Heap used"; other names stay as they are.
    Pattern namePrefix = Pattern.compile("\\{#JBOSS7_JVMNAME\\} (.*)$");
    JsonArray array = new JsonArray();
    for (Element item : items) {
      String name = item.getChild("name").getText();
      Matcher nameMatcher = namePrefix.matcher(name);
      if (nameMatcher.matches()) {
        name = nameMatcher.group(1);
      }
      String key = item.getChild("key").getText();
      // Matches jmx[mbean,attribute] with an optional extra parameter, e.g.
      // jmx["java.lang:type=Memory",HeapMemoryUsage.used]; group 1 is a quoted mbean, which may
      // hold commas and \", or an unquoted one without commas.
      Pattern keyPattern = Pattern.compile("jmx\\[(\"(?:\\\\\"|[^\"])*\"|[^,]*),([^,\\]]*)(,[^\\]]*)?]");

      // matches() needs the whole key to fit, e.g. jmx[java.lang:type=Memory,HeapMemoryUsage.used]
      // gives mbean java.lang:type=Memory and attribute HeapMemoryUsage.used; a third parameter is
      // matched but not used.
      Matcher matcher = keyPattern.matcher(key);
      if (matcher.matches()) {
        JsonObject element = new JsonObject();

        String mbean = matcher.group(1);
        if (mbean.startsWith("\"")) {
          // e.g. "a:name=\"x\"" becomes a:name="x" after the quotes are dropped and the escapes
          // undone.
          mbean = mbean.substring(1, mbean.length() - 1); // remove enveloping ""
          mbean = mbean.replaceAll("\\\\\"", "\""); // unescape \"
        }

        String attribute = matcher.group(2);

        element.addProperty("name", name);
        element.addProperty("mbean", mbean);
        element.addProperty("attribute", attribute);
        element.addProperty("key", key);
        // Each numeric child must exist and hold an integer, or the whole extraction fails with
        // NullPointerException or NumberFormatException.
        element.addProperty("type", Integer.parseInt(item.getChild("type").getText()));
        element.addProperty("valueType", Integer.parseInt(item.getChild("value_type").getText()));
        element.addProperty("dataType", Integer.parseInt(item.getChild("data_type").getText()));
        element.addProperty("delta", Integer.parseInt(item.getChild("delta").getText()));
        element.addProperty("delay", Integer.parseInt(item.getChild("delay").getText()));
        element.addProperty("description", item.getChild("description").getText());
        element.addProperty("status", Integer.parseInt(item.getChild("status").getText()));
        element.addProperty("units", item.getChild("units").getText());
        // Records which template the item came from, since items from several templates share one
        // result array.
        element.addProperty("originalTemplateName", templateName);

        List<Element> applications = item.getChild("applications").getChildren("application");
        for (Element application : applications) {
          String appName = application.getChild("name").getText();
          // addProperty replaces the value, so only the last application's name remains, and an
          // item with no applications gets no application member.
          element.addProperty("application", appName);
        }

        array.add(element);
      } else {
        // Non-matching keys are only logged; nothing is added for them.
        System.out.println("NON matching key: = " + key);
      }


    }
    return array;
  }
}
