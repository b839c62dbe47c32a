-- The 30-day workouts 10001 to 10030: five categories of six (easy 1, easy 2, medium 1, medium 2, hard 1, hard 2).
-- day_done is the day to do next: 1 at first, 31 when all 30 days are done.
CREATE TABLE day30 (work_id INTEGER, day_done INTEGER);
INSERT INTO day30 (work_id, day_done)
WITH RECURSIVE w(work_id) AS (SELECT 10001 UNION ALL SELECT work_id + 1 FROM w WHERE work_id < 10030)
SELECT work_id, 1 FROM w ORDER BY work_id;

-- Each workout's exercises by day. Days 7, 14, 21 and 28 are rest days and have no rows.
CREATE TABLE workout30 (work_id INTEGER, day INTEGER, ex_id INTEGER, rep INTEGER);

-- Six exercises per category (category = (work_id - 10001) / 6), timed ones marked.
CREATE TEMP TABLE category_exercise (category INTEGER, slot INTEGER, ex_id INTEGER, timed INTEGER);
INSERT INTO category_exercise (category, slot, ex_id, timed) VALUES
(0, 1, 11, 1), (0, 2, 27, 0), (0, 3, 28, 0), (0, 4, 34, 0), (0, 5, 35, 1), (0, 6, 36, 1),
(1, 1, 1, 0), (1, 2, 2, 0), (1, 3, 3, 1), (1, 4, 4, 0), (1, 5, 5, 0), (1, 6, 29, 1),
(2, 1, 12, 0), (2, 2, 13, 0), (2, 3, 14, 0), (2, 4, 15, 0), (2, 5, 16, 1), (2, 6, 32, 0),
(3, 1, 6, 0), (3, 2, 7, 0), (3, 3, 10, 0), (3, 4, 24, 0), (3, 5, 25, 0), (3, 6, 26, 0),
(4, 1, 20, 0), (4, 2, 21, 0), (4, 3, 22, 0), (4, 4, 23, 0), (4, 5, 3, 1), (4, 6, 34, 0);

-- Day d holds 3 to 6 of its category's exercises, starting at a slot that moves on each day.
-- Reps grow with the level ((work_id - 10001) % 6) and the day; timed exercises count seconds.
INSERT INTO workout30 (work_id, day, ex_id, rep)
WITH RECURSIVE
w(work_id) AS (SELECT 10001 UNION ALL SELECT work_id + 1 FROM w WHERE work_id < 10030),
d(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM d WHERE day < 30),
s(slot) AS (SELECT 1 UNION ALL SELECT slot + 1 FROM s WHERE slot < 6)
SELECT w.work_id, d.day, c.ex_id,
CASE WHEN c.timed = 1 THEN 20 + 5 * ((w.work_id - 10001) % 6) + d.day
ELSE 8 + 2 * ((w.work_id - 10001) % 6) + (d.day - 1) / 3 END
FROM w, d, s, category_exercise c
WHERE d.day % 7 <> 0 AND s.slot <= 3 + (d.day - 1) % 4
AND c.category = (w.work_id - 10001) / 6 AND c.slot = (s.slot + d.day - 2) % 6 + 1
ORDER BY w.work_id, d.day, s.slot;
DROP TABLE category_exercise;
