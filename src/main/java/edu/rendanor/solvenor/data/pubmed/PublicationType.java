package edu.rendanor.solvenor.data.pubmed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stores publication types in lower case, sorted by the TreeSet.
 */
public class PublicationType implements Serializable
{
  /**
   * A fixed UID lets saved files load again as long as the fields stay compatible.
   */
  private static final long serialVersionUID = 5000; // save as a serialized file
  Set<String> types = new TreeSet(); // load the lookup collection

  /** Is empty?*/
  public boolean isEmpty() { return types.isEmpty(); }
  
  /** Adds a publication type, lowercased */
  public void setType(String token)
  {
    types.add(token.toLowerCase());
  }
  
  /** Looks up the publication type*/
  public boolean isType(String str)
  {
    // Types are stored in lower case, so the argument must already be lower case to match.
    return types.contains(str);
  }
  
  /**
   * Prefix match: true if any stored type starts with str. An empty str matches whenever the set
   * is not empty.
   */
  public boolean Contains(String str)
  {
    int i = 0;
    String data = null;
    for (Iterator p = types.iterator(); p.hasNext();)
    {
      data = (String) p.next();
      if (data.startsWith(str)) return true;
      else continue;
    }
    return false;
  }

  /**
   * Lists one type per line, in alphabetical order.
   */
  public String toString()
  {
    int total = types.size();
    StringBuffer buf = new StringBuffer();
    int counter = 0;
    for (Iterator p = types.iterator(); p.hasNext();)
    {
      if (counter >= total) break;
      buf.append((String) p.next() + "\n");
      counter++;
    }
    return buf.toString();
  }
} // end of class PublicationType
