-- User plans (IDPlan counts up from 1, below 500), empty at first.
CREATE TABLE Sheet1 (IDPlan INTEGER, NamePlan TEXT, Resttime TEXT, Datecreate TEXT);
-- Reminders kept by Reminder/ReminderFragment, empty at first.
CREATE TABLE Reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minute INTEGER, days TEXT, enabled INTEGER);
