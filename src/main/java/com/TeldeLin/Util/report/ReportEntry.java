/*
 * One DataReport row: an id, a time in seconds, a type that defaults to 1, and the parsed payload.
 * Type 1 rows fill eventData and type 2 rows fill eventDataEx, leaving the other null.
 */
package com.TeldeLin.Util.report;

import com.proto.model.EventData;
import com.proto.model.EventDataEx;

public class ReportEntry {

	private int id;
	private int dataTime;
	private EventData eventData;
	private EventDataEx eventDataEx;
	private int type = 1;

	public int getDataTime() {
		return dataTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEventData(EventData eventData) {
		this.eventData = eventData;
	}

	public void setEventDataEx(EventDataEx eventDataEx) {
		this.eventDataEx = eventDataEx;
	}

	public EventData getEventData() {
		return eventData;
	}

	public void setDataTime(int dataTime) {
		this.dataTime = dataTime;
	}

	public EventDataEx getEventDataEx() {
		return eventDataEx;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
