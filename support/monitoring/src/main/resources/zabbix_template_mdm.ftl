<#ftl output_format="XML">
<?xml version="1.0" encoding="UTF-8"?>
<zabbix_export>
  <version>3.0</version>
  <templates>
    <template>
      <template>Template Bulk JMX</template>
      <name>Template Bulk JMX</name>
      <items>
<#list items.iterator() as item>
        <item>
          <name>${item.name.asString}</name>
          <type>${item.type.asString}</type>
          <key>${item.key.asString}</key>
          <value_type>${item.valueType.asString}</value_type>
          <data_type>${item.dataType.asString}</data_type>
          <delta>${item.delta.asString}</delta>
          <delay>${item.delay.asString}</delay>
          <description>${item.description.asString}</description>
          <status>${item.status.asString}</status>
          <units>${item.units.asString}</units>
          <applications>
            <application>
              <name>${item.application.asString}</name>
            </application>
          </applications>
        </item>
</#list>
      </items>
    </template>
  </templates>
  <graphs>
<#list graphs.iterator() as graph>
    <graph>
      <name>${graph.title.asString}</name>
      <type>${graph.type.asString}</type>
      <graph_items>
<#list graph.graph_items.iterator() as graphItem>
        <graph_item>
          <drawtype>${graphItem.drawtype.asString}</drawtype>
          <color>${graphItem.color.asString}</color>
          <item>
            <host>Template Bulk JMX</host>
            <key>${graphItem.item.key.asString}</key>
          </item>
        </graph_item>
</#list>
      </graph_items>
    </graph>
</#list>
  </graphs>
</zabbix_export>
