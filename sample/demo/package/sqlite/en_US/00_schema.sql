-- the show database's tables; each area's rows are in its own file

-- backend (i5): the logged user (written by the full user-data sync), registration answers, the applied
-- show database revisions, login providers, a leaderboard filled by the data aggregate sync
CREATE TABLE users (id TEXT PRIMARY KEY, login TEXT, first_name TEXT, last_name TEXT);
CREATE TABLE registration_demog_answer (id INTEGER PRIMARY KEY, user_id TEXT, question_id INTEGER, answer TEXT);
CREATE TABLE data_revision (revision INTEGER NOT NULL);
CREATE TABLE login_provider_config (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE leaderboard_participant (rank INTEGER, user_id TEXT, name TEXT, score INTEGER);

-- pages (i4): sponsored promo slots (banners, full-page ads) with their purchases and
-- image files in each resolution, and the lookup keys of the edition's downloadable files
CREATE TABLE promo_slot (id INTEGER PRIMARY KEY, code TEXT, category_id TEXT, display_frequency INTEGER);
CREATE TABLE purchased_promo (id INTEGER PRIMARY KEY, promo_slot_id INTEGER, exhibitor_id INTEGER, display_weight INTEGER, smart_action TEXT, close_delay INTEGER);
CREATE TABLE purchased_promo_image (id INTEGER PRIMARY KEY, purchased_promo_id INTEGER, filename TEXT, lookupkey TEXT, width INTEGER, height INTEGER, type TEXT);
CREATE TABLE file_resource (id INTEGER PRIMARY KEY, filename TEXT, lookupkey TEXT);

-- smart actions, favourites, notes (i6): the user's own data (shortlist, visited, notes, scans, shared
-- locations, agenda ...), one row per item, kept in sync with the backend; dates as 'yyyy-MM-dd HH:mm:ss'
CREATE TABLE user_data (id INTEGER PRIMARY KEY AUTOINCREMENT, sherpa_key TEXT NOT NULL UNIQUE, user_id TEXT, class TEXT, group_name TEXT, target_id INTEGER, target_type TEXT, ext_key TEXT, pl_bool INTEGER, pl_int INTEGER, pl_int2 INTEGER, pl_int3 INTEGER, pl_int4 INTEGER, pl_int5 INTEGER, pl_int6 INTEGER, pl_int7 INTEGER, pl_int8 INTEGER, pl_int9 INTEGER, pl_int10 INTEGER, pl_dt1 TEXT, pl_dt2 TEXT, pl_dt3 TEXT, pl_dt4 TEXT, pl_dt5 TEXT, pl_dt6 TEXT, pl_dt7 TEXT, pl_dt8 TEXT, pl_dt9 TEXT, pl_dt10 TEXT, pl_str1 TEXT, pl_str2 TEXT, pl_str3 TEXT, pl_str4 TEXT, pl_str5 TEXT, pl_str6 TEXT, pl_str7 TEXT, pl_str8 TEXT, pl_str9 TEXT, pl_str10 TEXT, last_sync_dt INTEGER, create_dt INTEGER, update_dt INTEGER, delete_dt INTEGER, create_origin TEXT, update_origin TEXT, delete_origin TEXT);

-- agenda (i8): the show's sessions (rows in 20_agenda.sql, ids 1..3); geozone is the room shown as the
-- location, dates are 'yyyy-MM-dd HH:mm:ss'; is_free = 0 marks a paid session (warning before adding it)
CREATE TABLE session (id INTEGER PRIMARY KEY, name TEXT, description TEXT, geozone TEXT, starttime TEXT, endtime TEXT, registration_required INTEGER DEFAULT 0, is_free INTEGER DEFAULT 1);

-- map (i9): the floors, the booths and rooms drawn on them (rows in 50_map.sql), who is at which booth,
-- markers, beacon messages and how each floor's map units relate to latitude and longitude
-- A floor of the venue; id is the floor plan id (floorplans/floorplan.<id>.compile, map pages mapportrait<id>).
CREATE TABLE exhibithall (id TEXT PRIMARY KEY, name TEXT, sort_order INTEGER);
-- A booth or room drawn on a floor: foreign_id is its shape id, type 'Booth' or 'Room', x/y its centre in map units.
CREATE TABLE booth (id INTEGER PRIMARY KEY, foreign_id TEXT, name TEXT, type TEXT, exhibithall_id TEXT, x REAL, y REAL);
CREATE TABLE exhibitor_booth (exhibitor_id INTEGER, booth_id INTEGER);
CREATE TABLE session_booth (session_id INTEGER, booth_id INTEGER);
-- A marker drawn on a floor (at the first point of its WKT geometry, in database coordinates): an icon
-- (icon name) or a picture (file name); none in the demo.
CREATE TABLE map_marker (id INTEGER PRIMARY KEY, geozone TEXT, floorplan TEXT, groupname TEXT, icon TEXT, filename TEXT,
    priority INTEGER, description TEXT, name TEXT, geometry TEXT);
-- A message shown near a beacon or geozone (foreign_id) between start_time and end_time; none in the demo.
CREATE TABLE beacon_notification (id INTEGER PRIMARY KEY, foreign_id TEXT, action TEXT, message TEXT, start_time TEXT, end_time TEXT, enabled INTEGER);
-- map = (lon * lon_x + lat * lat_x + offset_x, lon * lon_y + lat * lat_y + offset_y) for an image of image_width x image_height.
CREATE TABLE floorplan_geo_configuration (floorplan TEXT, altitude REAL, lat_x REAL, lat_y REAL, lon_x REAL, lon_y REAL,
    offset_x REAL, offset_y REAL, image_width INTEGER, image_height INTEGER, pixels_per_meter REAL, bearing REAL);

-- lists (i7): exhibitors (ids 1..4 have booths on the map, 1..3 buy promos), their sectors, speakers and
-- the sessions they speak at, deals and products of exhibitors, news articles (rows in 30_lists.sql).
-- logo / image_path are relative to the show's resource URL; publication_time is 'yyyy-MM-dd HH:mm:ss'.
CREATE TABLE exhibitor (id INTEGER PRIMARY KEY, name TEXT, description TEXT, logo TEXT, featured INTEGER DEFAULT 0);
CREATE TABLE category (id TEXT PRIMARY KEY, name TEXT, sort_order INTEGER);
CREATE TABLE exhibitor_category (exhibitor_id INTEGER, category_id TEXT);
CREATE TABLE speaker (id INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT, title TEXT, job_title TEXT, employer_name TEXT);
CREATE TABLE session_speaker (session_id INTEGER, speaker_id INTEGER);
CREATE TABLE deal (id INTEGER PRIMARY KEY, exhibitor_id INTEGER, name TEXT, image_path TEXT);
CREATE TABLE product (id INTEGER PRIMARY KEY, exhibitor_id INTEGER, name TEXT, image_path TEXT);
CREATE TABLE article (id INTEGER PRIMARY KEY, title TEXT, author TEXT, publication_time TEXT, body TEXT);
-- The edition's translations of app texts (AppTranslationProvider): none in the demo.
CREATE TABLE app_translation (lookup_key TEXT PRIMARY KEY, value TEXT);
