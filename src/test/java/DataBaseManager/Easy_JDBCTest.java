/*
 * Exercises Easy_JDBC against HSQLDB and H2 file databases placed in a fresh temporary folder per
 * test. Each test builds instances through newDataBase, which fixes the path, user and password
 * and varies only the driver class and URL prefix. The tests check that the connection opens, that
 * rows written by one instance are read back by another, and that failures carry the failing
 * method's name as a message prefix.
 */
package DataBaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class Easy_JDBCTest {

    /**
     * JUnit creates a new empty directory before each test and deletes it afterwards, so no table
     * survives from one test to the next.
     */
    @Rule
    public TemporaryFolder tfFolder = new TemporaryFolder();

    /**
     * Every instance made in one test points at the same testdb path, so two instances there see
     * the same database.
     */
    private Easy_JDBC newDataBase(String sJDBCDriver, String sDriverManagerConnectionParam) {
        return new Easy_JDBC(sJDBCDriver, sDriverManagerConnectionParam,
                             tfFolder.getRoot()+"/testdb", "SA", "");
    }

    private Easy_JDBC newDataBase() {
        return newDataBase("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:");
    }

    /**
     * The message is also the failure text, so a wrong prefix reports the message actually thrown.
     */
    private static void assertFailsWith(String sPrefix, ThrowingRunnable trCall) {
        Exception eException = assertThrows(Exception.class, trCall);
        assertTrue(eException.getMessage(), eException.getMessage().startsWith(sPrefix));
    }

    @Test
    public void connectToDataBaseOpensConnection() throws Exception {
        Easy_JDBC ejdbcDataBase = newDataBase();
        ejdbcDataBase.connectToDataBase();
        assertFalse(ejdbcDataBase.DATABASECONNECTION.isClosed());
    }

    @Test
    public void connectToDataBaseFailsOnUnknownDriverOrUrl() {
        // The first call names a driver class that cannot be loaded, and the second names a URL
        // prefix that no driver accepts; both must report the connectToDataBase prefix.
        assertFailsWith("connectToDataBase -> ",
                        () -> newDataBase("no.such.Driver", "jdbc:hsqldb:file:").connectToDataBase());
        assertFailsWith("connectToDataBase -> ",
                        () -> newDataBase("org.hsqldb.jdbcDriver", "jdbc:nosuch:").connectToDataBase());
    }

    @Test
    public void executeUpdateRowsAreReadBackByExecuteQuery() throws Exception {
        Easy_JDBC ejdbcWriter = newDataBase();
        ejdbcWriter.executeUpdate("CREATE TABLE person (id INT, name VARCHAR(20))");
        ejdbcWriter.executeUpdate("INSERT INTO person VALUES (1, 'Ada'), (2, 'Alan')");

        // A second instance on the same path reads the rows, so the writer's data reaches the
        // database and not just that instance.
        ResultSet rsResult = newDataBase().executeQuery("SELECT name FROM person ORDER BY id");
        assertTrue(rsResult.next());
        assertEquals("Ada", rsResult.getString(1));
        assertTrue(rsResult.next());
        assertEquals("Alan", rsResult.getString(1));
        // Exactly two rows are expected, in id order.
        assertFalse(rsResult.next());
    }

    @Test
    public void executeQueryResultSetIsReadableWhenDriverClosesItWithItsStatement() throws Exception {
        // Unlike HSQLDB, H2 closes a ResultSet when its Statement is closed.
        ResultSet rsResult = newDataBase("org.h2.Driver", "jdbc:h2:").executeQuery("SELECT 1");
        // Reading a row here proves that the returned set is still open after executeQuery
        // returns, even with H2.
        assertTrue(rsResult.next());
        assertEquals(1, rsResult.getInt(1));
    }

    @Test
    public void badSqlFailsWithMethodName() {
        Easy_JDBC ejdbcDataBase = newDataBase();
        assertFailsWith("executeUpdate -> ", () -> ejdbcDataBase.executeUpdate("CREATE NOTHING"));
        assertFailsWith("executeQuery -> ", () -> ejdbcDataBase.executeQuery("SELECT * FROM missing"));
    }

    @Test
    public void executeSQLfileRunsEveryStatement() throws Exception {
        File fSqlFile = tfFolder.newFile("create.sql");
        // Two statements are separated by a comment line, so the file reader must skip the comment
        // and run both.
        Files.writeString(fSqlFile.toPath(),
                          "CREATE TABLE a (id INT);\n-- a comment between statements\nCREATE TABLE b (id INT);\n");
        Easy_JDBC ejdbcDataBase = newDataBase();
        ejdbcDataBase.executeSQLfile(fSqlFile.getPath());

        // Selecting from an empty table returns no row, but a missing table would throw, so false
        // here shows each table was created.
        assertFalse(ejdbcDataBase.executeQuery("SELECT id FROM a").next());
        assertFalse(ejdbcDataBase.executeQuery("SELECT id FROM b").next());
    }

    @Test
    public void executeSQLfileMissingFileFailsBeforeConnecting() {
        Easy_JDBC ejdbcDataBase = newDataBase();
        assertFailsWith("executeSQLfile -> ",
                        () -> ejdbcDataBase.executeSQLfile(tfFolder.getRoot()+"/missing.sql"));
        // The field stays null, which shows the file is read before any connection is opened.
        assertNull(ejdbcDataBase.DATABASECONNECTION);
    }
}
