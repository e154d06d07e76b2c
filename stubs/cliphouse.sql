-- Stand-in for the Cliphouse community site's database: the tables that
-- uk.co.jalraren.msdb.utility.CliphouseUtils reads, with a list of countries.
-- It runs each time the configured H2 database is opened, and can run again without harm.
CREATE TABLE IF NOT EXISTS countries (
    id INT PRIMARY KEY,
    code CHAR(2) NOT NULL,
    name VARCHAR(64) NOT NULL
);
CREATE TABLE IF NOT EXISTS members (
    name VARCHAR(64) PRIMARY KEY,
    country_id INT REFERENCES countries(id)
);
CREATE TABLE IF NOT EXISTS mail_messages (
    id INT AUTO_INCREMENT PRIMARY KEY,
    recipient VARCHAR(64) NOT NULL,
    is_read BOOLEAN DEFAULT FALSE NOT NULL
);
MERGE INTO countries (id, code, name) KEY (id) VALUES
    (1, 'AU', 'Australia'),
    (2, 'CA', 'Canada'),
    (3, 'FR', 'France'),
    (4, 'DE', 'Germany'),
    (5, 'IE', 'Ireland'),
    (6, 'NZ', 'New Zealand'),
    (7, 'ES', 'Spain'),
    (8, 'GB', 'United Kingdom'),
    (9, 'US', 'United States');
