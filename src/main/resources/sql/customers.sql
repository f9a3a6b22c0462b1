-- customers データベースのテーブル定義
--
-- createTableMySQL() を持つ DAO のテーブルはそれと同じ定義 (索引を含む)。どのテーブルも列の並びは
-- insert (insert into T values (null,?,...)) の順序どおり。MySQL/MariaDB ではそのまま読み込める。
-- HSQLDB では MySQL 構文モードで作成すること
-- (データベースを最初に作る接続の URL に ;sql.syntax_mys=true を付ける。設定はファイルに残る)。

create table customer (
	customer_id int not null auto_increment primary key,
	contestant_id int not null,
	robot_id int not null,
	status int,
	mode text,
	date1 datetime,
	date2 datetime,
	special_option text,
	comment text
);
create index index_customer_contestant_id on customer (contestant_id);

create table asset_history (
	asset_history_id int not null auto_increment primary key,
	customer_id int not null,
	update_date datetime not null,
	tradable_money bigint,
	total_stock_value bigint,
	total_asset_value bigint
);
create index index_asset_history_customer_id on asset_history (customer_id);
create index index_asset_history_update_date on asset_history (update_date);

create table order_history (
	order_history_id int not null auto_increment primary key,
	trade_id int,
	customer_id int not null,
	customer_trade_id int,
	stock_code int not null,
	order_date datetime not null,
	order_price int not null,
	order_qty int not null,
	trade_type text not null,
	trade_terms text not null,
	trade_timing text not null,
	exec_date datetime,
	exec_price int,
	exec_qty int,
	order_result text,
	filename text,
	linenumber int,
	reason text,
	special_control text
);
create index index_order_history_trade_id on order_history (trade_id);
create index index_order_history_customer_id on order_history (customer_id);
create index index_order_history_customer_trade_id on order_history (customer_trade_id);
create index index_order_history_order_date on order_history (order_date);
create index index_order_history_exec_date on order_history (exec_date);

create table portfolio_history (
	portfolio_history_id int not null auto_increment primary key,
	customer_id int not null,
	update_date datetime not null,
	trade_id int not null,
	stock_code int not null,
	trade_type text,
	exec_date datetime,
	exec_price int not null,
	exec_qty int not null,
	stock_value bigint not null
);
create index index_portfolio_history_trade_id on portfolio_history (trade_id);
create index index_portfolio_history_customer_id on portfolio_history (customer_id);
create index index_portfolio_history_update_date on portfolio_history (update_date);

create table robot_exception_log (
	exception_id int not null auto_increment primary key,
	hostname text,
	customer_id int not null,
	level int,
	update_date datetime not null,
	message text,
	exception_name text,
	stack_trace text
);
create index index_robot_exception_log_customer_id on robot_exception_log (customer_id);
create index index_robot_exception_log_update_date on robot_exception_log (update_date);

create table robot_log (
	log_id int not null auto_increment primary key,
	hostname text,
	customer_id int not null,
	level int,
	update_date datetime not null,
	message text
);
create index index_robot_log_customer_id on robot_log (customer_id);
create index index_robot_log_update_date on robot_log (update_date);

create table robot_memo (
	memo_id int not null auto_increment primary key,
	customer_id int not null,
	object_memo longblob
);
create index index_robot_memo_customer_id on robot_memo (customer_id);

create table stockstop (
	stockstop_id int not null auto_increment primary key,
	update_date date not null,
	stock_code int not null,
	reason text
);

create table customer_account (
	customer_account_id int not null auto_increment primary key,
	contestant_id int not null,
	robot_id int not null,
	customer_id int not null,
	account_id int,
	login_id text,
	login_pass text,
	order_pass int
);
create index index_customer_account_customer_id on customer_account (customer_id);

create table slave_registration (
	slave_registration_id int not null auto_increment primary key,
	customer_id int not null,
	slave_id int not null,
	robot_name text,
	robot_class_name text,
	register_date date,
	special_option text,
	rate double,
	priority int
);
create index index_slave_registration_customer_id on slave_registration (customer_id);
