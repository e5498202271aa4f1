<?xml version="1.0" encoding="UTF-8"?>
<!--
  soap2asl/functions: turns a traced ActionScript document into ActionScript text for ActionScriptTransformer.
  Input: a SCRIPT element (a SCRIPT entry of a testcase's .io file, or an input pin's function) whose children
  are the traced statements; the values a statement reads (input) and writes (output) are elements whose text is
  the id of the value's IO entry (SCRIPTIO_INPUTn / SCRIPTIO_OUTPUTn), resolved later by ActionScriptHelper.
  Output: <lines> with one <line> per statement:
    <set><output><count>SCRIPTIO_OUTPUT2</count></output><function name="count"><input><a>SCRIPTIO_INPUT1</a></input></function></set>
  gives "set count = count(SCRIPTIO_INPUT1);". A statement without function uses its input values, or else its
  output value, as expression; a function on its own gives its call.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:asl="urn:soap2asl" exclude-result-prefixes="xs asl">

  <xsl:output method="xml" indent="no"/>

  <xsl:template match="/*">
    <lines>
      <xsl:apply-templates select="*"/>
    </lines>
  </xsl:template>

  <!-- a function on its own, e.g. the transformation of an input pin -->
  <xsl:template match="function">
    <line><xsl:value-of select="asl:call(.)"/></line>
  </xsl:template>

  <!-- a statement: "<statement> <target> = <expression>;", or "<statement> <expression>;" without output -->
  <xsl:template match="*">
    <xsl:variable name="target" select="output/*[1]"/>
    <xsl:variable name="expression" select="if (function) then asl:call(function[1])
        else if (input/*) then string-join(input/*/normalize-space(), ', ')
        else normalize-space($target)"/>
    <line>
      <xsl:value-of select="concat(local-name(), ' ',
          if ($target) then concat(asl:name($target), ' = ') else '', $expression, ';')"/>
    </line>
  </xsl:template>

  <!-- the call of a function: its name and its arguments (input values and nested functions) -->
  <xsl:function name="asl:call" as="xs:string">
    <xsl:param name="function" as="element()"/>
    <xsl:sequence select="concat($function/@name, '(', string-join(
        for $argument in $function/(input/*, function) return
          if ($argument/self::function) then asl:call($argument) else normalize-space($argument), ', '), ')')"/>
  </xsl:function>

  <!-- the name of a value without the external part ("name...external") -->
  <xsl:function name="asl:name" as="xs:string">
    <xsl:param name="value" as="element()"/>
    <xsl:sequence select="if (contains(local-name($value), '...'))
        then substring-before(local-name($value), '...') else local-name($value)"/>
  </xsl:function>
</xsl:stylesheet>
