/*
 * Lists ETF category codes by index, each constant building its list lazily, and turns the
 * combined codes into Category objects. Every method returns an empty list while
 * RobotSafetyControl.getEtf() is false.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.data.Category;

/**
 * ETFはListを引くとTOPIXと225のリストが返ってきます。<br>
 *
 */
public enum EnumETFCodeList {
	/***
	 * ALL以外の全ETFのコードを集めたリスト
	 */
	ALL {
		private ArrayList<Integer> categoryCodeList = null;

		public ArrayList<Integer> getCategoryCodeList(){
			if(!RobotSafetyControl.getEtf()) {
				// The empty result is not cached, so the list is built on the first call made
				// after ETF use is enabled.
				return new ArrayList<>();
			}
			if(null==categoryCodeList){
				categoryCodeList = new ArrayList<>();
				// Concatenates the other constants' lists in declaration order, giving TOPIX's
				// code followed by NIKKEI225's.
				for(EnumETFCodeList etfType :  EnumETFCodeList.values()){
					if(!etfType.equals(EnumETFCodeList.ALL)) {
						categoryCodeList.addAll(etfType.getCategoryCodeList());
					}
				}
			}
			return categoryCodeList;
		}
	},
	TOPIX {
		protected ArrayList<Integer> topixList = null;
		/***
		 * TOPIXのときのリストを返す
		 */
		public ArrayList<Integer> getCategoryCodeList(){
			if(!RobotSafetyControl.getEtf()) {
				return new ArrayList<>();
			}
			if(null==topixList){
				topixList = new ArrayList<>();
				topixList.add(Integer.valueOf(10001));
			}
			return topixList;
		}
	},
	NIKKEI225 {
		protected ArrayList<Integer> n225List = null;

		/***
		 * N225のときのリストを返す
		 */
		public ArrayList<Integer> getCategoryCodeList(){
			if(!RobotSafetyControl.getEtf()) {
				return new ArrayList<>();
			}
			if(null==n225List){
				n225List = new ArrayList<>();
				n225List.add(Integer.valueOf(10002));
			}
			return n225List;
		}
	}
	;

	abstract public ArrayList<Integer> getCategoryCodeList();

	/***
	 * カテゴリクラスのリストを取得します。
	 *
	 * @see Category
	 */
	public ArrayList<Category> getCategoryList(){
		if(!RobotSafetyControl.getEtf()) {
			return new ArrayList<>();
		}
		// Always reads the codes from ALL, so every constant returns the same categories; codes
		// that InformationManager cannot resolve are dropped.
		ArrayList<Integer> codeList = EnumETFCodeList.ALL.getCategoryCodeList();
		ArrayList<Category> categoryList = new ArrayList<>(codeList.size());
		for(Integer code:codeList){
			Category cat = InformationManager.getInstance().getCategory(code);
			if(cat!=null) {
				categoryList.add(cat);
			}
		}
		return categoryList;
	}
}
