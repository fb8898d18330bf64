package com.syrivel.database.api.revision;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the SQL statements of a database revisions stream one at a time. A statement may span
 * several lines and ends with a line ending in ';'; blank lines and "--" comment lines are skipped.
 */
public class DatabaseRevisionsStreamReader {

    private final BufferedReader reader;

    public DatabaseRevisionsStreamReader(InputStream in) {
        this.reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** The next statement, or null at the end of the stream. */
    public String read() throws IOException {
        StringBuilder statement = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (statement.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--"))) {
                continue;
            }
            statement.append(line).append('\n');
            if (trimmed.endsWith(";")) {
                break;
            }
        }
        return statement.length() == 0 ? null : statement.toString().trim();
    }
}
