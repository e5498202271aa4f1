/*
 * Checks the tools TypeMapper conversion between bridge base type names and prefixed XSD types,
 * whose prefixes resolve through a prefix-to-namespace map. Each base type survives a round trip,
 * and other XSD integer and date types fold into Integer and DateTime. The SOAP encoding Array
 * becomes Base Types.Array, and any other type keeps only its local name, even when its prefix is
 * undeclared.
 */
package ch.e2e.builder.trace.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TypeMapperTest {

  private final HashMap<String, String> namespaces = new HashMap<>();

  TypeMapperTest() {
    namespaces.put("xsd", "http://www.w3.org/2001/XMLSchema");
    namespaces.put("enc", "http://schemas.xmlsoap.org/soap/encoding/");
    namespaces.put("tns", "urn:t");
  }

  @Test
  void eachBaseTypeIsMappedToXsdAndBack() {
    for (String type : new String[] {"String", "Blob", "Boolean", "DateTime", "Float", "Integer"}) {
      String bridgeType = "Base Types." + type;
      assertEquals(bridgeType, TypeMapper.xsd2BridgeType(TypeMapper.bridgeType2XSD(bridgeType), namespaces));
    }
    assertEquals("Base Types.Integer", TypeMapper.xsd2BridgeType("xsd:int", namespaces));
    assertEquals("Base Types.DateTime", TypeMapper.xsd2BridgeType("xsd:date", namespaces));
  }

  @Test
  void otherTypesLoseTheirNamespaceAndSoapArraysBecomeBridgeArrays() {
    assertEquals("Base Types.Array", TypeMapper.xsd2BridgeType("enc:Array", namespaces));
    assertEquals("Person", TypeMapper.xsd2BridgeType("tns:Person", namespaces));
    assertEquals("Person", TypeMapper.xsd2BridgeType("undeclared:Person", namespaces));
    assertEquals("Person", TypeMapper.bridgeType2XSD("Person"));
  }
}
