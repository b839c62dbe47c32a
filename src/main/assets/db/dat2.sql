-- A user plan's exercises (plan ids below 500), filled by the exercise picker.
CREATE TABLE Sheet1 (IDPlan INTEGER, ID INTEGER, Action TEXT, Path TEXT, Reps INTEGER, Des TEXT, numsound INTEGER);

-- The built-in plans' exercises (database1810.plan ids 1001 to 1005). Path and numsound as in database1810.Sheet1.
CREATE TABLE Sheet_Plan (IDPlan INTEGER, ID INTEGER, Action TEXT, Path TEXT, Reps INTEGER, numsound INTEGER, Rest INTEGER);
INSERT INTO Sheet_Plan (IDPlan, ID, Action, Path, Reps, numsound, Rest) VALUES
(1001, 11, 'Jumping Jacks', 'img_/ex12', 30, 1, 15),
(1001, 12, 'Squats', 'img_/ex13', 12, 2, 15),
(1001, 6, 'Push-Ups', 'img_/ex7', 8, 2, 15),
(1001, 3, 'Plank', 'img_/ex3', 20, 1, 15),
(1001, 35, 'High Knees', 'img_/ex36', 20, 1, 15),
(1002, 1, 'Crunches', 'img_/ex1', 15, 2, 20),
(1002, 2, 'Bicycle Crunches', 'img_/ex2', 16, 2, 20),
(1002, 4, 'Leg Raises', 'img_/ex4', 12, 2, 20),
(1002, 5, 'Russian Twists', 'img_/ex6', 20, 2, 20),
(1002, 30, 'Sit-Ups', 'img_/ex31', 12, 2, 20),
(1002, 29, 'Side Plank', 'img_/ex30', 20, 1, 20),
(1003, 12, 'Squats', 'img_/ex13', 15, 2, 20),
(1003, 13, 'Lunges', 'img_/ex14', 12, 2, 20),
(1003, 14, 'Glute Bridge', 'img_/ex15', 15, 2, 20),
(1003, 16, 'Wall Sit', 'img_/ex17', 30, 1, 20),
(1003, 17, 'Calf Raises', 'img_/ex18', 20, 2, 20),
(1003, 32, 'Sumo Squats', 'img_/ex33', 12, 2, 20),
(1004, 6, 'Push-Ups', 'img_/ex7', 10, 2, 25),
(1004, 7, 'Wide Push-Ups', 'img_/ex8', 8, 2, 25),
(1004, 8, 'Knee Push-Ups', 'img_/ex9', 12, 2, 25),
(1004, 10, 'Triceps Dips', 'img_/ex11', 10, 2, 25),
(1004, 24, 'Diamond Push-Ups', 'img_/ex25', 6, 2, 25),
(1004, 26, 'Pike Push-Ups', 'img_/ex27', 8, 2, 25),
(1005, 20, 'Superman', 'img_/ex21', 12, 2, 15),
(1005, 21, 'Bird Dog', 'img_/ex22', 12, 2, 15),
(1005, 22, 'Reverse Snow Angels', 'img_/ex23', 10, 2, 15),
(1005, 23, 'Prone Y Raises', 'img_/ex24', 10, 2, 15),
(1005, 34, 'Inchworms', 'img_/ex35', 6, 2, 15);

-- Challenges 1 to 4 (names in database1810.challenge), not started: day 1, datecreate and today NULL.
-- numex here is the most exercises one of its days holds.
CREATE TABLE Challenge (idchallenge INTEGER, namechallenge TEXT, day INTEGER, datecreate TEXT, today TEXT, numex INTEGER);
INSERT INTO Challenge (idchallenge, namechallenge, day, datecreate, today, numex) VALUES
(1, 'Plank Challenge', 1, NULL, NULL, 1),
(2, 'Push-Up Challenge', 1, NULL, NULL, 2),
(3, 'Squat Challenge', 1, NULL, NULL, 3),
(4, 'Abs Challenge', 1, NULL, NULL, 3);

-- Days 1 to 30 of each challenge: numex exercises in id1/rep1 .. id3/rep3, the unused slots NULL.
CREATE TABLE DetailChallenge (idchallenge INTEGER, day INTEGER, numex INTEGER, id1 INTEGER, rep1 INTEGER, id2 INTEGER, rep2 INTEGER, id3 INTEGER, rep3 INTEGER, datedone TEXT, timedoing INTEGER);
-- 1 Plank Challenge: plank (3, timed), 20 seconds on day 1 and 2 more each day.
INSERT INTO DetailChallenge (idchallenge, day, numex, id1, rep1, id2, rep2, id3, rep3, datedone, timedoing)
WITH RECURSIVE d(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM d WHERE day < 30)
SELECT 1, day, 1, 3, 20 + 2 * (day - 1), NULL, NULL, NULL, NULL, NULL, NULL FROM d ORDER BY day;
-- 2 Push-Up Challenge: push-ups (6) and knee push-ups (8).
INSERT INTO DetailChallenge (idchallenge, day, numex, id1, rep1, id2, rep2, id3, rep3, datedone, timedoing)
WITH RECURSIVE d(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM d WHERE day < 30)
SELECT 2, day, 2, 6, 5 + day, 8, 5 + day, NULL, NULL, NULL, NULL FROM d ORDER BY day;
-- 3 Squat Challenge: squats (12), lunges (13) and glute bridge (14).
INSERT INTO DetailChallenge (idchallenge, day, numex, id1, rep1, id2, rep2, id3, rep3, datedone, timedoing)
WITH RECURSIVE d(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM d WHERE day < 30)
SELECT 3, day, 3, 12, 10 + day, 13, 6 + day / 2, 14, 10 + day, NULL, NULL FROM d ORDER BY day;
-- 4 Abs Challenge: 1, 2 and 3 exercises in turn: crunches (1), leg raises (4), side plank (29, timed).
INSERT INTO DetailChallenge (idchallenge, day, numex, id1, rep1, id2, rep2, id3, rep3, datedone, timedoing)
WITH RECURSIVE d(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM d WHERE day < 30)
SELECT 4, day, (day - 1) % 3 + 1, 1, 10 + day,
CASE WHEN (day - 1) % 3 >= 1 THEN 4 END, CASE WHEN (day - 1) % 3 >= 1 THEN 6 + day / 2 END,
CASE WHEN (day - 1) % 3 = 2 THEN 29 END, CASE WHEN (day - 1) % 3 = 2 THEN 15 + day END,
NULL, NULL FROM d ORDER BY day;
