/*
 * Stand-in for the Oracle server's SYSTEM.SCHEMA_IMPORT procedure, registered on H2 as an alias
 * by oracle-system.sql: it creates the schema and runs the dump, an SQL script file, inside it.
 */
package ibase.system.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;

import org.h2.tools.RunScript;

public class SchemaImport
{
	public static void schemaImport(Connection conn, String schema, String dumpName) throws Exception
	{
		String previousSchema = conn.getSchema();
		Statement stmt = conn.createStatement();
		Reader dump = null;
		try
		{
			stmt.execute("CREATE SCHEMA " + schema);
			conn.setSchema(schema);
			dump = Files.newBufferedReader(Paths.get(dumpName));
			RunScript.execute(conn, dump);
		}
		finally
		{
			if (dump != null)
			{
				dump.close();
			}
			stmt.close();
			conn.setSchema(previousSchema);
		}
	}
}
