/*
 * Keeps a list of phone entries in an XML file and mirrors it in a DOM tree whose root element is
 * Listes, with one number element per entry carrying tel_num, tel_name, tel_occupe and tel_type
 * attributes. The constructor loads the file if it exists, or else creates and writes an empty
 * tree, so document and numbers are set before any other method runs. Lookups scan the number
 * elements in document order and act on the first whose tel_num equals the given string.
 * deleteElement, setName and clear_XML write the file at once, while addChild and modifyChild
 * change only memory until save_XML is called. Checked XML and I/O failures are shown in an alert
 * dialog on the stored context instead of being thrown.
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

public class Numbers_xmlParser {
	private DocumentBuilder docBuilder;
	private Document document;
	private String file_path;
	/**
	 * Root element of document; every lookup and append goes through it, so it must be replaced
	 * whenever document is.
	 */
	private Element numbers;
	private Context context;

	public Numbers_xmlParser(Context context, String file_path) {
		this.context = context;
		this.file_path = file_path;
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			this.docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle("ParserConfigurationException");
			dialog.setMessage("Cause: " + ex.getCause() + "\n\n" + "Message: "
					+ ex.getMessage());
			dialog.create().show();
		}
		// A missing file is created right away with an empty Listes root, so the file exists after
		// construction.
		File xml_file = new File(this.file_path);
		if (xml_file.exists() == true) {
			this.load_XML();
		} else {
			this.init_XML();
			this.save_XML();
		}
		// An unreadable file leaves an empty list in memory; the next save writes
		// it over the file.
		if (this.numbers == null) {
			this.init_XML();
		}
	}

	private void init_XML() {
		// Replaces the whole tree, discarding any entries held only in memory.
		this.document = this.docBuilder.newDocument();

		this.numbers = this.document.createElement("Listes");
		this.document.appendChild(this.numbers);
	}

	public void load_XML() {
		try {
			this.document = this.docBuilder.parse("file://" + this.file_path);
			// Whatever root element the file has is used, without checking that it is named
			// Listes.
			this.numbers = this.document.getDocumentElement();
		} catch (SAXException ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle("SAXException");
			dialog.setMessage("Cause: " + ex.getCause() + "\n\n" + "Message: "
					+ ex.getMessage());
			dialog.create().show();
		} catch (IOException ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle("IOException");
			dialog.setMessage("Cause: " + ex.getCause() + "\n\n" + "Message: "
					+ ex.getMessage());
			dialog.create().show();
		}
	}

	public void save_XML() {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer trans = null;
		try {
			trans = tf.newTransformer();
		} catch (TransformerConfigurationException ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle("TransformerConfigurationException");
			dialog.setMessage("Cause: " + ex.getCause() + "\n\n" + "Message: "
					+ ex.getMessage());
			dialog.create().show();
		}
		// Serializes the whole tree over the file at file_path, replacing its previous content
		// each time.
		DOMSource source = new DOMSource(this.document);

		StreamResult result = new StreamResult(new File(this.file_path));

		try {
			trans.transform(source, result);
		} catch (TransformerException ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle("TransformerException");
			dialog.setMessage("Cause: " + ex.getCause() + "\n\n" + "Message: "
					+ ex.getMessage());
			dialog.create().show();
		}
	}

	public void clear_XML() {
		try {
			File xml_file = new File(this.file_path);
			// The result of delete is not checked; the file is written again straight after with
			// an empty Listes root.
			xml_file.delete();
			this.init_XML();
			this.save_XML();
		} catch (Exception ex) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
			dialog.setTitle("Exception");
			dialog.setMessage("Classe: "
					+ ex.getClass()
					+ "\n\n"
					+ "Cause: "
					+ ex.getCause()
					+ "\n\n"
					+ "Message: "
					+ ex.getMessage());
			dialog.create().show();
		}
	}

	/**
	 * Appends without checking for an entry with the same number, so duplicates can exist and the
	 * lookups only see the first; nothing is written until save_XML runs.
	 */
	public void addChild(String num, String name, String status,String type) {
		Element number = this.document.createElement("number");

		number.setAttribute("tel_num", num);
		number.setAttribute("tel_name", name);
		number.setAttribute("tel_occupe", status);
		number.setAttribute("tel_type", type);

		this.numbers.appendChild(number);
	}

	public void modifyChild(String num, Numbers thisnumber) {
		// Unlike the other lookups this updates every matching element, so all duplicates of a
		// number get the new name, type and status; the number inside thisnumber is not used and
		// nothing is saved here.
		NodeList elements = this.numbers.getElementsByTagName("number");

		for (int i = 0; i < elements.getLength(); i++) {
			// Each number element must carry a tel_num attribute; without it getNamedItem returns
			// null and the chain throws.
			if (elements
					.item(i)
					.getAttributes()
					.getNamedItem("tel_num")
					.getNodeValue()
					.toString().equals(num) == true) {
				elements.item(i).getAttributes().getNamedItem("tel_name")
						.setNodeValue(thisnumber.getName());
				elements.item(i).getAttributes().getNamedItem("tel_type")
				.setNodeValue(thisnumber.getType());
				elements.item(i).getAttributes().getNamedItem("tel_occupe")
				.setNodeValue(thisnumber.getIs_occupe());
			}
		}
	}

	public Numbers getElementByNumero(String numero) {
		NodeList elements = this.numbers.getElementsByTagName("number");
		for (int i = 0; i < elements.getLength(); i++) {
			if (elements
					.item(i)
					.getAttributes()
					.getNamedItem("tel_num")
					.getNodeValue()
					.toString().equals(numero) == true) {
				// Built field by field from the four attributes of the first matching element.
				Numbers number= new Numbers();
				number.setNumber(elements.item(i).getAttributes().getNamedItem("tel_num").getNodeValue().toString());
				number.setName(elements.item(i).getAttributes().getNamedItem("tel_name").getNodeValue().toString());
				number.setIs_occupe(elements.item(i).getAttributes().getNamedItem("tel_occupe").getNodeValue().toString());
				number.setType(elements.item(i).getAttributes().getNamedItem("tel_type").getNodeValue().toString());
				return number;
			}
		}
		// No match gives a Numbers whose fields are all empty strings rather than null.
		return new Numbers();
	}
	public int length() {
		// Counts number elements anywhere under the root, duplicates included.
		return this.numbers.getElementsByTagName("number").getLength();
	}
	
	public NodeList getElements() {
		// The NodeList from getElementsByTagName is live, so later additions or removals show up
		// in it.
		return this.numbers.getElementsByTagName("number");
	}
	public boolean deleteElement(String num){
		NodeList elements = this.numbers.getElementsByTagName("number");
		for (int i = 0; i < elements.getLength(); i++) {
			if (elements
					.item(i)
					.getAttributes()
					.getNamedItem("tel_num")
					.getNodeValue()
					.toString().equals(num) == true) {
				// Only the first match is removed, and the file is saved at once; false means no
				// element had that number.
				this.numbers.removeChild(elements.item(i));
				this.save_XML();
				return true;
			}
		}
		return false;
	}
	public boolean exists(String num){
		NodeList elements = this.numbers.getElementsByTagName("number");
		for (int i = 0; i < elements.getLength(); i++) {
			if (elements
					.item(i)
					.getAttributes()
					.getNamedItem("tel_num")
					.getNodeValue()
					.toString().equals(num) == true) {
				return true;
			}
		}
		return false;
	}
	public String getName(String num){
		NodeList elements = this.numbers.getElementsByTagName("number");
		for (int i = 0; i < elements.getLength(); i++) {
			if (elements
					.item(i)
					.getAttributes()
					.getNamedItem("tel_num")
					.getNodeValue()
					.toString().equals(num) == true) {					
				return elements.item(i).getAttributes().getNamedItem("tel_name").getNodeValue().toString();
			}
		}
		// An unknown number gives an empty string, the same result as an entry whose name is
		// empty.
		return "";
	}
	public boolean setName(String num,String name){
		NodeList elements = this.numbers.getElementsByTagName("number");
		for (int i = 0; i < elements.getLength(); i++) {
			if (elements
					.item(i)
					.getAttributes()
					.getNamedItem("tel_num")
					.getNodeValue()
					.toString().equals(num) == true) {
				// Only the first match is renamed, then the whole file is rewritten.
				elements.item(i).getAttributes().getNamedItem("tel_name")
				.setNodeValue(name);
				this.save_XML();
				return true;
			}
		}
		return false;
	}
}
