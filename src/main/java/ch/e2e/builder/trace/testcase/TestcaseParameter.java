package ch.e2e.builder.trace.testcase;

import java.awt.datatransfer.Transferable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An interface for testcase elements.
 * <p>
 * 
 */
public interface TestcaseParameter extends ch.e2e.swing.TreeObject {
  /**
   * The maximum length of the display value.
   */
  static final int DISPLAY_VALUE_MAX_LENGTH = 80;

  /**
   * A null value string.
   */
  static final String NULL = "NULL";

  /**
   * The display value of a null value.
   */
  static final String DISPLAY_VALUE_NULL = "<html><span style='color:#808080'>" + NULL + "</span></html>";

  /**
   * The display value of a blob.
   */
  static final String DISPLAY_VALUE_BLOB = "<html><span style='color:#808080'>" + "BLOB" + "</span></html>";

  /**
   * Gets the NodeName as found in the template XML.<br>
   * 
   * @return The name of this parameter
   */
  public String getName();

  /**
   * Returns the value of this parameter as a String.
   * 
   * @return This parameter's value as a string
   */
  public String getValueAsString();

  /**
   * Returns the parameters display value.
   * <p>
   * 
   * @return the display value
   */
  public String getDisplayValue();

  /**
   * Returns the node name to be displayed in the traffic diagram.
   * 
   * @return the diagram name
   */
  public String getDiagramName();

  /**
   * Returns true if the display name is to be shown as an ellipsis.
   * 
   * @return true if the display name is cut off
   */
  public boolean isEllipsis();

  /**
   * Returns true if this parameter represents a simple Data Type.
   * 
   * @return True if this parameter represents a simple Data Type
   */
  public boolean isSimpleType();

  /**
   * Returns true if this parameter represents a complex Data Type.
   * 
   * @return True if this parameter represents a complex Data Type
   */
  public boolean isComplex();

  /**
   * Returns true if this parameter represents a typed array.
   * 
   * @return True if this parameter represents a typed array
   */
  public boolean isArray();

  /**
   * Returns true if this parameter is an array item.
   * 
   * @return true if this parameter is an array item
   */
  public boolean isArrayItem();

  /**
   * Returns true if this parameter represents a Blob.
   * 
   * @return True if this parameter represents a Blob
   */
  public boolean isBlob();

  /**
   * Returns true if this parameter represents a Date Time.
   * 
   * @return True if this parameter represents a Data Time
   */
  public boolean isDateTime();

  /**
   * Returns whether the parameter was truncated.
   * <p>
   * 
   * @return true if the parameter was truncated
   */
  public boolean isTruncated();

  /**
   * Returns true if the parameter has children.
   * 
   * @return true if the parameter has children
   */
  boolean hasItems();

  /**
   * Returns the parameter type's name.
   * <p>
   * 
   * @return the typeName
   */
  public String getTypeName();

  /**
   * Creates an empty parameter with no parameter value.
   * <p>
   * 
   * @param document
   *          the document
   * @return the empty parameter
   */
  public Element createEmptyParameter(Document document);

  /**
   * Returns whether or not the parameter's value represents a NULL value.
   * <p>
   * 
   * @return <code>true</code> if it is a 'NULL' value
   * @see #getValue()
   */
  public boolean isNull();

  /**
   * Returns the parameter's value to be null or to represent a specific type
   * (Boolean, Integer, Double, String, byte[]).
   * 
   * @return the value
   */
  public Object getValue();

  /**
   * Sets the parameter's value.
   * <p>
   * 
   * @param value
   *          the value
   * @see #getValue()
   * @see #getValueAsString()
   */
  public void setValue(Object value);

  /**
   * Imports the testcase object from a transferable.
   * <p>
   * 
   * @param transferable
   *          the transferable
   * @return <code>true</code> if the import was successful
   */
  public boolean importData(Transferable transferable);

  /**
   * Imports a value into a testcase object. The primitive elements are all
   * mapped to Objects.
   * <p>
   * 
   * @param value
   *          the value
   * @return <code>true</code> if the import was successful
   */
  public boolean importValue(Object value);

  /**
   * Creates a transferable of this parameter.
   * <p>
   * 
   * @return the transferable
   */
  public Transferable createTransferable();
}
