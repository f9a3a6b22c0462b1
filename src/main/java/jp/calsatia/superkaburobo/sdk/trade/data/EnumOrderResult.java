/*
 * Lists every outcome an order submission can report. Each outcome carries a success flag, a full
 * Japanese message and a short Japanese label. Five constants, OK and the four OK_BUT_* values,
 * report success: the order was accepted, possibly after its quantity or price was adjusted. The
 * other nineteen report failure and name a cause. Each constant supplies its own bodies for the
 * three abstract methods, so callers branch on isSucceeded and show the text methods to users.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

public enum EnumOrderResult {
	/** 成功 受付けできました。 */
	OK {
		// Plain acceptance with no adjustment. The rounded variants below also return true, so a
		// caller that checks only isSucceeded cannot tell that an order was altered.
		@Override
		public boolean isSucceeded() {
			return true;
		}

		@Override
		public String toJapanese() {
			return "受け付けられました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "成功";
		}
	},

	/** 成功 単元株数の単位に丸めて受け付けます。 */
	OK_BUT_ROUND_UNIT {
		@Override
		public boolean isSucceeded() {
			return true;
		}

		@Override
		public String toJapanese() {
			return "単元株数の単位を丸めて受け付けました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "成功:単位丸め";
		}
	},

	/** 成功 注文量上限値に丸めて受け付けます。 */
	OK_BUT_ROUND_QTY {
		@Override
		public boolean isSucceeded() {
			return true;
		}

		@Override
		public String toJapanese() {
			return "注文量の最大値に丸めて受け付けました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "成功:最大丸め";
		}
	},

	/** 成功 呼び値単位に丸めて受け付けます。 */
	OK_BUT_ROUND_PRICE_SPREAD {
		@Override
		public boolean isSucceeded() {
			return true;
		}

		@Override
		public String toJapanese() {
			return "呼び値の単位を丸めて受け付けました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "成功:呼値丸め";
		}
	},

	/** 成功 銘柄組入制限に応じて注文量の一部を切り捨てて受け付けました。 */
	OK_BUT_EACH_STOCK_LIMIT {
		// Shares its cause with FAIL_FOR_EACH_STOCK_LIMIT: here part of the quantity survived the
		// per-stock limit, and there none did.
		@Override
		public boolean isSucceeded() {
			return true;
		}

		@Override
		public String toJapanese() {
			return "新規注文の銘柄組入制限によって、注文量の一部を切り捨てて受け付けました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "成功:組入丸め";
		}
	},

	/** 失敗 何らかのエラーが発生しました */
	FAIL {
		// Generic failure with no specific cause; each FAIL_FOR_* constant that follows names one
		// and likewise returns false.
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "受け付けられませんでした。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗";
		}
	},

	/** 失敗 ユーザーによりキャンセルされました */
	FAIL_FOR_CANCEL {
		// FAIL_FOR_CANCEL and FAIL_FOR_SYSTEM_CANCEL differ only in who cancelled the order, the
		// user or the system.
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "ユーザーによりキャンセルされました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:取消済み";
		}
	},

	/** 失敗 システムによってキャンセルされました。 */
	FAIL_FOR_SYSTEM_CANCEL {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "システムによりキャンセルされました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:不出来";
		}
	},

	/** 失敗 既に同一取引の注文が出ています */
	FAIL_FOR_ALREADY_ORDERED {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "既に同一取引の注文が出ています。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:注文済み";
		}
	},

	/** 失敗 仮装売買にあたる注文 */
	FAIL_FOR_DISGUISE_ORDERED {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			// Raised when a buy order and a sell order for the same stock would be outstanding at
			// the same time, as the message states.
			return "仮装売買にあたる注文（同一銘柄の売り注文と買い注文を同時に出すこと）は出来ません。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:仮装売買";
		}
	},

	/** 失敗 注文の引数が不足しているか不正 */
	FAIL_FOR_MISS_OF_ARGUMENT {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "注文の引数が足りないか、正しくありません。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:引数異常";
		}
	},

	/** 失敗 存在しない銘柄コードを指定 */
	FAIL_FOR_NO_STOCK_CODE {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "該当する銘柄コードが存在しません。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:不正銘柄";
		}
	},

	/** 失敗 注文株数が０の場合 */
	FAIL_FOR_NO_QUANTITY {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "注文株数が０です。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:注文株数";
		}
	},

	/** 失敗 注文可能額を超えて買注文を出す場合 */
	FAIL_FOR_CAPACITY_OVER {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "余力を越えています。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:余力不足";
		}
	},

	/** 失敗 取引規制対象銘柄の場合 */
	FAIL_FOR_RESTRICTION {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "取引規制が発生しています。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:取引規制";
		}
	},

	/** 失敗 値幅制限を超えて注文を出す場合 */
	FAIL_FOR_LIMIT_RANGE_OVER {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "値幅制限を越えています。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:値幅制限";
		}
	},

	/** 失敗 信用空売り注文で、空売り規制の制限がされている場合 */
	FAIL_FOR_SHORT_SELLING_RESTRICTION {
		// A market-side short-selling restriction. Contrast FAIL_FOR_NO_SHORT_TRADE, where the
		// robot's own setting forbids credit selling.
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "空売り規制の制限がされています。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:空売規制";
		}
	},

	/** 失敗 新規注文で銘柄組入制限で注文出来なかった */
	FAIL_FOR_EACH_STOCK_LIMIT {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "新規注文の銘柄組入制限によって、注文できませんでした。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:組入比率";
		}
	},

	/** 失敗 カブロボだけの独自失敗。空売り禁止ロボで空売り注文を出した */
	FAIL_FOR_NO_SHORT_TRADE {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "信用売りを禁止しているロボットが、信用売り注文を行ったため失敗しました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:空売不可";
		}
	},

	/** 失敗 カブロボルールにより規制されている */
	FAIL_FOR_KABUROBO_RULE {
		// Like FAIL_FOR_NO_SHORT_TRADE, this failure comes from the platform's own rules, as its
		// short label 自主規制 says, rather than from market limits.
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "カブロボルールによって規制されています。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:自主規制";
		}
	},

	/** 失敗特殊条件付注文にて、前注文が失敗or何も注文を出していない */
	FAIL_FOR_SC_NO_LASTORDER {
		// The three FAIL_FOR_SC_* constants cover special-condition orders, and their short labels
		// end in SC.
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			// The message names setLastOrderSpecialControl, which failed because no earlier order
			// had gone out or that order had failed.
			return "setLastOrderSpecialControlを実行しましたが、まだ注文をだされていません。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:前注文無SC";
		}

	},

	/** 失敗 特殊条件付注文で、不正な条件で注文 */
	FAIL_FOR_SC_MISS_OF_ARGUMENT {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "不正な特別条件付注文です。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:引数異常SC";
		}

	},

	/** 失敗　特殊条件付注文で空売り禁止の場合に空売り注文 */
	FAIL_FOR_SC_SHORT_SELLING_RESTRICTION {
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "アップティックルールに反する特別条件付注文です。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:空売規制SC";
		}
	},
	
	/** 失敗　ETFを無効の場合にETF注文 */
	FAIL_FOR_NO_ETF {
		// Raised when ETF use is switched off but the order targets an ETF.
		@Override
		public boolean isSucceeded() {
			return false;
		}

		@Override
		public String toJapanese() {
			return "ETF の利用を OFF とされていますが、ETF の注文を出そうとしました。";
		}

		@Override
		public String toJapaneseAbbr() {
			return "失敗:ETF規制";
		}
	};

	/**
	 * Abstract, so every constant must implement it; a new constant without all three bodies does
	 * not compile.
	 */
	abstract public boolean isSucceeded();

	/**
	 * Full sentence-style message for logs or user display.
	 */
	abstract public String toJapanese();

	/**
	 * Short label that begins with 成功 or 失敗 to match isSucceeded, followed after a colon by the
	 * cause for every adjusted or specific outcome.
	 */
	abstract public String toJapaneseAbbr();
}
