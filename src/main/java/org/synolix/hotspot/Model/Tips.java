package org.synolix.hotspot.Model;

public class Tips {
	private int id;
	private String password;
	private String comment;

	public Tips(int id, String password, String comment) {
		this.id = id;
		this.password = password;
		this.comment = comment;
	}

	public String getPassword() {
		return password;
	}

	public String getComment() {
		return comment;
	}
}
