/*
 * Table description whose columns are declared as public DbFieldMetaData fields on a subclass. The
 * two element getters find those fields by reflection and split them on the primaryKey flag.
 */
package com.quaronor.framework.dbi;

import java.lang.reflect.Field;
import java.util.Vector;

public abstract class DbSegmentMetaData {

	public abstract String getTableName();

	/**
	* Database-specific owner/schema
	*/
	public abstract String getDbOwner();

	public abstract String[] getInitialValues();

	public DbFieldMetaData[] getPrimaryKeyElements() {
		return getElements(true);
	}

   public DbFieldMetaData[] getDataElements()
   {
      return getElements(false);
   }

	/**
	 * Only public fields, including inherited ones, are seen, and fields that are null, of another
	 * type or unreadable are skipped silently. The order follows Class.getFields, which does not
	 * guarantee declaration order.
	 */
	private DbFieldMetaData[] getElements(boolean primaryKey) {

		Vector v = new Vector();
		Class metaData = this.getClass();
		Field fields[] = metaData.getFields();

		for(int i=0;i<fields.length;i++) {
			Field f = fields[i];
			try {
				Object o = f.get(this);
				if(o instanceof DbFieldMetaData) {
					DbFieldMetaData dbe = (DbFieldMetaData)o;
					if(dbe.primaryKey == primaryKey) {
						v.add(dbe);
					}
				}
			} catch(Exception e) {
			}
		}
		DbFieldMetaData[] dbElements = new DbFieldMetaData[v.size()];
		v.copyInto(dbElements);
		return dbElements;
	}
}
