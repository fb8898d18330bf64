-- pages (i4): promo slots and their purchases. A slot's code starts with its kind (fullpagead,
-- exclusive); display_frequency is the percentage of navigations that show a full-page ad.
INSERT INTO promo_slot (id, code, category_id, display_frequency) VALUES
    (1, 'fullpagead_demo', NULL, 100),
    (2, 'exclusive_home', NULL, 100),
    (3, 'fullpagead_never', NULL, 0),
    (4, 'fullpagead_category7', '7', 100);

-- Exhibitor 1 sponsors the ad of addemo.page (a tap opens the template page), exhibitor 2 the home
-- banner (a tap opens its page), exhibitor 3 the ad of category 7, shown at least 3 seconds.
INSERT INTO purchased_promo (id, promo_slot_id, exhibitor_id, display_weight, smart_action, close_delay) VALUES
    (1, 1, 1, 10, 'openPage/templateDemo', 0),
    (2, 2, 2, 5, NULL, 0),
    (3, 4, 3, 1, NULL, 3000);

-- Each purchase in the resolutions it was made in (files: file_resources/<md5 of the file name>).
INSERT INTO purchased_promo_image (id, purchased_promo_id, filename, lookupkey, width, height, type) VALUES
    (1, 1, 'ad_portrait_480.png', 'a1/b2/c3/d4', 480, 800, 'portrait'),
    (2, 1, 'ad_portrait_1080.png', 'a1/b2/c3/d5', 1080, 1920, 'portrait'),
    (3, 1, 'ad_landscape_1920.png', 'a1/b2/c3/d6', 1920, 1080, 'landscape'),
    (4, 2, 'banner_home_1080.png', 'a1/b2/c4/d7', 1080, 200, 'portrait'),
    (5, 2, 'banner_home_480.png', 'a1/b2/c4/d8', 480, 100, 'portrait'),
    (6, 3, 'ad_portrait_480.png', 'a1/b2/c3/d4', 480, 800, 'portrait');

-- Files a template page may load through the JavaScript bridge (server path from the lookup key).
INSERT INTO file_resource (id, filename, lookupkey) VALUES (1, 'logo.png', 'a1b2c3d4');
