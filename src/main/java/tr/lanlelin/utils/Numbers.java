/*
 * Holds one phone-list entry as four strings (number, name, an occupancy status and a type) plus
 * an is_empty flag. The flag is true only after the no-argument constructor and false after the
 * four-argument one, and no setter changes it.
 */
package tr.lanlelin.utils;

public class Numbers {
	private String number;
	private String name;
	private String is_occupe;
	private String type;
	private boolean is_empty;

	public Numbers(){
		number = "";
		name = "";
		is_occupe = "";
		type = "";
		is_empty = true;
	}
	public Numbers(String num,String name, String status,String type) {
		this.number = num;
		this.name = name;
		this.is_occupe = status;
		this.type = type;
		this.is_empty=false;
	}
	/**
	 * Returns the is_empty flag, not the occupancy string, which is read through getIs_occupe.
	 */
	public boolean getStatus(){
		return this.is_empty;
	}
	public String getNumber() {
		return this.number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_occupe() {
		return this.is_occupe;
	}

	public void setIs_occupe(String is_occupe) {
		this.is_occupe = is_occupe;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
