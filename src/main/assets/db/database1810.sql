-- The exercise catalogue, its names and descriptions, the challenge names and the built-in plans.
-- Sheet1 Path: entry ID of VideoIdLookup's imagePaths (no ex5, so ID 5 is img_/ex6).
-- numsound 1 marks the timed exercises 3, 11, 16, 29, 35 and 36, 2 the others.
CREATE TABLE Sheet1 (ID INTEGER, Path TEXT, selected TEXT, numsound INTEGER, Full TEXT, Abs TEXT, Butt TEXT, Arm TEXT, Leg TEXT, Chest TEXT, Back TEXT);
INSERT INTO Sheet1 (ID, Path, selected, numsound, Full, Abs, Butt, Arm, Leg, Chest, Back) VALUES
(1, 'img_/ex1', '0', 2, 'False', 'True', 'False', 'False', 'False', 'False', 'False'),
(2, 'img_/ex2', '0', 2, 'False', 'True', 'False', 'False', 'False', 'False', 'False'),
(3, 'img_/ex3', '0', 1, 'True', 'True', 'False', 'False', 'False', 'False', 'True'),
(4, 'img_/ex4', '0', 2, 'False', 'True', 'False', 'False', 'False', 'False', 'False'),
(5, 'img_/ex6', '0', 2, 'False', 'True', 'False', 'False', 'False', 'False', 'False'),
(6, 'img_/ex7', '0', 2, 'True', 'False', 'False', 'True', 'False', 'True', 'False'),
(7, 'img_/ex8', '0', 2, 'False', 'False', 'False', 'False', 'False', 'True', 'False'),
(8, 'img_/ex9', '0', 2, 'False', 'False', 'False', 'True', 'False', 'True', 'False'),
(9, 'img_/ex10', '0', 2, 'False', 'False', 'False', 'False', 'False', 'True', 'False'),
(10, 'img_/ex11', '0', 2, 'False', 'False', 'False', 'True', 'False', 'False', 'False'),
(11, 'img_/ex12', '0', 1, 'True', 'False', 'False', 'False', 'True', 'False', 'False'),
(12, 'img_/ex13', '0', 2, 'True', 'False', 'True', 'False', 'True', 'False', 'False'),
(13, 'img_/ex14', '0', 2, 'False', 'False', 'True', 'False', 'True', 'False', 'False'),
(14, 'img_/ex15', '0', 2, 'False', 'False', 'True', 'False', 'False', 'False', 'True'),
(15, 'img_/ex16', '0', 2, 'False', 'False', 'True', 'False', 'False', 'False', 'False'),
(16, 'img_/ex17', '0', 1, 'False', 'False', 'True', 'False', 'True', 'False', 'False'),
(17, 'img_/ex18', '0', 2, 'False', 'False', 'False', 'False', 'True', 'False', 'False'),
(18, 'img_/ex19', '0', 2, 'False', 'False', 'True', 'False', 'True', 'False', 'False'),
(19, 'img_/ex20', '0', 2, 'False', 'False', 'True', 'False', 'False', 'False', 'False'),
(20, 'img_/ex21', '0', 2, 'False', 'False', 'False', 'False', 'False', 'False', 'True'),
(21, 'img_/ex22', '0', 2, 'False', 'True', 'False', 'False', 'False', 'False', 'True'),
(22, 'img_/ex23', '0', 2, 'False', 'False', 'False', 'True', 'False', 'False', 'True'),
(23, 'img_/ex24', '0', 2, 'False', 'False', 'False', 'True', 'False', 'False', 'True'),
(24, 'img_/ex25', '0', 2, 'False', 'False', 'False', 'True', 'False', 'True', 'False'),
(25, 'img_/ex26', '0', 2, 'False', 'False', 'False', 'True', 'False', 'False', 'False'),
(26, 'img_/ex27', '0', 2, 'False', 'False', 'False', 'True', 'False', 'True', 'False'),
(27, 'img_/ex28', '0', 2, 'True', 'False', 'False', 'False', 'True', 'True', 'False'),
(28, 'img_/ex29', '0', 2, 'True', 'False', 'True', 'False', 'True', 'False', 'False'),
(29, 'img_/ex30', '0', 1, 'False', 'True', 'False', 'False', 'False', 'False', 'True'),
(30, 'img_/ex31', '0', 2, 'False', 'True', 'False', 'False', 'False', 'False', 'False'),
(31, 'img_/ex32', '0', 2, 'False', 'True', 'False', 'False', 'True', 'False', 'False'),
(32, 'img_/ex33', '0', 2, 'False', 'False', 'True', 'False', 'True', 'False', 'False'),
(33, 'img_/ex34', '0', 2, 'False', 'False', 'True', 'False', 'True', 'False', 'False'),
(34, 'img_/ex35', '0', 2, 'True', 'False', 'False', 'False', 'False', 'False', 'True'),
(35, 'img_/ex36', '0', 1, 'True', 'False', 'False', 'False', 'True', 'False', 'False'),
(36, 'img_/ex37', '0', 1, 'True', 'True', 'False', 'False', 'False', 'False', 'False');

