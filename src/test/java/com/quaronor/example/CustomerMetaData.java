package com.quaronor.example;

import com.quaronor.framework.dbi.RowMetaData;
import com.quaronor.framework.dbi.TableMetaData;

/** The CUSTOMER table: its columns, in ordinal order keys first, and its first rows. */
public class CustomerMetaData extends TableMetaData {

	public RowMetaData age = new RowMetaData("AGE", "int null", ORDINAL_POSITION_3);
	public RowMetaData name = new RowMetaData("NAME", "varchar(40) not null", ORDINAL_POSITION_2);
	public RowMetaData id = new RowMetaData("ID", "int not null", true, ORDINAL_POSITION_1);

	public String getTableName() {
		return "CUSTOMER";
	}

	public String getDbOwner() {
		return "dbo";
	}

	public String[] getInitialValues() {
		return new String[] {"1, 'Alice', 34", "2, 'Bob', 41", "3, 'Carol', 29"};
	}
}
