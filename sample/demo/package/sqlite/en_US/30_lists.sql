-- lists (i7): the rows of the entity list pages (exhibitors, sectors, speakers, sessions of the third
-- show day, deals, products, news). Tables are in 00_schema.sql.

-- 120 exhibitors: a name from 12 x 10 words; every 10th is featured; 1..4 have a logo (and booths, see 50_map.sql).
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 120),
    first_word(k, w) AS (VALUES (0, 'Acme'), (1, 'Alpine'), (2, 'Blue'), (3, 'Cobalt'), (4, 'Delta'), (5, 'Ember'),
        (6, 'Falcon'), (7, 'Granite'), (8, 'Harbor'), (9, 'Iris'), (10, 'Juniper'), (11, 'Kestrel')),
    second_word(k, w) AS (VALUES (0, 'Analytics'), (1, 'Bakery'), (2, 'Cycles'), (3, 'Dynamics'), (4, 'Energy'),
        (5, 'Foods'), (6, 'Health'), (7, 'Labs'), (8, 'Motors'), (9, 'Textiles'))
INSERT INTO exhibitor (id, name, description, logo, featured)
SELECT n.i, f.w || ' ' || s.w, 'Meet ' || f.w || ' ' || s.w || ' at the show.',
    CASE WHEN n.i <= 4 THEN 'logos/exhibitor' || n.i || '.png' END, CASE WHEN n.i % 10 = 1 THEN 1 ELSE 0 END
FROM n JOIN first_word f ON f.k = (n.i - 1) / 10 JOIN second_word s ON s.k = (n.i - 1) % 10;

-- Sectors (the exhibitor list's filter): by the exhibitor's trade; every third exhibitor is also a start-up.
INSERT INTO category (id, name, sort_order) VALUES
    ('tech', 'Technology', 1), ('food', 'Food', 2), ('mobility', 'Mobility', 3), ('energy', 'Energy', 4),
    ('health', 'Health', 5), ('textile', 'Textile', 6), ('startup', 'Start-ups', 7);
INSERT INTO exhibitor_category (exhibitor_id, category_id)
SELECT id, CASE (id - 1) % 10 WHEN 0 THEN 'tech' WHEN 3 THEN 'tech' WHEN 7 THEN 'tech' WHEN 1 THEN 'food' WHEN 5 THEN 'food'
    WHEN 2 THEN 'mobility' WHEN 8 THEN 'mobility' WHEN 4 THEN 'energy' WHEN 6 THEN 'health' ELSE 'textile' END
FROM exhibitor;
INSERT INTO exhibitor_category (exhibitor_id, category_id) SELECT id, 'startup' FROM exhibitor WHERE id % 3 = 0;

-- 60 speakers: 59 people (first and last name, job, employer among the exhibitors) and one team known by its title only.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 59),
    first_name(k, w) AS (VALUES (0, 'Ada'), (1, 'Bruno'), (2, 'Chloe'), (3, 'David'), (4, 'Elena'), (5, 'Farid'),
        (6, 'Grace'), (7, 'Hugo'), (8, 'Ines'), (9, 'Jonas')),
    last_name(k, w) AS (VALUES (0, 'Martin'), (1, 'Bernard'), (2, 'Dubois'), (3, 'Moreau'), (4, 'Laurent'), (5, 'Garcia'))
INSERT INTO speaker (id, first_name, last_name, title, job_title, employer_name)
SELECT n.i, f.w, l.w, NULL, CASE n.i % 3 WHEN 0 THEN 'Chief Executive Officer' WHEN 1 THEN 'Head of Research' ELSE 'Engineer' END,
    (SELECT name FROM exhibitor WHERE id = n.i)
FROM n JOIN first_name f ON f.k = (n.i - 1) % 10 JOIN last_name l ON l.k = (n.i - 1) / 10;
INSERT INTO speaker (id, first_name, last_name, title, job_title, employer_name) VALUES (60, NULL, NULL, 'Demo Expo team', NULL, NULL);

-- The third show day: 12 talks, one an hour from 08:00 in Room A or Room B; odd ones are paid.
WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 11)
INSERT INTO session (id, name, description, geozone, starttime, endtime, registration_required, is_free)
SELECT 100 + i, 'Talk ' || (i + 1) || ': ' || (SELECT name FROM category WHERE sort_order = i % 7 + 1),
    'A talk of the third day.', CASE i % 2 WHEN 0 THEN 'Room A' ELSE 'Room B' END,
    printf('2030-06-03 %02d:00:00', 8 + i), printf('2030-06-03 %02d:45:00', 8 + i), 0, 1 - i % 2
FROM n;
-- Who speaks where: two speakers per session of the agenda's and of the third day.
INSERT INTO session_speaker (session_id, speaker_id) SELECT id, (id % 59) + 1 FROM session;
INSERT INTO session_speaker (session_id, speaker_id) SELECT id, ((id + 7) % 59) + 1 FROM session;

-- 12 deals of featured and other exhibitors; the first 6 have an image.
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 12)
INSERT INTO deal (id, exhibitor_id, name, image_path)
SELECT i, i * 7, CASE i % 3 WHEN 0 THEN '20% off the show price' WHEN 1 THEN 'Free demo at the booth' ELSE 'Two for one' END,
    CASE WHEN i <= 6 THEN 'deals/deal' || i || '.png' END
FROM n;

-- 8 products.
INSERT INTO product (id, exhibitor_id, name, image_path) VALUES
    (1, 1, 'Smart sensor', 'products/sensor.png'), (2, 1, 'Data hub', NULL), (3, 2, 'Sourdough loaf', NULL),
    (4, 3, 'City bike', 'products/bike.png'), (5, 5, 'Solar panel', NULL), (6, 7, 'Heart monitor', NULL),
    (7, 9, 'Electric scooter', NULL), (8, 10, 'Recycled fabric', NULL);

-- 8 news articles, newest first by publication time.
INSERT INTO article (id, title, author, publication_time, body) VALUES
    (1, 'Doors open at 9:00', 'Demo Expo team', '2030-05-30 09:00:00', 'Badges are printed at the entrance.'),
    (2, 'Shuttle buses from the station', 'Demo Expo team', '2030-05-29 15:30:00', 'Every 15 minutes.'),
    (3, 'Keynote speaker announced', 'Ada Martin', '2030-05-28 10:00:00', 'See the agenda.'),
    (4, 'New hall map', 'Demo Expo team', '2030-05-27 18:00:00', 'Hall 2 opens its rooms.'),
    (5, 'Start-up corner', 'Bruno Martin', '2030-05-26 11:15:00', 'Forty start-ups exhibit this year.'),
    (6, 'Food court', 'Demo Expo team', '2030-05-25 12:00:00', 'Open all day.'),
    (7, 'Wi-Fi at the venue', 'Demo Expo team', '2030-05-24 08:45:00', 'Network: DemoExpo.'),
    (8, 'Registration is open', 'Demo Expo team', '2030-05-01 09:00:00', 'Register online.');
