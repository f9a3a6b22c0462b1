-- stockmarket データベースのテーブル定義
--
-- 列の並びは各 DAO の insert (insert into T values (null,?,...)) の順序どおり。
-- MySQL/MariaDB ではそのまま読み込める。HSQLDB では MySQL 構文モードで作成すること
-- (データベースを最初に作る接続の URL に ;sql.syntax_mys=true を付ける。設定はファイルに残る)。

create table stockall (
	stock_all_id int not null auto_increment primary key,
	stock_code int not null,
	stock_name varchar(128),
	category_code int,
	category_name varchar(128),
	unit int,
	disable_date date,
	credit_trade_type varchar(32),
	active int
);
create index index_stockall_stock_code on stockall (stock_code);
create index index_stockall_active on stockall (active);

create table stockall_history (
	stockall_history_id int not null auto_increment primary key,
	update_date date not null,
	stock_code int not null,
	type varchar(32) not null,
	active int,
	credit_trade_type varchar(32) not null,
	restriction varchar(32) not null
);
create index index_stockall_history_stock_code on stockall_history (stock_code);
create index index_stockall_history_update_date on stockall_history (update_date);

create table stock_session (
	stock_session_id int not null auto_increment primary key,
	stock_code int not null,
	opening_date datetime not null,
	closing_date datetime not null,
	opening_price int,
	high_price int,
	low_price int,
	closing_price int,
	trading_volume bigint,
	trading_value bigint
);
create index index_stock_session_stock_code on stock_session (stock_code, closing_date);
create index index_stock_session_closing_date on stock_session (closing_date);

create table stock_daily (
	stock_daily_id int not null auto_increment primary key,
	stock_code int not null,
	opening_date datetime not null,
	closing_date datetime not null,
	opening_price int,
	high_price int,
	low_price int,
	closing_price int,
	trading_volume bigint,
	trading_value bigint
);
create index index_stock_daily_stock_code on stock_daily (stock_code, closing_date);
create index index_stock_daily_closing_date on stock_daily (closing_date);

create table stock_weekly (
	stock_weekly_id int not null auto_increment primary key,
	stock_code int not null,
	opening_date datetime not null,
	closing_date datetime not null,
	opening_price int,
	high_price int,
	low_price int,
	closing_price int,
	trading_volume bigint,
	trading_value bigint
);
create index index_stock_weekly_stock_code on stock_weekly (stock_code, closing_date);
create index index_stock_weekly_closing_date on stock_weekly (closing_date);

create table stock_monthly (
	stock_monthly_id int not null auto_increment primary key,
	stock_code int not null,
	opening_date datetime not null,
	closing_date datetime not null,
	opening_price int,
	high_price int,
	low_price int,
	closing_price int,
	trading_volume bigint,
	trading_value bigint
);
create index index_stock_monthly_stock_code on stock_monthly (stock_code, closing_date);
create index index_stock_monthly_closing_date on stock_monthly (closing_date);

create table stock_detail (
	stock_detail_id int not null auto_increment primary key,
	stock_code int not null,
	update_date date not null,
	unit int,
	year_high int,
	year_low int,
	per double,
	pbr double,
	vwap double,
	total_market_value bigint,
	credit_buying bigint,
	credit_sale bigint,
	negative_ipd double,
	loans bigint,
	stock_loans bigint,
	stock_split date,
	reverse_stock_split date,
	unit_change date,
	acquiring date,
	acquired date,
	kanri_post date,
	seiri_post date,
	delisting date,
	name_change date,
	suspension date,
	price_limit date,
	other date
);
create index index_stock_detail_stock_code on stock_detail (stock_code, update_date);
create index index_stock_detail_update_date on stock_detail (update_date);

create table stock_account (
	stock_account_id int not null auto_increment primary key,
	stock_code int not null,
	update_date date not null,
	year int,
	month int,
	month_num int,
	sales bigint,
	operating_profit bigint,
	ordinary_profit bigint,
	net_profit bigint,
	total_assets bigint,
	net_assets bigint,
	capital bigint,
	eps double,
	bps double,
	dps double,
	ordinary_profit_ratio double,
	net_profit_ratio double,
	net_assets_ratio double,
	foreign_holding_ratio double,
	total_debt bigint,
	roa double,
	roe double,
	total_stocks bigint
);
create index index_stock_account_stock_code on stock_account (stock_code, update_date);
create index index_stock_account_update_date on stock_account (update_date);

create table stock_split_rate (
	stock_split_rate_id int not null auto_increment primary key,
	update_date date not null,
	stock_code int not null,
	before_rate double,
	after_rate double
);
create index index_stock_split_rate_stock_code on stock_split_rate (stock_code);
create index index_stock_split_rate_update_date on stock_split_rate (update_date);

create table stock_session_volume (
	stock_session_volume_id int not null auto_increment primary key,
	stock_code int not null,
	update_date date not null,
	eo_volume bigint,
	ec_volume bigint,
	lo_volume bigint,
	lc_volume bigint
);
create index index_stock_session_volume_stock_code on stock_session_volume (stock_code, update_date);

create table market_index (
	market_index_id int not null auto_increment primary key,
	update_date date not null,
	index_type varchar(32) not null,
	opening_price double,
	high_price double,
	low_price double,
	closing_price double,
	trading_volume bigint,
	trading_value bigint
);
create index index_market_index_update_date on market_index (update_date, index_type);

create table market_detail (
	market_detail_id int not null auto_increment primary key,
	update_date date not null,
	market_type varchar(32) not null,
	trading_volume bigint,
	trading_value bigint,
	rise_stock_num int,
	drop_stock_num int,
	nochange_stock_num int,
	total_stock_num int,
	pricing_rate double,
	total_market_value bigint,
	simple_average double,
	weighted_average double
);
create index index_market_detail_update_date on market_detail (update_date);

create table market_exchange (
	market_exchange_id int not null auto_increment primary key,
	update_date date not null,
	exchange_type varchar(32) not null,
	opening_price double,
	high_price double,
	low_price double,
	closing_price double,
	trading_volume bigint,
	trading_value bigint
);
create index index_market_exchange_update_date on market_exchange (update_date);

create table market_holiday (
	market_holiday_id int not null auto_increment primary key,
	update_date date not null,
	holiday_name varchar(128)
);
create index index_market_holiday_update_date on market_holiday (update_date);

create table market_action (
	market_action_id int not null auto_increment primary key,
	update_date date not null,
	action_type varchar(32) not null,
	stock_code int,
	action_date date
);
create index index_market_action_update_date on market_action (update_date);

create table market_action_arg (
	market_action_arg_id int not null auto_increment primary key,
	update_date date,
	action_type varchar(32) not null,
	action_arg varchar(255),
	stock_code int,
	action_date date,
	flag int
);
create index index_market_action_arg_update_date on market_action_arg (update_date);

create table market_pricelimit (
	price int not null,
	limit_range int not null
);

create table market_pricespread (
	price int not null,
	spread int not null
);

create table market_ranking (
	market_ranking_id int not null auto_increment primary key,
	update_date datetime not null,
	ranking int,
	ranking_type varchar(64) not null,
	stock_code int,
	data double
);
create index index_market_ranking_update_date on market_ranking (update_date);

create table disclose (
	disclose_id int not null auto_increment primary key,
	stock_code int not null,
	update_date datetime not null,
	hash varchar(64) not null,
	title varchar(1024),
	unique (hash)
);
create index index_disclose_stock_code on disclose (stock_code, update_date);

create table web_simple_memo (
	web_simple_memo_id int not null auto_increment primary key,
	update_date date not null,
	object_memo longblob,
	unique (update_date)
);
