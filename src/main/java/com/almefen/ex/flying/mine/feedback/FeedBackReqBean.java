/*
 * Holds the feedback text, written only through its setter.
 */
package com.almefen.ex.flying.mine.feedback;

/**
 * Body of POST v1/user_feedback: {"feedback": text}.
 */
public class FeedBackReqBean {
	private String feedback;

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
