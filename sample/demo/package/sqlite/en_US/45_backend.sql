-- backend (i5): the package's own revision, its one login provider, the full-sync cool-down (edition_config: 40_statistics.sql)
INSERT INTO data_revision (revision) VALUES (0);
INSERT INTO login_provider_config (id, name) VALUES (1, 'Demo Expo account');
INSERT INTO edition_config (name, value) VALUES ('full_user_data_sync_cooldown_ms', '60000');
