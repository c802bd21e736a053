-- The database that the app ships as assets/cwldat.db; the build makes it from this script.
CREATE TABLE currency (id INTEGER PRIMARY KEY, code TEXT, dscr TEXT);
CREATE TABLE costcenter (id INTEGER PRIMARY KEY, code TEXT, dscr TEXT);
CREATE TABLE expcategory (id INTEGER PRIMARY KEY, code TEXT, dscr TEXT);
CREATE TABLE profitcenter (id INTEGER PRIMARY KEY, code TEXT, dscr TEXT);
CREATE TABLE businessarea (id INTEGER PRIMARY KEY, code TEXT, dscr TEXT);
CREATE TABLE accountdata (id INTEGER PRIMARY KEY, accountcode TEXT, accountdscr TEXT);
CREATE TABLE vendor (id INTEGER PRIMARY KEY, code TEXT, fullname TEXT);
CREATE TABLE customer (id INTEGER PRIMARY KEY, code TEXT, fullname TEXT);
CREATE TABLE materialdata (id INTEGER PRIMARY KEY, code TEXT, dscr TEXT, unit TEXT,
    purchaseprice REAL, cost REAL, saleprice REAL);
CREATE TABLE unit (code TEXT PRIMARY KEY, dscr TEXT);
CREATE TABLE entitydata (id INTEGER PRIMARY KEY, code TEXT, fullname TEXT, address TEXT, tel TEXT);
CREATE TABLE userdata (userid TEXT, email TEXT, password TEXT, fullname TEXT, regdate TEXT);
CREATE TABLE bankdetail (id INTEGER PRIMARY KEY, docno TEXT, docdate TEXT, doctitle TEXT,
    currency TEXT, dramount REAL, cramount REAL, createdate TEXT, changedate TEXT);
CREATE TABLE expdetail (id INTEGER PRIMARY KEY, docno TEXT, docdate TEXT, doctitle TEXT,
    currency TEXT, department TEXT, requestby TEXT, expamount REAL, createdate TEXT, changedate TEXT);
CREATE TABLE saledata (id INTEGER PRIMARY KEY, docno TEXT, docdate TEXT, dscr TEXT, materialno TEXT,
    unit TEXT, quantity REAL, currency TEXT, amount REAL, customer TEXT, createdate TEXT, changedate TEXT);
CREATE TABLE storemovedata (id INTEGER PRIMARY KEY, docno TEXT, docdate TEXT, dscr TEXT, materialno TEXT,
    unit TEXT, quantity REAL, currency TEXT, amount REAL, storeman TEXT, createdate TEXT, changedate TEXT);

INSERT INTO currency (id, code, dscr) VALUES (1, 'RMB', '人民币');
INSERT INTO unit (code, dscr) VALUES ('PC', '个'), ('KG', '千克'), ('M', '米'), ('BOX', '箱');
INSERT INTO entitydata (id, code, fullname, address, tel) VALUES (1, 'syscom', '本公司', '', '');
