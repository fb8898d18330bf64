-- The map of the demo edition: its floors, the booths and rooms drawn on them, who is at which booth,
-- and how each floor's map units relate to latitude and longitude. The floors themselves are
-- compiled from sample/demo/floorplan-src (see sample/README.md); ids here must match them:
-- exhibithall.id = floor id, booth.foreign_id = shape id of that floor.
-- Exhibitors and sessions are the rows of the lists' and agenda's files (ids 1..4 and 1..2); the tables are in 00_schema.sql.

INSERT INTO exhibithall VALUES ('Hall1', 'Hall 1', 1), ('Hall2', 'Hall 2', 2);

INSERT INTO booth VALUES
    (1, 'B101', '101', 'Booth', 'Hall1', 175, 175),
    (2, 'B102', '102', 'Booth', 'Hall1', 375, 175),
    (3, 'B103', '103', 'Booth', 'Hall1', 575, 175),
    (4, 'B104', '104', 'Booth', 'Hall1', 775, 175),
    (5, 'B105', '105', 'Booth', 'Hall1', 175, 425),
    (6, 'B106', '106', 'Booth', 'Hall1', 375, 425),
    (7, 'B107', '107', 'Booth', 'Hall1', 575, 425),
    (8, 'B108', '108', 'Booth', 'Hall1', 775, 425),
    (9, 'B201', '201', 'Booth', 'Hall2', 175, 175),
    (10, 'B202', '202', 'Booth', 'Hall2', 375, 175),
    (11, 'B203', '203', 'Booth', 'Hall2', 575, 175),
    (12, 'B204', '204', 'Booth', 'Hall2', 775, 175),
    (13, 'R201', 'Room A', 'Room', 'Hall2', 275, 425),
    (14, 'B205', 'Storage', 'Booth', 'Hall2', 775, 425);

-- Exhibitor 1 has three booths (two in Hall 1, one in Hall 2); booth 103 is shared by exhibitors 3 and 4.
INSERT INTO exhibitor_booth VALUES (1, 1), (1, 7), (1, 9), (2, 2), (3, 3), (4, 3), (2, 10), (4, 12);
-- Both sessions take place in Room A.
INSERT INTO session_booth VALUES (1, 13), (2, 13);

-- 10 map units = 1 m; the venue's north-west corner is at 48.85 N, 2.35 E.
INSERT INTO floorplan_geo_configuration VALUES
    ('Hall1', 0, 0, -1113200, 733000, 0, -1722550, 54379820, 1000, 600, 10, 0),
    ('Hall2', 6, 0, -1113200, 733000, 0, -1722550, 54379820, 1000, 600, 10, 0);
