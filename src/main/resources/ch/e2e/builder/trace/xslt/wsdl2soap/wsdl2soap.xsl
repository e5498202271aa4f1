<?xml version="1.0" encoding="UTF-8"?>
<!-- WSDL import stylesheet of ch.e2e.builder.trace: turns a WSDL 1.1 document into testcase templates,
     a Testcases document with one Testcase for each operation of each port that has a SOAP 1.1 or 1.2 binding. -->
<xsl:stylesheet version="3.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xsd="http://www.w3.org/2001/XMLSchema"
    xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/"
    xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
    xmlns:soap12="http://schemas.xmlsoap.org/wsdl/soap12/"
    xmlns:f="urn:ch.e2e.builder.trace.wsdl2soap"
    exclude-result-prefixes="#all">

  <xsl:output method="xml" indent="yes"/>

  <!-- complex types nested deeper than this below the operation (or body) element get no children -->
  <xsl:param name="nestingLevel" select="8" as="xsd:integer"/>

  <xsl:variable name="wsdl" select="/"/>

  <xsl:key name="wsdl" match="wsdl:definitions/*" use="local-name() || ' ' || @name"/>
  <xsl:key name="type" match="xsd:schema/xsd:complexType | xsd:schema/xsd:simpleType" use="QName(string(../@targetNamespace), @name)"/>
  <xsl:key name="element" match="xsd:schema/xsd:element" use="QName(string(../@targetNamespace), @name)"/>

  <xsl:template match="/">
    <xsl:variable name="errors" select="
        if (not(wsdl:definitions)) then 'the document is not a WSDL 1.1 document (its root is not wsdl:definitions)' else (
        */wsdl:service/wsdl:port[empty(f:wsdl('binding', @binding))] ! ('port ' || @name || ' references the missing binding ' || @binding),
        */wsdl:binding[empty(f:wsdl('portType', @type))] ! ('binding ' || @name || ' references the missing portType ' || @type),
        */wsdl:portType/wsdl:operation/*[@message][empty(f:wsdl('message', @message))] ! ('operation ' || ../@name || ' references the missing message ' || @message))"/>
    <xsl:if test="exists($errors)">
      <xsl:sequence select="error(QName('urn:ch.e2e.builder.trace.wsdl2soap', 'f:WSDL'), 'WSDL import failed: ' || string-join($errors, '; '))"/>
    </xsl:if>
    <Testcases>
      <xsl:for-each select="*/wsdl:service/wsdl:port">
        <xsl:variable name="port" select="."/>
        <xsl:variable name="binding" select="f:wsdl('binding', @binding)"/>
        <xsl:variable name="soap" select="$binding/(soap:binding | soap12:binding)"/>
        <xsl:for-each select="$binding[$soap]/wsdl:operation">
          <xsl:variable name="style" select="string(((soap:operation | soap12:operation)/@style, $soap/@style, 'document')[1])"/>
          <xsl:variable name="input" select="f:wsdl('message', f:wsdl('portType', $binding/@type)/wsdl:operation[@name = current()/@name]/wsdl:input/@message)"/>
          <Testcase service="{$port/../@name}" porttype="{replace($binding/@type, '.*:', '')}" operation="{@name}">
            <System>
              <location><xsl:value-of select="$port/(soap:address | soap12:address)/@location"/></location>
              <documentStyle><xsl:value-of select="$style"/></documentStyle>
              <soapAction><xsl:value-of select="(soap:operation | soap12:operation)/@soapAction"/></soapAction>
              <namespaces>
                <SOAPNamespacePrefix><xsl:value-of select="if ($soap/self::soap12:binding) then 'soap12' else 'soap'"/></SOAPNamespacePrefix>
              </namespaces>
            </System>
            <Request>
              <xsl:choose>
                <xsl:when test="$style = 'rpc'">
                  <xsl:element name="{@name}">
                    <xsl:attribute name="namespace" select="(wsdl:input/(soap:body | soap12:body)/@namespace, /*/@targetNamespace)[1]"/>
                    <xsl:for-each select="$input/wsdl:part">
                      <xsl:call-template name="param">
                        <xsl:with-param name="name" select="string(@name)"/>
                        <xsl:with-param name="type" select="if (@element) then f:type(f:element(@element)) else resolve-QName(@type, .)"/>
                        <xsl:with-param name="soap12" select="exists($soap/self::soap12:binding)" tunnel="yes"/>
                      </xsl:call-template>
                    </xsl:for-each>
                  </xsl:element>
                </xsl:when>
                <xsl:otherwise>
                  <xsl:for-each select="$input/wsdl:part/f:element(@element)">
                    <xsl:call-template name="sample"/>
                  </xsl:for-each>
                </xsl:otherwise>
              </xsl:choose>
            </Request>
          </Testcase>
        </xsl:for-each>
      </xsl:for-each>
    </Testcases>
  </xsl:template>

  <!-- A parameter of an RPC request in the parameter format: name, bridge type, and the parameters it contains. -->
  <xsl:template name="param">
    <xsl:param name="name" as="xsd:string"/>
    <xsl:param name="type"/>                    <!-- a type QName or an inline xsd:simpleType/xsd:complexType -->
    <xsl:param name="many" select="false()"/>   <!-- maxOccurs other than 1 -->
    <xsl:param name="depth" select="1"/>        <!-- levels below the operation element -->
    <xsl:param name="path" select="()"/>        <!-- ids of the complex types above -->
    <xsl:param name="soap12" tunnel="yes"/>
    <xsl:variable name="def" select="f:def($type)"/>
    <xsl:variable name="item" select="if ($many) then $type else
        ($def/xsd:complexContent/xsd:restriction//xsd:attribute/@wsdl:arrayType ! resolve-QName(replace(., '\[.*', ''), ..))[1]"/>
    <xsl:element name="{$name}">
      <xsl:choose>
        <xsl:when test="exists($item)">
          <xsl:variable name="simple" select="f:simple($item)"/>
          <xsl:attribute name="type">Base Types.Array</xsl:attribute>
          <xsl:attribute name="nil">true</xsl:attribute>
          <xsl:attribute name="{if ($soap12) then 'itemType' else 'arrayType'}" select="($simple, 'tns:' || f:name(f:def($item)) || '[]')[1]"/>
          <xsl:if test="empty($simple)">
            <xsl:attribute name="namespace" select="f:ns(f:def($item))"/>
          </xsl:if>
          <xsl:call-template name="param">
            <xsl:with-param name="name" select="'item'"/>
            <xsl:with-param name="type" select="$item"/>
            <xsl:with-param name="depth" select="$depth + 1"/>
            <xsl:with-param name="path" select="$path"/>
          </xsl:call-template>
        </xsl:when>
        <xsl:when test="exists(f:simple($type))">
          <xsl:attribute name="type" select="f:simple($type)"/>
          <!-- a date-time has no empty value: its definition has none -->
          <xsl:if test="f:simple($type) = 'Base Types.DateTime'">
            <xsl:attribute name="nil">true</xsl:attribute>
          </xsl:if>
        </xsl:when>
        <xsl:otherwise>
          <xsl:attribute name="type" select="f:name($def)"/>
          <xsl:attribute name="namespace" select="f:ns($def)"/>
          <xsl:choose>
            <xsl:when test="generate-id($def) = $path">
              <xsl:attribute name="recursive">true</xsl:attribute>
            </xsl:when>
            <xsl:when test="$depth le $nestingLevel">
              <xsl:for-each select="f:elements($def)">
                <xsl:call-template name="param">
                  <xsl:with-param name="name" select="replace((@name, @ref)[1], '.*:', '')"/>
                  <xsl:with-param name="type" select="f:type(.)"/>
                  <xsl:with-param name="many" select="(@maxOccurs, '1')[1] != '1'"/>
                  <xsl:with-param name="depth" select="$depth + 1"/>
                  <xsl:with-param name="path" select="($path, generate-id($def))"/>
                </xsl:call-template>
              </xsl:for-each>
            </xsl:when>
          </xsl:choose>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:element>
  </xsl:template>

  <!-- An element (the context xsd:element) of a document style request as an XML sample. -->
  <xsl:template name="sample">
    <xsl:param name="path" select="()"/>        <!-- ids of the complex types above -->
    <xsl:variable name="type" select="f:type(.)"/>
    <xsl:variable name="def" select="f:def($type)"/>
    <xsl:variable name="schema" select="ancestor::xsd:schema"/>
    <xsl:variable name="ns" select="if (parent::xsd:schema or $schema/@elementFormDefault = 'qualified') then string($schema/@targetNamespace) else ''"/>
    <xsl:element name="{if ($ns) then 'tns:' else ''}{@name}" namespace="{$ns}">
      <xsl:choose>
        <xsl:when test="exists(f:simple($type))">?</xsl:when>
        <xsl:when test="count($path) le $nestingLevel and not(generate-id($def) = $path)">
          <xsl:for-each select="f:elements($def) ! (if (@ref) then f:element(@ref) else .)">
            <xsl:call-template name="sample">
              <xsl:with-param name="path" select="($path, generate-id($def))"/>
            </xsl:call-template>
          </xsl:for-each>
        </xsl:when>
      </xsl:choose>
    </xsl:element>
  </xsl:template>

  <!-- the WSDL component of a kind (binding, portType, message) named by a QName -->
  <xsl:function name="f:wsdl" as="element()?">
    <xsl:param name="kind"/>
    <xsl:param name="qname"/>
    <xsl:sequence select="key('wsdl', $kind || ' ' || replace($qname, '.*:', ''), $wsdl)[1]"/>
  </xsl:function>

  <!-- the global schema element named by a QName attribute -->
  <xsl:function name="f:element" as="element()?">
    <xsl:param name="qname" as="attribute()?"/>
    <xsl:sequence select="$qname ! key('element', resolve-QName(., ..), $wsdl)[1]"/>
  </xsl:function>

  <!-- the type of a schema element: a QName, or its inline type -->
  <xsl:function name="f:type">
    <xsl:param name="element" as="element()?"/>
    <xsl:sequence select="
        if ($element/@ref) then f:type(f:element($element/@ref))
        else if ($element/@type) then resolve-QName($element/@type, $element)
        else ($element/(xsd:complexType | xsd:simpleType), xsd:QName('xsd:anyType'))[1]"/>
  </xsl:function>

  <!-- the definition of a type: an inline type, a type of the WSDL's schemas, or nothing for a built-in type -->
  <xsl:function name="f:def" as="element()?">
    <xsl:param name="type"/>
    <xsl:sequence select="if ($type instance of element()) then $type else key('type', $type, $wsdl)[1]"/>
  </xsl:function>

  <!-- the bridge type of a simple type (Base Types.X), nothing for a complex type -->
  <xsl:function name="f:simple" as="xsd:string?">
    <xsl:param name="type"/>
    <xsl:variable name="def" select="f:def($type)"/>
    <xsl:variable name="base" select="$def/xsd:restriction/@base"/>
    <xsl:choose>
      <xsl:when test="$def/self::xsd:complexType"/>
      <xsl:when test="$base">
        <xsl:sequence select="f:simple(resolve-QName($base, $base/..))"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:variable name="n" select="string($type[. instance of xsd:QName][namespace-uri-from-QName(.) = 'http://www.w3.org/2001/XMLSchema'] ! local-name-from-QName(.))"/>
        <xsl:sequence select="'Base Types.' || (
            if ($n = ('float', 'double', 'decimal')) then 'Float'
            else if (matches($n, '(int|integer|long|short|byte)$', 'i')) then 'Integer'
            else if ($n = 'boolean') then 'Boolean'
            else if ($n = ('dateTime', 'date', 'time')) then 'DateTime'
            else if ($n = ('base64Binary', 'hexBinary')) then 'Blob'
            else 'String')"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:function>

  <!-- the elements of a complex type, those of the base type it extends first -->
  <xsl:function name="f:elements" as="element()*">
    <xsl:param name="def" as="element()?"/>
    <xsl:variable name="base" select="$def/xsd:complexContent/xsd:extension/@base"/>
    <xsl:sequence select="$base ! f:elements(f:def(resolve-QName(., ..))), $def//xsd:element[ancestor::xsd:complexType[1] is $def]"/>
  </xsl:function>

  <!-- the name of a complex type; an anonymous one is named like its element -->
  <xsl:function name="f:name" as="xsd:string">
    <xsl:param name="def" as="element()?"/>
    <xsl:sequence select="string($def/(@name, ../@name)[1])"/>
  </xsl:function>

  <!-- the target namespace of a type -->
  <xsl:function name="f:ns" as="xsd:string">
    <xsl:param name="def" as="element()?"/>
    <xsl:sequence select="string($def/ancestor::xsd:schema/@targetNamespace)"/>
  </xsl:function>

</xsl:stylesheet>
