/*
 * Holds one node's id, date string, closest count, a growable list of target ids and an optional
 * fragment array; the three-argument constructor leaves fragments null, and the four-argument one
 * stores the given array reference.
 */
package solvenor.io.data.pfizer;

import java.util.Vector;

public class cNode{
String id;
String date;
int closest;
/**
 * getNodes returns this same vector, so callers may add to it directly.
 */
Vector<String> nodes;
String[] fragments;

public cNode(String id, String date, int closest){
	this.id = id;
	this.date=date;
	this.closest = closest;
	this.nodes = new Vector();
	this.fragments=null;
}
public cNode(String id, String date, int closest, String[] fragments){
	this.id = id;
	this.date=date;
	this.closest = closest;
	this.nodes = new Vector();
	this.fragments= fragments;
}
public String toString(){
	return this.id+", "+this.date+", "+this.closest;
}
public int getClosest(){
	return this.closest;
}
public void setClosest(int closest){
	this.closest = closest;
}
public String[] getFragments(){
	return this.fragments;
	
}
public String getDate() {
	return date;
}
public void setDate(String date) {
	this.date = date;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public Vector<String> getNodes() {
	return nodes;
}
public void setNodes(Vector<String> nodes) {
	this.nodes = nodes;
}
}
