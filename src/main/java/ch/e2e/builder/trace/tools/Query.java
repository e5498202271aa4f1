package ch.e2e.builder.trace.tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Simple http query parser.
 *
 */
public class Query {

  /**
   * The parameter map (name=>values).
   */
  private HashMap<String, ArrayList<String>> parameterMap;

  /**
   * The contructor.
   *
   * @param query
   *          A &amp; separated list of parameters &quot;name=value&quot;
   */
  public Query(String query) {
    // A null query throws. An empty one yields one parameter with an empty name and no values.
    createParameterMap(query.split("&"));
  }

  /**
   * Get the first value by the parameter name.
   *
   * @param name
   *          The parameter name
   * @return The parameter value or <code>null</code> if the name is unknown
   */
  public String getParameter(String name) {
    String result = null;

    ArrayList<String> valueList = parameterMap.get(name);
    if ((valueList != null) && (valueList.size() > 0)) {
      result = valueList.get(0);
    }

    return result;
  }

  /**
   * Get all the values by the parameter name.
   *
   * @param name
   *          The parameter name
   * @return All the values by the parameter name or <code>null</code> if the
   *         name is unknown
   */
  public String[] getAllParameter(String name) {
    String[] result = null;

    ArrayList<String> valueList = parameterMap.get(name);
    if (valueList != null) {
      result = new String[valueList.size()];
      valueList.toArray(result);
    }

    return result;
  }

  /**
   * Create the parameter map.
   *
   * @param par
   *          An array of strings <code>{name=value,name=value, ...}</code>
   */
  private void createParameterMap(String[] par) {
    parameterMap = new HashMap<String, ArrayList<String>>();

    for (int i = 0; i < par.length; i++) {
      // Splits at the first '=' only, so "a=b=c" gives a the value "b=c". Names and values are not
      // URL-decoded.
      String[] nameAndValue = par[i].split("=", 2);
      ArrayList<String> valueList = parameterMap.get(nameAndValue[0]);
      if (valueList == null) {
        valueList = new ArrayList<String>();
        parameterMap.put(nameAndValue[0], valueList);
      }
      // A name without '=' is still recorded with no values: getParameter returns null and
      // getAllParameter an empty array.
      if (nameAndValue.length > 1) {
        valueList.add(nameAndValue[1]);
      }
    }
  }
}
