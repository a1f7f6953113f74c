/*
 * Checks that GangliaItemExtracter, built with no arguments, yields rows of name, attribute and
 * units in its source's order, with composite parts named as attribute dot key.
 */
package motive.udm.support.monitoring;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GangliaItemExtracterTest {
  @Test
  public void flattensAttributesAndComposites() throws Exception {
    // HeapMemoryUsage has an empty pname: only its composites are items.
    assertEquals(Arrays.asList(
      "memory_heap_used|HeapMemoryUsage.used|bytes",
      "memory_heap_committed|HeapMemoryUsage.committed|bytes",
      "threads_count|ThreadCount|threads",
      "bulk_submit_rate|SubmitRate|ops/s",
      "bulk_complete_rate|CompleteRate|ops/s",
      "bulk_queued|QueuedCount|ops",
      "bulk_running|RunningCount|ops"
    ), MetaExtracterTest.rows(new GangliaItemExtracter().extract(), "name", "attribute", "units"));
  }
}
