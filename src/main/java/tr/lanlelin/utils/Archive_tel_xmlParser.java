/*
 * Keeps the archive of blocked calls in an XML file: an Archives root with one appel element per
 * call, carrying number and date attributes. The constructor reads the file, or writes a fresh
 * empty root when none exists. Every later query walks the appel elements under the in-memory root
 * appels. addChild only edits memory, so the caller saves afterwards with save_XML.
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

public class Archive_tel_xmlParser {
	private Context context;
	private Document document;
	/**
	 * Root element of document; init_XML and a successful load_XML set both fields together.
	 */
	private Element appels;
	private DocumentBuilder docBuilder;
	private String file_path;
	
	
	public Archive_tel_xmlParser(Context context, String file_path){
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
		// When the file is absent, an empty root is written immediately, so later loads find a
		// parseable file.
		if(xml.exists())
		   	load_XML();
		else{
			this.init_XML();
			this.save_XML();
		}
		// An unreadable file leaves an empty archive in memory; the next save writes
		// it over the file.
		if(this.appels == null)
			this.init_XML();
	}
	private void init_XML() {
		this.document 	= docBuilder.newDocument();
		this.appels =  document.createElement("Archives");
		document.appendChild(appels);
	}
	/**
	 * If parsing or reading fails, only a dialog appears; document and appels keep their previous
	 * values (on a first load, the constructor then starts an empty archive).
	 */
	public void load_XML() {
		try
		{
			this.document  = docBuilder.parse("file://"+file_path);
			this.appels = document.getDocumentElement();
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
		// The whole tree is rewritten to the file on every call; the default transformer copies it
		// unchanged.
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
			// Delete then rewrite: the file ends up holding only an empty root, and the in-memory
			// document is replaced.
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
	
	public void addChild(String number) {
		Element appel = document.createElement("appel");
		appel.setAttribute("number", number);
		// The time of adding becomes the date attribute, which deleteElement later uses as the
		// key.
		appel.setAttribute("date", Constante.getCurrentDateTime());
		//here comes the root node
		appels.appendChild(appel);
	}
	
	public int length(){
		// Counts appel elements at any depth under the root.
		NodeList appel_nodes = appels.getElementsByTagName("appel");
		return appel_nodes.getLength();
	}
	
	public NodeList getElements(){
		// A live list over the current root, so it follows later adds and deletes but not a
		// clear_XML, which replaces the root.
		return appels.getElementsByTagName("appel");
	}
	
	public boolean deleteElement(String date){
		NodeList appel_nodes = appels.getElementsByTagName("appel");

		for(int i = 0; i < appel_nodes.getLength(); i++){
			
			// Only the first call with this exact date is removed, then the file is saved at once;
			// when no call has that date, nothing is written and false is returned.
			if(appel_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString().equals(date)){
				appels.removeChild(appel_nodes.item(i));
				this.save_XML();
				return true;
			}
		}
		return false;
	}
	
	public boolean exists(String num){
		NodeList appel_nodes = appels.getElementsByTagName("appel");
		for(int i = 0; i < appel_nodes.getLength(); i++){
			// Exact string comparison with the stored number.
			if(appel_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue().toString().equals(num)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the date of the first call from num, or an empty string when none is archived.
	 */
	public String getDate(String num){
		NodeList appel_nodes = appels.getElementsByTagName("appel");
		for(int i = 0; i < appel_nodes.getLength(); i++){
			
			if(appel_nodes.item(i).getAttributes().getNamedItem("number").getNodeValue().toString().equals(num)){
				return appel_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString();
			}
		}
		return "";
	}
	
	public int getTodayBlockedAppels() {
		NodeList appel_nodes 	= appels.getElementsByTagName("appel");
		int 	count 		= 0;
		String 	this_date 	= "";
		long 	this_ts		= 0;
		// The leading ten characters of the current time and of each stored date go through
		// Constante.getTimestampFromString, and equal results count as today. A date string
		// shorter than ten characters throws from substring.
		long 	current_ts	= Constante.getTimestampFromString(Constante.getCurrentDateTime().substring(0, 10));
		for (int i = 0; i < appel_nodes.getLength(); i++) {
			this_date 	= appel_nodes.item(i).getAttributes().getNamedItem("date").getNodeValue().toString();
			this_ts		= Constante.getTimestampFromString(this_date.substring(0, 10));
			if(current_ts == this_ts)
				count++;
		}
		return count;
	}
}
