-- agenda (i8): sessions on two show days (2030-06-01 and 2030-06-02; the show runs 2030-06-01..03, see
-- 40_statistics.sql), the show's time zone (export to the device calendar) and the paid-session warning.
CREATE TABLE IF NOT EXISTS edition_config (name TEXT PRIMARY KEY, value TEXT);
INSERT INTO edition_config (name, value) VALUES ('timezone', 'Europe/Paris');
INSERT INTO edition_config (name, value) VALUES ('paid_session_warning_message', 'This session is paid: your badge must include it.');

-- Sessions 1 and 2 overlap on the first day; session 2 is paid.
INSERT INTO session (id, name, description, geozone, starttime, endtime, registration_required, is_free) VALUES
    (1, 'Opening keynote', 'The show opens with its keynote.', 'Room A', '2030-06-01 09:00:00', '2030-06-01 10:00:00', 0, 1),
    (2, 'Hands-on workshop', 'Bring your laptop.', 'Room A', '2030-06-01 09:30:00', '2030-06-01 11:00:00', 0, 0),
    (3, 'Closing panel', 'Wrap-up of the show.', 'Room B', '2030-06-02 14:00:00', '2030-06-02 15:00:00', 0, 1);
