/*
 * Holds one week's start and end as two unchecked strings, settable through the constructor or the
 * setters.
 */
package net.calririo.teacher.entities;

/**
 *  选择以周为周期来选择历史数据 每周开始时间和每周结束时间
 *
 */

public class WeekDataEntity {
	private String monday;//每周开始时间
	private String sunDay;//每周结束时间
	public String getMonday() {
		return monday;
	}
	public void setMonday(String monday) {
		this.monday = monday;
	}
	public String getSunDay() {
		return sunDay;
	}
	public void setSunDay(String sunDay) {
		this.sunDay = sunDay;
	}
	public WeekDataEntity(String monday, String sunDay) {
		super();
		this.monday = monday;
		this.sunDay = sunDay;
	}
	public WeekDataEntity() {
		super();
	}
	@Override
	public String toString() {
		// Both values are printed as given, including null.
		return "WeekDataEntity [monday=" + monday + ", sunDay=" + sunDay + "]";
	}
	
	
}
