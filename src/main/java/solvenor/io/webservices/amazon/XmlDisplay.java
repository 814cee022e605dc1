/*
 * Turns an XML string into a Swing JTree. createTreeView parses the text into a DOM document, then
 * createView walks it recursively and makes one tree node for each node that is not text.
 * Non-blank text children are trimmed and joined with commas into their parent's label, so <Id> a
 * </Id> shows as "Id=a".
 */
package solvenor.io.webservices.amazon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDisplay  {
   /**
    * Create a view of xml node.
    */
   private static DefaultMutableTreeNode createView(Node node) {
      DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode();
      String nodeAttr=new String();
      NodeList children = node.getChildNodes();
      for (int i=0; i < children.getLength(); i++) {
          if (children.item(i).getNodeName().equals("#text")){
              // Skip whitespace-only text nodes
              if (!children.item(i).getNodeValue().trim().equals("")){
                  nodeAttr += children.item(i).getNodeValue().trim()+",";
              }
          }
          else{
              // Every child that is not a text node, elements included, becomes a subtree built by
              // this same method.
              treeNode.add(createView(children.item(i)));
              }
      }
      if (!nodeAttr.equals("")){
          // The trailing comma is cut off, so text children "a" and "b" give the label "Name=a,b".
          treeNode.setUserObject(node.getNodeName()+"="+nodeAttr.substring(0,nodeAttr.length()-1));
      }
      else{
          treeNode.setUserObject(node.getNodeName());
      }

      return treeNode;
   }

   public static JTree createTreeView(String xmlResponse) 
                         throws ParserConfigurationException,SAXException,IOException {
        Document doc;
        DocumentBuilderFactory factory;
        // setFeature below throws ParserConfigurationException if the default parser does not
        // support that feature.
        factory=DocumentBuilderFactory.newInstance();
        // Reject DOCTYPE declarations so no external entities are resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder=factory.newDocumentBuilder();

        // The text is read as characters, so no byte encoding step can change it before parsing.
        doc=builder.parse(new InputSource(new StringReader(xmlResponse)));
        
        // The view starts at the Document node itself, so the root label is "#document" and the
        // top element is its child.
        return new JTree(createView(doc));
   }
   
   public static void main(String args[]) throws Exception{
       String xmlString="test";
       createTreeView(xmlString);
   }
}
