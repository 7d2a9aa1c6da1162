package tr.lanlelin.utils;

/**
 * Holds one archived SMS: its number, date and body, as stored in archive_sms.xml.
 */
public class SMS {
	private String number = "";
	private String date = "";
	private String body = "";

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
