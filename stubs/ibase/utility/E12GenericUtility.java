/*
 * Stand-in for the application framework's E12GenericUtility: reads the XML forms and the
 * session's xtraParams ("name=value" pairs joined by "~~"), builds the framework's error XML and
 * converts dates between the formats of the settings APPL_DATE_FORMAT and DB_DATE_FORMAT.
 */
package ibase.utility;

import ibase.webitm.utility.ITMException;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class E12GenericUtility
{
	// a blank string gives no document
	public Document parseString(String xmlString) throws ITMException
	{
		if (xmlString == null || xmlString.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xmlString)));
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
	}

	// the text of the form's first element of that name; null when it is absent or empty
	public String getColumnValue(String columnName, Document dom)
	{
		if (dom == null)
		{
			return null;
		}
		Node column = dom.getElementsByTagName(columnName).item(0);
		if (column == null || column.getFirstChild() == null)
		{
			return null;
		}
		return column.getFirstChild().getNodeValue();
	}

	// the value of one name in xtraParams; empty when it is not there
	public String getValueFromXTRA_PARAMS(String xtraParams, String name)
	{
		for (String pair : checkNull(xtraParams).split("~~"))
		{
			if (pair.startsWith(name + "="))
			{
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	public String createErrorString(Exception e)
	{
		return getErrorXml("EXCEPTION", "E", e.getMessage(), e.getClass().getName(), "");
	}

	// the framework's error XML for one message
	public static String getErrorXml(String msgNo, String msgType, String message, String description, String columnName)
	{
		return "<?xml version=\"1.0\"?><Root><Errors><error id=\"" + msgNo + "\" type=\"" + msgType + "\" column_name=\"" + columnName + "\">"
			+ "<message><![CDATA[" + checkNull(message) + "]]></message>"
			+ "<description><![CDATA[" + checkNull(description) + "]]></description></error></Errors></Root>";
	}

	public String getApplDateFormat()
	{
		return CommonConstants.getSetting("APPL_DATE_FORMAT");
	}

	public String getDBDateFormat()
	{
		return CommonConstants.getSetting("DB_DATE_FORMAT");
	}

	// a date in the application or the database format, given in the format asked for
	public String getValidDateString(String date, String toFormat) throws ITMException
	{
		return getValidDateString(date, parseDate(date, getApplDateFormat()) != null ? getApplDateFormat() : getDBDateFormat(), toFormat);
	}

	public String getValidDateString(String date, String fromFormat, String toFormat) throws ITMException
	{
		Date parsed = parseDate(date, fromFormat);
		if (parsed == null)
		{
			throw new ITMException(new Exception("Invalid date [" + date + "]"));
		}
		return new SimpleDateFormat(toFormat).format(parsed);
	}

	// a date, with or without its time of day, given as a date and time in toFormat
	public String getValidDateTimeString(String dateTime, String fromFormat, String toFormat) throws ITMException
	{
		return getValidDateString(dateTime, checkNull(dateTime).indexOf(':') > -1 ? fromFormat + " HH:mm:ss" : fromFormat, toFormat + " HH:mm:ss");
	}

	private static Date parseDate(String date, String format)
	{
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			return sdf.parse(checkNull(date));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String serializeDom(Node node, boolean omitXmlDeclaration) throws ITMException
	{
		try
		{
			StringWriter xml = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
			transformer.transform(new DOMSource(node), new StreamResult(xml));
			return xml.toString();
		}
		catch (Exception e)
		{
			throw new ITMException(e);
		}
	}

	public static String checkNull(String input)
	{
		if (input == null)
		{
			input = "";
		}
		return input.trim();
	}

	public static String getStackTrace(Exception e)
	{
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}
}
