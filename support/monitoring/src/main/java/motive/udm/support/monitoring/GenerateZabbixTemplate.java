/*
 * Builds the Zabbix template XML from classpath resources. The item JSON from
 * zabbix_template_input.json serves twice, as the pool graph series are matched against and as the
 * template's item list. The graphs come from GangliaGraphExtracter, and FreeMarker renders both
 * into zabbix_template_mdm.xml.
 */
package motive.udm.support.monitoring;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.util.Properties;

import jdk.nashorn.api.scripting.URLReader;

import org.jdom.JDOMException;

public class GenerateZabbixTemplate {
  public static void main(String[] args) throws Exception {
    // These lookups have no null check, so a missing resource fails later with
    // NullPointerException.
    URL jmxetricConfigFile = Thread.currentThread().getContextClassLoader().getResource("jmxetric.xml");
    URL zabbixTemplate = Thread.currentThread().getContextClassLoader().getResource("zabbix_template_mdm.ftl");
    URL jmxInput = Thread.currentThread().getContextClassLoader().getResource("zabbix_template_input.json");
    // Output goes to the parent of the folder that holds jmxetric.xml.
    File targetDir = new File(jmxetricConfigFile.getFile()).getParentFile().getParentFile();

    JsonArray jsonInput = loadJsonResource(jmxInput);
    GangliaGraphExtracter graphExtracter = new GangliaGraphExtracter(jsonInput);
    JsonArray graphs = graphExtracter.extract();

    File output = new File(targetDir, "zabbix_template_mdm.xml");
    generateZabbixTemplate(zabbixTemplate, jsonInput, graphs, output);
    System.out.println("generated " + output + " from " + zabbixTemplate);
  }

  private static JsonArray loadJsonResource(URL jsonResource) throws JDOMException, IOException, TemplateException {
    try (InputStreamReader reader = new InputStreamReader(jsonResource.openStream())) {
      JsonParser parser = new JsonParser();
      // The cast throws ClassCastException unless the top-level JSON value is an array.
      return (JsonArray) parser.parse(reader);
    }
  }

  private static void generateZabbixTemplate(URL template, JsonArray items, JsonArray graphs, File output) throws IOException, TemplateException {
    Configuration cfg = new Configuration();
    // The template is named by its URL's file path and read through URLReader.
    Template ftl = new Template(template.getFile(), new URLReader(template), cfg);
    Properties props = new Properties();
    // The template sees the Gson arrays under the keys items and graphs; Properties serves as the
    // data model map.
    props.put("items", items);
    props.put("graphs", graphs);
    try (Writer out = new FileWriter(output)) {
      ftl.process(props, out);
    }
  }
}
