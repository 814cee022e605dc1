/*
 * Holds one graph node's id, name and year and renders it as a GraphML node element;
 * add_node_header supplies the matching key declarations that go before the nodes.
 */
package solvenor.io.data.graphml;

public class gml_Node {
	String id, name, year; 

	public gml_Node(String i, String n, String y){
		setID(i);
		name = n;
		year = y;
	} 
	
	/**
	 * Leaves id null until setID is called, so toString before then prints the text null as the
	 * id.
	 */
	public gml_Node(String n, String y){
		name = n;
		year = y;
	} 
	
	public void setID(String i){
		id = i;
	}
	
	public String getID(){
		return id;
	}
	
	/**
	 * The data keys used here must match the key ids declared in add_node_header.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("<node id = \"" + id + "\">\n");
		sb.append("  <data key=\"name\">" + name + "</data>\n");
		sb.append("  <data key=\"year\">" + year + "</data>\n");
        sb.append("</node>\n");
		return sb.toString();
	}
	
	public static String add_node_header() {
		StringBuffer sb = new StringBuffer();
		sb.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
		sb.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");  
		return sb.toString();
	}
}
