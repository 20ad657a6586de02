-- Builds the question database asset "english" (run by build/android-resources.sh with sqlite3).
-- english.tsv holds one question a line: number, unit2, number2, field, question, answer1 (the
-- right answer), answer2-4, Japanese, detail; a literal \n in a text stands for a line break.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE grammar (unit INTEGER, number INTEGER PRIMARY KEY, unit2 INTEGER, number2 INTEGER,
  field TEXT, question TEXT, answer1 TEXT, answer2 TEXT, answer3 TEXT, answer4 TEXT,
  result INTEGER DEFAULT 0, detail TEXT, Japanese TEXT);
CREATE TABLE source (number INTEGER, unit2 INTEGER, number2 INTEGER, field TEXT, question TEXT,
  answer1 TEXT, answer2 TEXT, answer3 TEXT, answer4 TEXT, Japanese TEXT, detail TEXT);
.mode tabs
.import src/main/db/english.tsv source
INSERT INTO grammar (unit, number, unit2, number2, field, question, answer1, answer2, answer3,
  answer4, result, detail, Japanese)
  SELECT (number - 1) / 10 + 1, number, unit2, number2, field,
    replace(question, '\n', char(10)), answer1, answer2, answer3, answer4, 0,
    replace(detail, '\n', char(10)), replace(Japanese, '\n', char(10))
  FROM source;
DROP TABLE source;
