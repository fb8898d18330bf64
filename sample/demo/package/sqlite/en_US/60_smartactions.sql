-- smart actions (i6): the edition's short name, put into the contacts the addContact action adds
INSERT INTO edition_config (name, value) VALUES ('shortname', 'Demo Expo');
