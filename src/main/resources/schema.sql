-- Tables that com.fs.dev.strok reads and writes (PostgreSQL).
create table if not exists tprod (product varchar(50) primary key, description varchar(200));
create table if not exists trole (roleid varchar(50) primary key, rolename varchar(100));
create table if not exists tgroup (groupname varchar(50) primary key, supergroup varchar(50), description varchar(200));
create table if not exists tprog (programid varchar(50) primary key, progname varchar(100), description varchar(200),
  iconfile varchar(100), product varchar(50), system varchar(50));
create table if not exists tzone (zoneid varchar(20) primary key, zonetname varchar(100), zoneename varchar(100));
create table if not exists tprovince (provincecode varchar(20) primary key, provinceename varchar(100),
  provincetname varchar(100), zoneid varchar(20));
create table if not exists tamphur (provincecode varchar(20), amphurcode varchar(20), amphurname varchar(100),
  zoneid varchar(20), primary key (provincecode, amphurcode));
create table if not exists tdistrict (provincecode varchar(20), amphurcode varchar(20), districtcode varchar(20),
  districtname varchar(100), zoneid varchar(20), primary key (provincecode, amphurcode, districtcode));
create table if not exists tcountry (countrycode varchar(20) primary key, countryename varchar(100), countrytname varchar(100));
create table if not exists tprogconfig (progid varchar(50) primary key, progname varchar(100), tablename varchar(50),
  xmlfile varchar(200));
create table if not exists tconfig (category varchar(50), colname varchar(50), colvalue varchar(200),
  primary key (category, colname));
create table if not exists tuser (userid varchar(50) primary key, username varchar(100));
create table if not exists tusergrp (userid varchar(50), groupname varchar(50), roleid varchar(50),
  primary key (userid, groupname));
create table if not exists tproggrp (groupname varchar(50), programid varchar(50), primary key (groupname, programid));
