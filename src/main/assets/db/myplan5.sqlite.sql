-- Nothing reads or writes this table but the settings' reset, which empties it.
CREATE TABLE Sheet1 (ID INTEGER);
-- Workout sessions: a row is added when a workout starts and filled in when it ends or is quit.
CREATE TABLE Sheet2 (idcheck INTEGER, timestart TEXT, timeend TEXT, nameplan TEXT, date TEXT, duration INTEGER, percentage INTEGER, idplan INTEGER, feel INTEGER);
-- Weight and height entries, one a day, stored as the text the weight screen writes.
CREATE TABLE Sheet3 (date TEXT, weight TEXT, height TEXT, bmi TEXT, bmidescription TEXT, kglb TEXT, cmin TEXT);
