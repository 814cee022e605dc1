package solvenor.viz.tree;

/**
 * Store information about a doctoral thesis in the Graduate Genealogy Project,
 * and the information in DKE - in particular AdvisorID, AdviseeID, YearGraduated,
 * School, ThesisTitle, Degree.
 */
public class Advisory {

    String advisor;
    String advisee;
    String year;
    String school;
    String thesis;
    String degree;

    public Advisory() {
    };

    /**
     * No equals or hashCode override, so sets of Advisory hold one entry per object even when
     * every field matches.
     */
    public void setAdvisor(String advisor) { this.advisor = advisor; }

    public void setAdvisee(String advisee) { this.advisee = advisee; }

    public void setYear(String year) { this.year = year; }

    public void setSchool(String school) { this.school = school; }

    public void setThesis(String thesis) { this.thesis = thesis; }

    public void setDegree(String degree) { this.degree = degree; }

    public String getAdvisor() { return advisor; }

    public String getAdvisee() { return advisee; }

    public String getYear() { return year; }

    public String getSchool() {	return school; }

    public String getThesis() {return thesis; }

    public String getDegree() {	return degree; }

}
