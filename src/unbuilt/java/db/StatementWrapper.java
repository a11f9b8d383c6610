/*
 * Exposes an SQLiteStatement's insert and update/delete execution, keeping the same statement both
 * in ProgramWrapper and in its own field.
 */
package db;

import android.database.sqlite.SQLiteStatement;

import app.codec.ValueWriter;

/**
 * Wraps a [SQLiteStatement].
 */
public final class StatementWrapper extends ProgramWrapper implements ValueWriter {
    public final SQLiteStatement statement;

    /**
     * @param statement The statement to wrap.
     */
    public StatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    /**
     * Returns the result of SQLiteStatement.executeInsert: the inserted row ID, or -1 on failure.
     */
    public final long executeInsert() {
        return this.statement.executeInsert();
    }

    public final int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
