/*
 * Holds one ADS search, made of a date range and title and text query strings, and builds ADS
 * nph-abs_connect URLs from it. Both builder methods replace runs of whitespace with + and double
 * quotes with %22; all other characters pass through as given. Each builder stores its URL in a
 * field that the matching getter returns, so the builder must run before the getter, which
 * otherwise returns null. The month setters turn values outside 1–12 into 1, and setEndYear raises
 * an end year earlier than the start year up to the start year.
 */
package solvenor.io.data.ads;

public class SearchInfo {
	/**
	 * Until the setters change them, these defaults cover January 1990 through December 2008.
	 */
	int startYear = 1990;
	int startMonth = 1;
	int endYear = 2008;
	int endMonth = 12;	

	String titleQuery;
	String textQuery;
	String ADS_Query;
	String ADSBasicSearchQuery;
	
	/**
	 * The same string serves as both the title query and the text query; the two can be set apart
	 * later.
	 */
	public SearchInfo(String query){
		titleQuery = query;
		textQuery = query;
	}
	
	public void setADSQuery(int max, int start){
		String tq = titleQuery;
		// Example: dark  matter becomes dark+matter, and "sloan survey" with its quotes becomes
		// %22sloan+survey%22.
		tq = tq.replaceAll("\\s+","+");
		tq = tq.replaceAll("\"", "%22");
		String xq = textQuery;
		xq = xq.replaceAll("\\s+","+");
		xq = xq.replaceAll("\"", "%22");
		StringBuffer ADSQuery = new StringBuffer();
		ADSQuery.append("http://adsabs.harvard.edu/cgi-bin/nph-abs_connect?"); //ADS webserver location
		ADSQuery.append("db_key=AST&db_key=PRE&qform=AST&sim_query=YES&ned_query=YES");
		ADSQuery.append("&aut_logic=OR&obj_logic=OR&author=&object=");
		// Months and years are inserted as plain integers, for example
		// start_mon=1&start_year=1990.
		ADSQuery.append("&start_mon="+startMonth+"&start_year="+startYear+"&end_mon="+endMonth+"&end_year="+endYear);
		ADSQuery.append("&ttl_logic=OR&title=");
		ADSQuery.append(tq);
		ADSQuery.append("&txt_logic=OR&text=");
		ADSQuery.append(xq);
		ADSQuery.append("&nr_to_return="+max+"&start_nr="+start);
		ADSQuery.append("&jou_pick=ALL&ref_stems=&data_and=YES&abstract=YES&data_link=YES");
		ADSQuery.append("&article=YES&preprint_link=YES&ref_link=YES&citation_link=YES");
		ADSQuery.append("&simb_obj=YES&ned_obj=YES&ar_link=YES&group_and=ALL");
		ADSQuery.append("&start_entry_day=&start_entry_mon=&start_entry_year=");
		ADSQuery.append("&end_entry_day=&end_entry_mon=&end_entry_year=");
		ADSQuery.append("&min_score=&sort=SCORE");
		ADSQuery.append("&data_type=XML");
		ADSQuery.append("&aut_syn=YES&ttl_syn=YES&txt_syn=YES&aut_wt=1.0&obj_wt=1.0");
		ADSQuery.append("&ttl_wt=0.3&txt_wt=3.0&aut_wgt=YES&obj_wgt=YES&ttl_wgt=YES&txt_wgt=YES");
		ADSQuery.append("&ttl_sco=YES&txt_sco=YES&version=1");	
		ADS_Query = ADSQuery.toString();
	}
	
