/*
 * Static settings for a SQLite schema database, plus a shared mutable oldVersion that starts at
 * -1.
 */
package com.fennotix.wonder_3manager.activity.find.add.sqlite;

public class Configuration {
    public static final String DB_NAME = "schema.db";
    public static final int DB_VERSION = 1;
    public static final String DB_PATH = "schema";
    public static final String SQL_LINE_NAME = "schema.sql";
    public static int oldVersion=-1;

}
