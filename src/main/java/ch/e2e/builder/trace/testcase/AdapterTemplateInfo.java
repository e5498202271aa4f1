/*
 * Holds one adapter's attributes read from an element. The "original" attribute becomes the id
 * that containers compare and match saved outputs against, while the "id" attribute becomes the
 * file id that names the template's entry in the templates archive.
 */
package ch.e2e.builder.trace.testcase;

import org.w3c.dom.Element;

public class AdapterTemplateInfo {

  private String id;
  private String type;
  private String name;
  private String packageName;
  private String fileId;
  
  public AdapterTemplateInfo(Element element) {
    id = element.getAttribute("original");
    fileId = element.getAttribute("id");
    type = element.getAttribute("type");
    name = element.getAttribute("name");
    packageName = element.getAttribute("package");
  }

  public String getId() {
    return id;
  }
  
  public String getType() {
    return type;
  }
  
  public String getName() {
    return name;
  }
  
  public String getPackage() {
    return packageName;
  }
  
  public String getFileId() {
    return fileId;
  }
  
  @Override
  public String toString() {
    return type + ": " + name + " [" + packageName + "]";
  }
}
