/*
 * Holds the scenario table name, its column names, and the create statement built from them.
 */
package com.fenlaza.jts.db.schema;

public class ScenarioSchema {
	public static final String

	tableName = "TabScenario",

	id = "id",

	name = "name",

	deviceAddress = "deviceAddress",

	/**
	 * 保存路径
	 */
	imagePath = "imagePath",

	color = "color",

	isPresent = "isPresent",

	// 表示此条记录最后一次修改时间。
	updateTime = "updateTime";

	/**
	 * id is the integer primary key, name through color are text, and isPresent and updateTime are
	 * integer.
	 */
	public static final String createSql = String
			.format("Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s text,%5$s text,%6$s text,%7$s integer,%8$s integer)",
					tableName, id,

					name, deviceAddress, imagePath, color,

					isPresent,

					updateTime);

}