CREATE TABLE exercise (id INTEGER, name TEXT, des TEXT, lang TEXT);
INSERT INTO exercise (id, name, des, lang) VALUES
(1, 'Crunches', 'Lie on your back with knees bent. Curl your shoulders off the floor, then lower slowly.', 'en'),
(2, 'Bicycle Crunches', 'Lie on your back and bring each elbow towards the opposite knee in turn, pedalling your legs.', 'en'),
(3, 'Plank', 'Hold your body in a straight line on forearms and toes. Keep your hips level and breathe.', 'en'),
(4, 'Leg Raises', 'Lie on your back with legs straight. Raise them to vertical, then lower without touching the floor.', 'en'),
(5, 'Russian Twists', 'Sit with knees bent and lean back a little. Turn your upper body from side to side.', 'en'),
(6, 'Push-Ups', 'Hands under your shoulders, body straight. Lower your chest to the floor and push back up.', 'en'),
(7, 'Wide Push-Ups', 'Do a push-up with your hands placed wider than your shoulders to work the chest more.', 'en'),
(8, 'Knee Push-Ups', 'Do a push-up resting on your knees instead of your toes. Keep your back straight.', 'en'),
(9, 'Incline Push-Ups', 'Put your hands on a sturdy chair or bench and do push-ups with your body at an angle.', 'en'),
(10, 'Triceps Dips', 'Hold the edge of a chair behind you. Bend your elbows to lower your body, then press up.', 'en'),
(11, 'Jumping Jacks', 'Jump your feet apart while raising your arms overhead, then jump back. Keep a steady pace.', 'en'),
(12, 'Squats', 'Stand with feet shoulder width apart. Push your hips back and bend your knees, then stand up.', 'en'),
(13, 'Lunges', 'Step forward and lower your back knee towards the floor. Push back and change legs.', 'en'),
(14, 'Glute Bridge', 'Lie on your back with knees bent. Lift your hips until your body is straight, then lower.', 'en'),
(15, 'Donkey Kicks', 'On hands and knees, kick one leg up behind you with the knee bent. Change legs halfway.', 'en'),
(16, 'Wall Sit', 'Lean your back against a wall and slide down until your knees are bent at a right angle. Hold.', 'en'),
(17, 'Calf Raises', 'Stand tall and rise onto your toes, then lower your heels slowly back to the floor.', 'en'),
(18, 'Side Lunges', 'Step wide to one side and bend that knee, keeping the other leg straight. Alternate sides.', 'en'),
(19, 'Fire Hydrants', 'On hands and knees, lift one bent leg out to the side, then lower it. Change legs halfway.', 'en'),
(20, 'Superman', 'Lie face down with arms stretched forward. Lift arms and legs off the floor, then lower.', 'en'),
(21, 'Bird Dog', 'On hands and knees, stretch one arm forward and the opposite leg back. Alternate sides.', 'en'),
(22, 'Reverse Snow Angels', 'Lie face down and sweep your arms from your hips to over your head and back again.', 'en'),
(23, 'Prone Y Raises', 'Lie face down with arms forward in a Y shape. Lift your arms and chest, then lower slowly.', 'en'),
(24, 'Diamond Push-Ups', 'Do a push-up with your hands close together under your chest, forming a diamond shape.', 'en'),
(25, 'Arm Circles', 'Stretch your arms out to the sides and draw small circles. Change direction halfway.', 'en'),
(26, 'Pike Push-Ups', 'Raise your hips high with hands and feet on the floor. Bend your elbows to lower your head.', 'en'),
(27, 'Burpees', 'Squat, put your hands down, jump your feet back, jump them in again and jump up high.', 'en'),
(28, 'Squat Jumps', 'Lower into a squat, then jump up as high as you can and land softly back in the squat.', 'en'),
(29, 'Side Plank', 'Lie on one side and lift your hips, resting on one forearm. Keep your body straight. Hold.', 'en'),
(30, 'Sit-Ups', 'Lie on your back with knees bent and sit all the way up, then lower back down with control.', 'en'),
(31, 'Flutter Kicks', 'Lie on your back, lift your legs a little and kick them up and down in small quick moves.', 'en'),
(32, 'Sumo Squats', 'Stand with feet wide and toes turned out. Bend your knees deeply, then stand back up.', 'en'),
(33, 'Step-Ups', 'Step up onto a sturdy chair or step with one foot, bring the other up, then step down.', 'en'),
(34, 'Inchworms', 'Bend forward, walk your hands out to a plank, then walk them back and stand up again.', 'en'),
(35, 'High Knees', 'Run on the spot, lifting your knees up to hip height. Pump your arms as you go.', 'en'),
(36, 'Mountain Climbers', 'In a push-up position, drive your knees towards your chest one after the other, quickly.', 'en');

