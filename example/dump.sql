-- A registration dump: the tables of a new tenant schema.
CREATE TABLE ITEM (ITEM_CODE VARCHAR2(10) PRIMARY KEY, DESCR VARCHAR2(40));
INSERT INTO ITEM (ITEM_CODE, DESCR) VALUES ('I1', 'First item');
