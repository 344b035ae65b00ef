/*
 * Builds a JasperReports design in code with one detail band holding a text field that prints name
 * and age, and compiles it once. The report is then filled through MetReportDataSource from a
 * MetReport that runs SQL against the example H2 database. Each filled text element becomes one
 * list entry, so the full table reads "[Alice 34, Bob 41, Carol 29]". It also checks binding of a
 * positional parameter from a value map.
 */
package com.quaronor.framework.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quaronor.example.ExampleSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.junit.BeforeClass;
import org.junit.Test;

/** A compiled report filled with the rows of the example database's CUSTOMER table. */
public class MetReportDataSourceTest {

	static JasperReport report;

	/**
	 * Each entry maps a report field name to its SQL column and value class. The design's fields
	 * are declared from these same entries, so names and classes always agree.
	 */
	static final MetReportSQLField[] FIELDS = {
		new MetReportSQLField("name", "NAME", "java.lang.String"),
		new MetReportSQLField("age", "AGE", "java.lang.Integer")};

	@BeforeClass
	public static void compileTheDesign() throws Exception {
		// The database is recreated once for the whole class, because the tests only read from it.
		ExampleSchema.main(new String[] {"-recreate"});
		JasperDesign design = new JasperDesign();
		design.setName("customers");
		for (int i = 0; i < FIELDS.length; i++) {
			JRDesignField field = new JRDesignField();
			// The report names "name" and "age" are what the $F{...} expression refers to.
			field.setName(FIELDS[i].getSQLFieldName());
			field.setValueClassName(FIELDS[i].getSQLFieldClass());
			design.addField(field);
		}
		JRDesignTextField text = new JRDesignTextField();
		text.setWidth(200);
		text.setHeight(20);
		// Joins name, a space and age, giving for example "Bob 41".
		text.setExpression(new JRDesignExpression("$F{name} + \" \" + $F{age}"));
		JRDesignBand detail = new JRDesignBand();
		detail.setHeight(20);
		detail.addElement(text);
		((JRDesignSection) design.getDetailSection()).addBand(detail);
		report = JasperCompileManager.compileReport(design);
	}

	static List fill(String sql, MetReportSQLParam[] params, HashMap values) throws Exception {
		// Each fill builds a new MetReport from the driver, URL, credentials, SQL, fields,
		// parameters and compiled report. A query with no placeholders passes null parameters and
		// values.
		MetReport metReport = new MetReport("org.h2.Driver", ExampleSchema.URL, "sa", "", sql, FIELDS, params, report);
		// The empty map holds the Jasper report parameters, while the query's values go to the
		// data source.
		JasperPrint print = JasperFillManager.fillReport(report, new HashMap(), new MetReportDataSource(metReport, values));
		List lines = new ArrayList();
		for (Object page : print.getPages())
			for (JRPrintElement element : ((JRPrintPage) page).getElements())
				lines.add(((JRPrintText) element).getFullText());
		return lines;
	}

	@Test
	public void reportListsEveryRow() throws Exception {
		assertEquals("[Alice 34, Bob 41, Carol 29]", String.valueOf(fill("SELECT NAME, AGE FROM CUSTOMER ORDER BY ID", null, null)));
	}

	@Test
	public void parameterIsBoundByItsOwnNameAndClass() throws Exception {
		// The 1 is the placeholder's position, "minAge" is the key of its value in the map, and
		// Integer is its class.
		MetReportSQLParam[] minAge = {new MetReportSQLParam(Integer.valueOf(1), "minAge", "java.lang.Integer")};
		HashMap values = new HashMap();
		values.put("minAge", Integer.valueOf(35));
		// Only Bob at 41 is above 35, so Alice at 34 and Carol at 29 drop out.
		assertEquals("[Bob 41]", String.valueOf(fill("SELECT NAME, AGE FROM CUSTOMER WHERE AGE > ? ORDER BY ID", minAge, values)));
		// a declared parameter without its value is an error, not an empty report
		try {
			fill("SELECT NAME, AGE FROM CUSTOMER WHERE AGE > ? ORDER BY ID", minAge, new HashMap());
			fail();
		} catch (Exception e) {
			assertEquals("SQL Statement requires parameters!", e.getMessage());
		}
	}
}
