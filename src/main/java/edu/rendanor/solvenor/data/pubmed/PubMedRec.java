package edu.rendanor.solvenor.data.pubmed;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds one article's fields. MeSH major and minor terms are kept in sets, so a repeated term
 * counts once.
 */
public class PubMedRec
{
  public String PMID;
  public String Author;
  public String title;
  public int Year;
  public String Source;
  public String Volume;
  public String Issue;
  public String Page;
  public String Abstract;

  private PublicationType ptlist;
  private Set<String> MeshMajor;
  private Set<String> MeshMinor;

  public PubMedRec(String PMID)
  {
    this.PMID = PMID;
    MeshMajor = new HashSet();
    MeshMinor = new HashSet();
  }

  public void addMeshMajor(String term)
  {
    MeshMajor.add(term);
  }

  public void addMeshMinor(String term)
  {
    MeshMinor.add(term);
  }

  /**
   * Returns the live set, so changes made by the caller change this record.
   */
  public Set<String> getMeshMajor()
  {
    return MeshMajor;
  }

  public Set<String> getMeshMinor()
  {
    return MeshMinor;
  }

  public void setPT(PublicationType l)
  {
    ptlist = l;
  }

  public PublicationType getPT()
  {
    return ptlist;
  }


  /**
   * This returns the jaccard similarity between two PubMed records. It uses the major MeSH terms only.
   */
  public static float sim(PubMedRec a, PubMedRec b)
  {
    // m1 and m2 are the set of MeSH terms of the first and second articles, respectively
    Set m1 = a.MeshMajor;
    Set m2 = b.MeshMajor;
    float length1 = m1.size();
    float length2 = m2.size();

    // using jaccard for similarity
    if (length1 == 0 && length2 == 0) return 0;
    // Either set being empty gives 0, which also keeps the division below from being 0/0.
    if (length1 == 0 || length2 == 0) return 0;
    Set intersect = new HashSet(m1);
    intersect.retainAll(m2);
    // {A,B,C} and {B,C,D} share 2 terms, giving 2 / (3 + 3 - 2) = 0.5.
    return (float) intersect.size() / (length1 + length2 - intersect.size());
  }
}
