package motive.udm.support.monitoring;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ZabbixTemplateItemExtracterTest {
  @Test
  public void readsJmxItemsAndPrototypes() throws Exception {
    ZabbixTemplateItemExtracter extracter = new ZabbixTemplateItemExtracter(MetaExtracter.loadFromClassPath("zabbix_template_sample.xml"));
    // agent.ping is not a JMX key and is skipped; the prototype comes after the plain items.
    assertEquals(Arrays.asList(
      "Heap used|java.lang:type=Memory|HeapMemoryUsage.used|B|JVM",
      "Bulk submit rate|demo:type=Bulk,name=\"ops\"|SubmitRate|ops/s|Bulk",
      "Thread count|java.lang:type=Threading|ThreadCount||JVM"
    ), MetaExtracterTest.rows(extracter.extract(), "name", "mbean", "attribute", "units", "application"));
  }
}
