/*
 * Holds an evaluation's title, integer score, summary, details and date as public fields, each
 * bound to the same-named JSON key through a paired fastjson getter and setter.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class Evaluation implements IEntity {
	private static final long serialVersionUID = -8360812983084940353L;

	public String title;

	/**
	 * Stored as an int, so the score can carry no fractional part.
	 */
	public int score;

	public String summary;

	public String details;

	/**
	 * Kept as the raw string from JSON; nothing here parses it or checks its format.
	 */
	public String date;

	@JSONField(name = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JSONField(name = "title")
	public String getTitle() {
		return title;
	}

	@JSONField(name = "score")
	public void setScore(int score) {
		this.score = score;
	}

	@JSONField(name = "score")
	public int getScore() {
		return score;
	}

	@JSONField(name = "summary")
	public void setSummary(String summary) {
		this.summary = summary;
	}

	@JSONField(name = "summary")
	public String getSummary() {
		return summary;
	}

	@JSONField(name = "details")
	public void setDetails(String details) {
		this.details = details;
	}

	@JSONField(name = "details")
	public String getDetails() {
		return details;
	}

	@JSONField(name = "date")
	public void setDate(String date) {
		this.date = date;
	}

	@JSONField(name = "date")
	public String getDate() {
		return date;
	}
}
