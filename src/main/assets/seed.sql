CREATE TABLE Config (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, value TEXT);
CREATE TABLE LooknFeel (_id INTEGER PRIMARY KEY, title TEXT, actionType INTEGER, homeButton INTEGER, position INTEGER, language TEXT);
CREATE TABLE LooknFeelImage (_id INTEGER PRIMARY KEY, owner TEXT, type INTEGER, dpi INTEGER, path TEXT);
CREATE TABLE LooknFeelColor (_id INTEGER PRIMARY KEY, owner TEXT, type INTEGER, color TEXT);
CREATE TABLE Sponsor (_id INTEGER PRIMARY KEY, name TEXT, link TEXT, language TEXT, "order" INTEGER, onHome INTEGER, feedSequence INTEGER);
CREATE TABLE GlobalEvent (_id INTEGER PRIMARY KEY, code TEXT, startTime TEXT, endTime TEXT, image TEXT, favorite INTEGER, type INTEGER);
CREATE TABLE GlobalEventLocalized (_id INTEGER PRIMARY KEY, globalEventId INTEGER, language TEXT, localizedGlobalEventTitle TEXT);
CREATE TABLE Tag (_id INTEGER PRIMARY KEY, language TEXT, name TEXT);
CREATE TABLE GlobalEventTag (globalEventId INTEGER, tagId INTEGER);
CREATE TABLE Contentlist (_id INTEGER PRIMARY KEY, language TEXT, title TEXT, text TEXT);

INSERT INTO Config (name, value) VALUES
 ('appPassword', 'efteling2017'),
 ('availableLanguages', 'en,nl,de,fr'),
 ('defaultLanguage', 'nl'),
 ('loginMessageEN', 'Enter the password from your invitation.'),
 ('loginErrorEN', 'That password is not right.'),
 ('loginMessageNL', 'Voer het wachtwoord uit je uitnodiging in.'),
 ('loginErrorNL', 'Dat wachtwoord klopt niet.'),
 ('loginMessageDE', 'Gib das Passwort aus deiner Einladung ein.'),
 ('loginErrorDE', 'Das Passwort ist falsch.'),
 ('loginMessageFR', 'Saisissez le mot de passe de votre invitation.'),
 ('loginErrorFR', 'Ce mot de passe est incorrect.'),
 ('apiBaseUrl', 'http://localhost:8089/'),
 ('showVideoOnHomeScreen', 'false'),
 ('locationTracking', 'true'),
 ('eventsTimeZone', 'Europe/Amsterdam'),
 ('homeButtonType', '0'),
 ('homeButtonsCountOnPage', '4'),
 ('homeButtonsRows', '2'),
 ('sponsorFeedDisplayedItems', '1'),
 ('sponsorFeedAnimation', 'false');

INSERT INTO LooknFeel (_id, title, actionType, homeButton, position, language) VALUES
 (101, 'Home', 0, 0, 0, NULL),
 (103, 'Search by tag', 0, 0, 0, NULL),
 (5, 'Events', 5, 1, 1, NULL),
 (63, 'Invitations', 63, 1, 2, NULL),
 (61, 'Messages', 61, 1, 3, NULL),
 (1, 'Menu', 1, 1, 4, NULL),
 (55, 'Matches', 55, 1, 5, NULL),
 (9, 'Lost password', 9, 1, 6, NULL),
 (67, 'How it works', 67, 1, 7, NULL);

INSERT INTO LooknFeelImage (owner, type, dpi, path) VALUES
 ('101', 21, 480, 'decor/home_background.png'),
 ('101', 22, 480, 'decor/home_banner.png');

INSERT INTO LooknFeelColor (owner, type, color) VALUES
 ('0', 1, '#1B5E20'),
 ('0', 3, '#FF8F00'),
 ('0', 4, '#2E7D32'),
 ('101', 1, '#C8E6C9'),
 ('103', 1, '#1B5E20'),
 ('103', 2, '#FFFFFF'),
 ('5', 1, '#2E7D32'), ('5', 2, '#FFFFFF'),
 ('63', 1, '#00695C'), ('63', 2, '#FFFFFF'),
 ('61', 1, '#1565C0'), ('61', 2, '#FFFFFF'),
 ('1', 1, '#37474F'), ('1', 2, '#FFFFFF'),
 ('55', 1, '#6A1B9A'), ('55', 2, '#FFFFFF'),
 ('9', 1, '#BF360C'), ('9', 2, '#FFFFFF'),
 ('67', 1, '#F9A825'), ('67', 2, '#000000');

INSERT INTO Sponsor (name, link, language, "order", onHome, feedSequence) VALUES
 ('Bakery', 'https://example.com/bakery', 'en', 2, 1, 1),
 ('Bakkerij', 'https://example.com/bakkerij', 'nl', 1, 1, 2),
 ('Coffee', 'https://example.com/coffee', NULL, 3, 1, 0),
 ('Archive', 'https://example.com/archive', NULL, 4, 0, 3);

INSERT INTO GlobalEvent (_id, code, startTime, endTime, image, favorite, type) VALUES
 (1, 'WINTER', '2025-01-10 18:00:00', '2025-01-10 22:00:00', NULL, 0, 1),
 (2, 'SPRING', '2030-03-05 09:00:00', '2030-03-05 17:00:00', NULL, 1, 1),
 (3, 'EASTER', '2030-03-20 10:00:00', '2030-03-20 16:00:00', NULL, 0, 2),
 (4, 'SUMMER', '2030-07-01 08:00:00', '2030-07-02 20:00:00', NULL, 1, 1);

INSERT INTO GlobalEventLocalized (globalEventId, language, localizedGlobalEventTitle) VALUES
 (1, 'en', 'Winter evening'), (1, 'nl', 'Winteravond'),
 (2, 'en', 'Spring fair'), (2, 'nl', 'Voorjaarsmarkt'),
 (3, 'en', 'Easter walk'), (3, 'nl', 'Paaswandeling'),
 (4, 'en', 'Summer night'), (4, 'nl', 'Zomernacht');

INSERT INTO Tag (_id, language, name) VALUES
 (1, 'en', 'Outdoor'), (2, 'en', 'Evening'), (3, 'nl', 'Buiten'), (4, 'nl', 'Avond');

INSERT INTO GlobalEventTag (globalEventId, tagId) VALUES
 (2, 1), (3, 1), (1, 2), (4, 2), (2, 3), (3, 3), (1, 4), (4, 4);

INSERT INTO Contentlist (_id, language, title, text) VALUES
 (1, 'en', 'Welcome', 'Swipe the home buttons to see every module.'),
 (2, 'en', 'Badges', 'A red number shows what is new in a module.'),
 (3, 'nl', 'Welkom', 'Veeg over de knoppen om alle modules te zien.'),
 (4, 'nl', 'Badges', 'Een rood getal toont wat nieuw is in een module.');
