DROP TABLE person IF EXISTS;
-- the example starts from an empty table on each run
CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(40));
