/*
 * Reads jmxetric.xml from the classpath and turns each sample/mbean attribute into an item object
 * with mbean, attribute, name and units. Attributes with a non-empty pname give one item each.
 * Each composite child gives another item whose attribute is "attribute.composite", whatever the
 * parent's pname.
 */
package motive.udm.support.monitoring;

import com.alu.mdm.utils.JDOMUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import jdk.nashorn.api.scripting.URLReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class GangliaItemExtracter implements MetaExtracter {
  /**
   * Resolved when the object is built, so a missing jmxetric.xml fails in the constructor with
   * IllegalStateException.
   */
  private final URL jmxetric = MetaExtracter.loadFromClassPath("jmxetric.xml");

  public GangliaItemExtracter() throws Exception {}

  @Override
  public JsonArray extract() throws Exception {
    Element element = JDOMUtil.jdomFromXml(new URLReader(jmxetric));
    List<Element> mbeans = XPath.selectNodes(element, "sample/mbean");
    JsonArray res = new JsonArray();
    for (Element mbean : mbeans) {
      res.addAll(parseItemsMbean(mbean));
    }
    return res;
  }

  private static JsonArray parseItemsMbean(Element mbean) throws IOException, TemplateException, JDOMException {
    String mbeanName = mbean.getAttributeValue("name");
    String mbeanNamePname = mbean.getAttributeValue("pname");

    List<Element> attributes = mbean.getChildren("attribute");

    JsonArray array = new JsonArray();
    for (Element attribute : attributes) {
      String attributeName = attribute.getAttributeValue("name");
      String attributePname = attribute.getAttributeValue("pname");
      // An absent pname gives null here and a NullPointerException; an empty one only skips the
      // attribute's own item.
      if (!attributePname.isEmpty()) {
        array.add(populateElement(mbeanName, mbeanNamePname, attributeName, attribute));
      }
      List<Element> composites = attribute.getChildren("composite");
      for (Element composite : composites) {
        // e.g. attribute HeapMemoryUsage with composite used gives attribute
        // "HeapMemoryUsage.used", named from the composite's own pname and units.
        array.add(populateElement(mbeanName, mbeanNamePname, attributeName + "." + composite.getAttributeValue("name"), composite));
      }
    }
    return array;
  }

  private static JsonObject populateElement(String mbeanName, String mbeanNamePname, String attributeName, Element attribute) {
    JsonObject element = new JsonObject();
    element.addProperty("mbean", mbeanName);
    element.addProperty("attribute", attributeName);
    // This name is what Ganglia graph series refer to as "metric", e.g. mbean pname jvm and
    // attribute pname heap give "jvm_heap".
    element.addProperty("name", mbeanNamePname + "_" + attribute.getAttributeValue("pname"));
    element.addProperty("units", attribute.getAttributeValue("units"));
    return element;
  }
}
