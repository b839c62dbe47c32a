package ajah.sixpackabs.homeworkouts.no.equipment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Creates each of the app's databases from its script in assets/db (the database name plus
 * ".sql") when that database does not exist yet. An existing database is never touched.
 */
public class DatabaseSeeder {

    private static final String[] DATABASES = {"database1810", "dat2", "myplan3", "myplan5.sqlite", "nw"};

    private Context context;

    public DatabaseSeeder(Context context) {
        this.context = context;
    }

    public void createMissingDatabases() {
        for (String name : DATABASES) {
            if (context.getDatabasePath(name).exists()) continue;
            SQLiteDatabase database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            try {
                runScript(database, "db/" + name + ".sql");
            } finally {
                database.close();
            }
        }
    }

    /**
     * Runs the script's statements one by one. A statement ends with the line that ends in ';';
     * lines starting with "--" and blank lines are skipped.
     */
    private void runScript(SQLiteDatabase database, String asset) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
            try {
                StringBuilder statement = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    if (trimmed.length() == 0 || trimmed.startsWith("--")) continue;
                    statement.append(line).append('\n');
                    if (trimmed.endsWith(";")) {
                        database.execSQL(statement.toString());
                        statement.setLength(0);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + asset, e);
        }
    }
}