CREATE TABLE challenge (idchallenge INTEGER, namechallenge TEXT, lang TEXT);
INSERT INTO challenge (idchallenge, namechallenge, lang) VALUES
(1, 'Plank Challenge', 'en'),
(2, 'Push-Up Challenge', 'en'),
(3, 'Squat Challenge', 'en'),
(4, 'Abs Challenge', 'en');

-- Built-in plans: IDPlan 1001 to 1005, their exercises are dat2.Sheet_Plan.
CREATE TABLE plan (IDPlan INTEGER, NamePlan TEXT, Column2 TEXT, Code TEXT, fav INTEGER, lang TEXT);
INSERT INTO plan (IDPlan, NamePlan, Column2, Code, fav, lang) VALUES
(1001, 'Morning Wake-Up', 'A short full body routine to start the day: five easy moves with short rests.', 'MW', 0, 'en'),
(1002, 'Core Builder', 'Six exercises for the abdominal muscles, from crunches to side planks.', 'CB', 0, 'en'),
(1003, 'Lower Body Burn', 'Squats, lunges and bridges for stronger legs and glutes.', 'LB', 0, 'en'),
(1004, 'Upper Body Strength', 'Push-up variations and dips for the chest, shoulders and arms.', 'UB', 0, 'en'),
(1005, 'Back Care', 'Gentle exercises that strengthen the back and improve posture.', 'BC', 0, 'en');

-- Every language LanguageFragment offers gets a copy of the English rows.
CREATE TEMP TABLE langs (code TEXT);
INSERT INTO langs (code) VALUES ('fr'), ('hi'), ('hr'), ('it'), ('ja'), ('ko'), ('nl'), ('bg'), ('da'), ('de'), ('es'), ('pl'), ('ru'), ('sr'), ('tr'), ('uk'), ('pt');
INSERT INTO exercise (id, name, des, lang)
SELECT exercise.id, exercise.name, exercise.des, langs.code FROM langs, exercise WHERE exercise.lang = 'en' ORDER BY langs.rowid, exercise.id;
INSERT INTO challenge (idchallenge, namechallenge, lang)
SELECT challenge.idchallenge, challenge.namechallenge, langs.code FROM langs, challenge WHERE challenge.lang = 'en' ORDER BY langs.rowid, challenge.idchallenge;
INSERT INTO plan (IDPlan, NamePlan, Column2, Code, fav, lang)
SELECT plan.IDPlan, plan.NamePlan, plan.Column2, plan.Code, plan.fav, langs.code FROM langs, plan WHERE plan.lang = 'en' ORDER BY langs.rowid, plan.IDPlan;
DROP TABLE langs;
