/*
 * Keeps an archive of blocked SMS as an XML file whose root element holds one sms element per
 * message, with number and date attributes and the body as text. The constructor loads the file
 * or, if it is absent, writes an empty root. After that the in-memory document is read and changed
 * through the root, and it reaches the file only through save_XML, which clear_XML and
 * deleteElement also call. addChild leaves the file unchanged, so callers follow it with save_XML.
 */
package tr.lanlelin.utils;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import tr.lanlelin.my_black_list.Constante;

public class Archive_sms_xmlParser {
	private Context context;
	/**
	 * document and element are replaced together by init_XML and by a successful load_XML, with
	 * element set to the document's root.
	 */
	private Document document;
	private Element element;
	/**
	 * Created once in the constructor and reused by init_XML and load_XML.
	 */
	private DocumentBuilder docBuilder;
	private String file_path;
	
	
	public Archive_sms_xmlParser(Context context, String file_path){
		this.context 	= context;
		this.file_path	= file_path;
		try
		{
			DocumentBuilderFactory docFactory = 
					DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
			builder.setTitle("ParserConfigurationException");
			builder.setMessage("Cause: " + ex.getCause() + "\n\nMessage: " + ex.getMessage());
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		File xml = new File(this.file_path);
		// A missing file is created at once, holding only an empty Archives root.
		if(xml.exists())
		   	load_XML();
		else{
			this.init_XML();
			this.save_XML();
		}
		// An unreadable file leaves an empty archive in memory; the next save writes
		// it over the file.
		if(this.element == null)
			this.init_XML();
	}
	private void init_XML() {
		this.document 	= docBuilder.newDocument();
		this.element =  document.createElement("Archives");
		document.appendChild(element);
	}
	/**
	 * On a parse or read error only a dialog is shown, and document and element keep their earlier
	 * values (on a first load, the constructor then starts an empty archive).
	 */
	public void load_XML() {
		try
		{
			this.document  = docBuilder.parse("file://"+file_path);
			this.element = document.getDocumentElement();
		}catch (SAXException ex) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
			builder.setTitle("SAXException");
			builder.setMessage("Cause: " + ex.getCause() + "\n\nMessage: " + ex.getMessage());
			AlertDialog alert = builder.create();
			alert.show();
		} catch (IOException ex) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
			builder.setTitle("IOException");
			builder.setMessage("Cause: " + ex.getCause() + "\n\nMessage: " + ex.getMessage());
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	public void save_XML() {
		// Each save serialises the whole document over the file; a transformer made with no
		// stylesheet copies the tree unchanged.
		TransformerFactory tf 	= TransformerFactory.newInstance();
		Transformer 		trans	= null;
		try
		{
			trans = tf.newTransformer();
		}catch (TransformerConfigurationException ex) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
			builder.setTitle("TransformerConfigurationException");
			builder.setMessage("Cause: " + ex.getCause() + "\n\nMessage: " + ex.getMessage());
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		DOMSource 			source		= new DOMSource(document);
		StreamResult 		result 		= new StreamResult(new File(this.file_path));
		
		try
		{
			trans.transform(source, result);
		}catch (TransformerException ex) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
			builder.setTitle("TransformerException");
			builder.setMessage("Cause: " + ex.getCause() + "\n\nMessage: " + ex.getMessage());
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public void clear_XML() {
		try
		{
			File file =  new File(this.file_path);
			// The file is deleted, then recreated with an empty root; NodeLists taken earlier from
			// getElements still refer to the old root, not the new document.
			file.delete();
			this.init_XML();
			this.save_XML();
		}catch (Exception ex) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this.context );
			builder.setTitle("Exception");
			builder.setMessage("Classe: " + ex.getClass() + "\n\nCause: " + ex.getCause() + "\n\nMessage: " + ex.getMessage());
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public void addChild(String number, String body) {
		Element sms = document.createElement("sms");
		sms.setAttribute("number", number);
		sms.setAttribute("date", Constante.getCurrentDateTime());
		// The date comes from Constante.getCurrentDateTime at the moment of adding and later
		// serves as the key for deleteElement.
		sms.setTextContent(body);

		//here comes the root node
		element.appendChild(sms);
	}
	
	public int length(){
		// getElementsByTagName searches all descendants of the root, in document order.
		NodeList sms_nodes = element.getElementsByTagName("sms");
		return sms_nodes.getLength();
	}
	
	public NodeList getElements(){
		// The list is live, so later addChild or deleteElement calls change what it holds.
		return element.getElementsByTagName("sms");
	}
	
	public boolean deleteElement(String date){
		NodeList sms_nodes = element.getElementsByTagName("sms");

		for(int i = 0; i < sms_nodes.getLength(); i++){
			
			// Matching is on the exact date string, and only the first sms with that date is
			// removed and saved; of two messages stored with the same date, the second stays in
			// place.
			if(sms_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString().equals(date)){
				element.removeChild(sms_nodes.item(i));
				this.save_XML();
				return true;
			}
		}
		return false;
	}
	
	public boolean exists(String num){
		NodeList 		sms_nodes	= element.getElementsByTagName("sms");

		for(int i = 0; i < sms_nodes.getLength(); i++){
			
			// True when any sms has exactly this number; an empty archive gives false.
			if(sms_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue().toString().equals(num)){
				return true;
			}
		}
		return false;
	}
	public SMS getElementByNumero(String num) {
		NodeList sms_nodes = element.getElementsByTagName("sms");

		for (int i = 0; i < sms_nodes.getLength(); i++) {

			if (sms_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue().toString().equals(num)) {
				SMS sms = new SMS();
				sms.setNumber(sms_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue().toString());
				sms.setDate  (sms_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString());
				sms.setBody  (sms_nodes.item(i).getTextContent().toString());
				return sms;
			}
		}
		// No match yields a new empty SMS rather than null.
		return new SMS();
	}

	public int getTodayBlockedSMS() {
		NodeList sms_nodes 	= element.getElementsByTagName("sms");
		int 	count 		= 0;
		String 	this_date 	= "";
		long 	this_ts		= 0;
		// Only the first ten characters of the current and stored dates are turned into
		// timestamps, so a message is counted when its leading characters give the same value; a
		// stored date shorter than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		long 	current_ts	= Constante.getTimestampFromString(Constante.getCurrentDateTime().substring(0, 10));
		for (int i = 0; i < sms_nodes.getLength(); i++) {
			this_date 	= sms_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString();
			this_ts		= Constante.getTimestampFromString(this_date.substring(0, 10));
			if(current_ts == this_ts)
				count++;
		}
		return count;
	}
}
