/*
 * Lists the timing table name and its twenty-one columns: device address, kind, switch type, time
 * of day, four colour channels, seven weekday flags, alarm switch, shade and update time. It also
 * builds the create statement from them.
 */
package com.fenlaza.jts.db.schema;

public class TimingSchema {

	public static final String

	tableName = "TabTiming",

	id = "id",

	deviceAddress = "deviceAddress",

	kind = "kind",

	lightSwitchType = "lightSwitchType",

	hour = "hour",

	minute = "minute",

	seconds = "seconds",

	color_R = "color_R",

	color_G = "color_G",

	color_B = "color_B",

	color_W = "color_W",

	MondayCheck = "MondayCheck",

	TuesdayCheck = "TuesdayCheck",

	WednesdayCheck = "WednesdayCheck",

	ThursdayCheck = "ThursdayCheck",

	FridayCheck = "FridayCheck",

	SaturdayCheck = "SaturdayCheck",

	SundayCheck = "SundayCheck",

	alarmSwitch = "alarmSwitch",

	shade = "shade",

	UpdateTime = "UpdateTime";

	/**
	 * Placeholders run from 1 (the table name) to 22 (UpdateTime) in the same order as the
	 * arguments. deviceAddress is the only text column, and every other column, including the
	 * weekday flags, is integer with id as primary key. Adding a column needs a new placeholder
	 * and an argument in matching positions.
	 */
	public static final String createSql = String
			.format("Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s integer,%5$s integer,%6$s integer,%7$s integer,%8$s integer,%9$s integer,%10$s integer,%11$s integer,%12$s integer,%13$s integer,%14$s integer,%15$s integer,%16$s integer,%17$s integer,%18$s integer,%19$s integer,%20$s integer,%21$s integer,%22$s integer)",
					tableName, id, deviceAddress, kind, lightSwitchType,

					hour, minute, seconds, color_R, color_G, color_B, color_W,

					MondayCheck, TuesdayCheck, WednesdayCheck, ThursdayCheck,
					FridayCheck, SaturdayCheck, SundayCheck, alarmSwitch, shade,
					UpdateTime

			);
}
