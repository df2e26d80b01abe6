/*
 * Creates the person table in an HSQLDB file database under target/exampledb by running
 * example/create.sql, inserts three rows, prints each row's id and name in id order, then closes
 * the connection Easy_JDBC exposes.
 */
import java.sql.ResultSet;

import DataBaseManager.Easy_JDBC;

/**
 * A caller of Easy_JDBC: creates a table from example/create.sql, adds rows and prints them.
 */
public class Example {

    public static void main(String[] args) throws Exception {

        Easy_JDBC ejdbcDataBase = new Easy_JDBC("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:",
                                                "target/exampledb/people", "SA", "");

        ejdbcDataBase.executeSQLfile("example/create.sql");
        ejdbcDataBase.executeUpdate("INSERT INTO person VALUES (1, 'Ada'), (2, 'Alan'), (3, 'Grace')");

        ResultSet rsResult = ejdbcDataBase.executeQuery("SELECT id, name FROM person ORDER BY id");
        while (rsResult.next()) {
            System.out.println(rsResult.getInt("id")+" "+rsResult.getString("name"));
        }
        // The connection is a public field of Easy_JDBC, so the caller closes it directly once
        // reading is done.
        ejdbcDataBase.DATABASECONNECTION.close();
    }
}
