/*
 * Server reply for feedback: code 0 marks success, and otherwise errmsg may carry a message for
 * the user.
 */
package com.almefen.ex.flying.mine.feedback;

public class RespBean {
	private int code;
	private String errmsg;

	public int getCode() {
		return code;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
