-- Edition settings read by statistics (upload interval, ms) and the permission screens (show dates,
-- next forced display of the permission page).
CREATE TABLE IF NOT EXISTS edition_config (name TEXT PRIMARY KEY, value TEXT);
INSERT INTO edition_config (name, value) VALUES ('stats_upload_interval', '600000');
INSERT INTO edition_config (name, value) VALUES ('show_start_date', '2030-06-01');
INSERT INTO edition_config (name, value) VALUES ('show_end_date', '2030-06-03');
