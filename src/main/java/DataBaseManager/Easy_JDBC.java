/*
 * Wraps one JDBC connection that is opened lazily: each execute method checks the shared
 * connection field and calls connectToDataBase while it is still null, then creates a fresh
 * Statement for its own work. The connection URL is the driver prefix joined to the database path.
 * executeQuery hands back an open ResultSet whose statement is set to close when the caller closes
 * that result, while executeUpdate and executeSQLfile close their statements themselves. Most
 * failures are rethrown as a plain Exception whose message is prefixed with the method name, and
 * failures of the final close only print a warning.
 */
package DataBaseManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Easy_JDBC {

    /**
     * The only constructor overwrites these defaults, so they never reach connectToDataBase.
     */
    private String              JDBCDRIVER = "org.hsqldb.jdbcDriver";
    private String              DRIVERMANAGERGETCONNECTIONPARAM = "jdbc:hsqldb:file:";
    /**
     * Null means not connected yet; once set, every later call reuses this one connection, and
     * nothing in this class closes or resets it.
     */
    public  Connection          DATABASECONNECTION = null;
    private String              DATABASEURL = "";
    private String              USERNAME = "";
    private String              PASSWORD = "";
    private int                 RETRYTIME = 5;

    public Easy_JDBC(String sJDBCDriver, String sDriverManagerConnectionParam, String sDataBaseURL,
                     String sUserName, String sPassword) {
        JDBCDRIVER = sJDBCDriver;
        DRIVERMANAGERGETCONNECTIONPARAM = sDriverManagerConnectionParam;
        DATABASEURL = sDataBaseURL;
        USERNAME = sUserName;
        PASSWORD = sPassword;
    }


    public void connectToDataBase() throws Exception {

        /** Initiate JDBC Driver **/
        try {
            // Loading and instantiating the driver class lets DriverManager find a driver for the
            // URL built below.
            Class.forName(JDBCDRIVER).newInstance();
        } catch (Exception eException) {
            throw new Exception("connectToDataBase -> "+eException.getMessage());
        }

        /** Connect to DATABASE **/
        try {
            // For example, the prefix "jdbc:hsqldb:file:" and the path "data/db" give the URL
            // "jdbc:hsqldb:file:data/db".
            DATABASECONNECTION = DriverManager.getConnection(
                DRIVERMANAGERGETCONNECTIONPARAM+DATABASEURL,
                USERNAME,
                PASSWORD);
        } catch (Exception eException) {
            throw new Exception("connectToDataBase -> "+eException.getMessage());
        }

    }


    /**
     * Execution d'une requete SQL.
     * @return Un ResultSet contenant le resultat de la requete
     */
    public ResultSet executeQuery(String requete) throws Exception {

        ResultSet rsResult = null;
        Statement sStatement = null;

        /** If not connected to DATABASE, do it **/
        if (DATABASECONNECTION==null) {
            try {
                // A failure here produces a chained message such as
                // "executeQuery.connectToDataBase -> ...".
                this.connectToDataBase();
            } catch (Exception eException) {
                throw new Exception("executeQuery."+eException.getMessage());
            }
        }

        /** Create Statement **/
        try {
            sStatement = DATABASECONNECTION.createStatement();
        } catch (SQLException sqleException) {
            throw new Exception("executeQuery -> "+sqleException.getMessage());
        }

        /** Execute Query **/
        try {
            rsResult = sStatement.executeQuery(requete);
        } catch (SQLException sqleException) {
            // The statement is closed before rethrowing; if this close itself fails, its
            // SQLException propagates instead of the wrapped message.
            sStatement.close();
            throw new Exception("executeQuery -> "+sqleException.getMessage());
        }

        /** Close Statement when the caller closes the ResultSet, as closing it now would close
         *  the ResultSet too (not a problem if it's not done) **/
        try {
            sStatement.closeOnCompletion();
        } catch (SQLException sqleException) {
            System.out.println("WARNING executeQuery -> "+sqleException.getMessage());
        }

        // The caller owns the ResultSet and must close it, which also closes the statement if
        // closeOnCompletion succeeded.
        return rsResult;
    }


    /**
     * Execution d'un requete UPDATE SQL.
     */
    public void executeUpdate(String Requete) throws Exception {

        Statement sStatement = null;

        /** If not connected to database, do it **/
        if (DATABASECONNECTION==null) {
            try {
                this.connectToDataBase();
            } catch (Exception eException) {
                throw new Exception("executeUpdate."+eException.getMessage());
            }
        }

        /** Create Statement **/
        try {
            sStatement = DATABASECONNECTION.createStatement();
        } catch (SQLException sqleException) {
            throw new Exception("executeUpdate -> "+sqleException.getMessage());
        }

        /** Execute **/
        try {
            // The affected-row count returned by the driver is discarded.
            sStatement.executeUpdate(Requete);
        } catch (SQLException sqleException) {
            sStatement.close();
            throw new Exception("executeUpdate -> "+sqleException.getMessage());
        }

        /** Close Statement (not a problem if it's not done) **/
        try {
            sStatement.close();
        } catch (SQLException sqleException) {
            System.out.println("WARNING executeUpdate -> "+sqleException.getMessage());
        }

    }


    /** 
     * Execute a SQL file into database
     */
	public void executeSQLfile(String filePath) throws Exception {

        StringBuffer strBuf = new StringBuffer();
        InputStream ips=null;
        Statement lStatement = null;

        /**read SQL source from file**/
        try {
             // The file is read before any connection is made, so a missing file fails without
             // touching the database.
             ips=new FileInputStream(filePath);
        } catch (FileNotFoundException fnfeException) {
            throw new Exception("executeSQLfile -> "+fnfeException.getMessage());
        }

        try {
             InputStreamReader ipsr=new InputStreamReader(ips);
             BufferedReader br=new BufferedReader(ipsr);
             String ligne="";
             while ((ligne=br.readLine())!=null) {
                 // readLine strips line terminators, so each one is put back as "\n" to keep
                 // comments and statements that end at a line break apart; the reader uses the
                 // platform default charset.
                 strBuf.append(ligne).append("\n");
             }
             br.close();
             ipsr.close();
             ips.close();
         } catch (IOException ioeException) {
            // Only the raw stream is closed here, since the readers wrap it.
            ips.close();
            throw new Exception("executeSQLfile -> "+ioeException.getMessage());
         }

        /** If not connected to database, do it **/
        try {
            if (DATABASECONNECTION==null) {
                this.connectToDataBase();
            }
        } catch (Exception eException) {
            throw new Exception("executeSQLFile."+eException.getMessage());
        }

        /**Execute SQL source**/
        try {
			lStatement=DATABASECONNECTION.createStatement();
			// The whole file is sent as one string in a single execute call, so whether several
			// semicolon-separated statements run depends on the driver.
			lStatement.execute(strBuf.toString());
        } catch (SQLException sqleException) {
            if (lStatement!=null) lStatement.close();
            throw new Exception("executeSQLfile -> "+sqleException.getMessage());
        }

		/** Close Statement (not a problem if it's not done) **/
        try {
            lStatement.close();
        } catch (SQLException sqleException) {
            System.out.println("WARNING executeSQLfile -> "+sqleException.getMessage());
        }
		// Reached only when the script ran without a SQLException; the message is printed whether
		// or not the final close succeeded.
		System.out.println("Easy_JDBC.executeSQLfile : Fin de l'execution du fichier "+filePath);
    }
}
