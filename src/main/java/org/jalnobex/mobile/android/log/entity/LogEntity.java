/*
 * Plain holder for one log record: an int id plus level, message, time and extend strings. Each
 * field is exposed through a getter and setter with no checks, so null strings pass through
 * unchanged.
 */
package org.jalnobex.mobile.android.log.entity;

/**
 * 日志实体，对应表tbl_log的一条记录
 * 
 */
public class LogEntity {

	// 日志ID
	private int id;
	// 日志级别
	private String level;
	// 日志内容
	private String message;
	// 记录时间
	private String time;
	// 扩展字段
	private String extend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