	/**
	 * Compared with setADSQuery, this version adds the arxiv_sel categories, uses data_and=ALL,
	 * and sets data_type twice. Search uses this builder for both the count query and the page
	 * queries.
	 */
	public void setADSBasicSearchQuery(int max, int start){
		String tq = titleQuery;
		tq = tq.replaceAll("\\s+","+");
		tq = tq.replaceAll("\"", "%22");
		String xq = textQuery;
		xq = xq.replaceAll("\\s+","+");
		xq = xq.replaceAll("\"", "%22");
		StringBuffer ADSQuery = new StringBuffer();
		ADSQuery.append("http://adsabs.harvard.edu/cgi-bin/nph-abs_connect?"); //ADS webserver location
		ADSQuery.append("db_key=AST&db_key=PRE&qform=AST");
		ADSQuery.append("&arxiv_sel=astro-ph&arxiv_sel=cond-mat&arxiv_sel=cs&arxiv_sel=gr-qc");
		ADSQuery.append("&arxiv_sel=hep-ex&arxiv_sel=hep-lat&arxiv_sel=hep-ph");
		ADSQuery.append("&arxiv_sel=hep-th&arxiv_sel=math&arxiv_sel=math-ph");
		ADSQuery.append("&arxiv_sel=nlin&arxiv_sel=nucl-ex&arxiv_sel=nucl-th");
		ADSQuery.append("&arxiv_sel=physics&arxiv_sel=quant-ph&arxiv_sel=q-bio");
		ADSQuery.append("&sim_query=YES&ned_query=YES");
		ADSQuery.append("&aut_logic=OR&obj_logic=OR&author=&object=");
		ADSQuery.append("&start_mon="+startMonth+"&start_year="+startYear+"&end_mon="+endMonth+"&end_year="+endYear);
		ADSQuery.append("&ttl_logic=OR&title=");
		ADSQuery.append(tq);
		ADSQuery.append("&txt_logic=OR&text=");
		ADSQuery.append(xq);
		ADSQuery.append("&nr_to_return="+max+"&start_nr="+start); 
		ADSQuery.append("&jou_pick=ALL&ref_stems=&data_and=ALL&group_and=ALL");
		ADSQuery.append("&start_entry_day=&start_entry_mon=&start_entry_year=&end_entry_day=&end_entry_mon=&end_entry_year=");
		ADSQuery.append("&min_score=&sort=SCORE&data_type=SHORT&aut_syn=YES"); 
		ADSQuery.append("&ttl_syn=YES&txt_syn=YES&aut_wt=1.0&obj_wt=1.0&ttl_wt=0.3");
		ADSQuery.append("&txt_wt=3.0&aut_wgt=YES&obj_wgt=YES&ttl_wgt=YES"); 
		ADSQuery.append("&txt_wgt=YES&ttl_sco=YES&txt_sco=YES&version=1");
		// data_type appears twice in this URL, with SHORT earlier and XML last.
		ADSQuery.append("&data_type=XML");
		
		ADSBasicSearchQuery = ADSQuery.toString();
	}
	
	public String getADSQuery(){
		return ADS_Query;
	}
	
	public String getADSBasicSearchQuery(){
		return ADSBasicSearchQuery;
	}
	
	public int getStartYear(){
		return startYear;
		
	}
	
	public int getStartMonth(){
		return startMonth;
		
	}
	
	public int getEndYear(){
		return endYear;
		
	}
	
	public int getEndMonth(){
		return endMonth;
		
	}
	
	public String getTitleQuery(){
		return titleQuery;
	}
	
	public String getTextQuery(){
		return textQuery;
	}
	
	public void setTitleQuery (String query){
		this.titleQuery = query;
	}
	
	public void setTextQuery (String query){
		this.textQuery = query;
	}
	
	/**
	 * No range check happens here, while setEndYear compares against the current startYear, so
	 * setting the start year first keeps that check meaningful.
	 */
	public void setStartYear(int year){
		startYear = year;		
	}
	
	public void setStartMonth(int month){
		// Example: 0 or 13 becomes 1; setEndMonth applies the same rule.
		if(month<1 || month > 12){
			startMonth = 1;
		} else {
			startMonth = month;
		}
	}
	
	public void setEndYear(int year){
		// Example: with startYear 2000, setEndYear(1995) stores 2000.
		if (year < startYear){
			endYear = startYear;
		} else {
			endYear = year;		
		}
	}
	
	public void setEndMonth(int month){
		if(month<1 || month > 12){
			endMonth = 1;
		} else {
			endMonth = month;
		}
	}
}
